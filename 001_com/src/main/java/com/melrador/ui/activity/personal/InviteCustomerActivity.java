/*
 * Shows a QR code of the invite link that the caller passes under "extra_string", drawn with the
 * qrcode_logo bitmap, plus a button that opens AddCustomerActivity. The code image is built once
 * when the views are set up, and its size comes from the screen width.
 */
package com.melrador.ui.activity.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.melrador.R;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.util.AppUtils;
import com.melrador.util.DeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Page(name = "邀请用户")
public class InviteCustomerActivity extends BaseActivity {
    private String inviteUrl;
    private TextView mGoInvite;
    private ImageView mQRCodeImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_customer);
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null when there is no intent or no such extra, which makes initView encode the
            // fixed fallback address.
            inviteUrl = intent.getStringExtra("extra_string");
        }
        init();
        setTitleContent(R.string.invite_customer);
        dismissLoading();
    }

    @Override
    public void initView() {
        mQRCodeImg = (ImageView) findViewById(R.id.qrcode_img);
        mGoInvite = (TextView) findViewById(R.id.tv_go_invite);
        if (inviteUrl != null) {
            initQRCodeImg(inviteUrl);
        } else {
            // When no link was passed, this fixed address is encoded so the screen still shows a
            // code.
            initQRCodeImg("http://m.shop.example/app/20000");
        }
    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mGoInvite.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(InviteCustomerActivity.this, AddCustomerActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initQRCodeImg(String result) {
        DisplayMetrics displayMetrics = DeviceUtils.getDisplayInfo(this);
        // logoSize holds the screen width in pixels.
        int logoSize = displayMetrics.widthPixels;
        // The side length grows with screen width: a 1080-pixel-wide screen gives 140 + 1080 *
        // 0.347 = 514.76, which the cast truncates to 514.
        int codeSize = (int) (140 + logoSize * 0.347);
        try {
            // The qrcode_logo drawable is decoded on each call and passed to AppUtils.createCode
            // along with the text, the QR_CODE format and the size.
            Bitmap bitmap = AppUtils.createCode(result, BitmapFactory.decodeResource(this.getResources(), R.drawable.qrcode_logo), BarcodeFormat.QR_CODE, codeSize);
            mQRCodeImg.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
