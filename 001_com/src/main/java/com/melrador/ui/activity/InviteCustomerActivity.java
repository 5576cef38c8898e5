/*
 * Shows a QR code for an invite link taken from the intent's "extra_string" extra, or for a fixed
 * fallback link when none is given. The code is drawn with a logo bitmap by AppUtils.createCode.
 * One button opens AddCustomerActivity and the back control finishes the screen.
 */
package com.melrador.ui.activity;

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
import com.melrador.ui.BaseActivity;
import com.melrador.util.AppUtils;
import com.melrador.util.DeviceUtils;

public class InviteCustomerActivity extends BaseActivity{
    private String inviteUrl;
    private ImageView mQRCodeImg;
    private TextView mGoInvite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_customer);
        Intent intent = getIntent();
        // The URL is read before init(). initView draws the code from inviteUrl, so the field has
        // to be set first.
        if (intent != null) {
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
			initQRCodeImg("http://m.furnish.example/app/20000");
		}
    }

    @Override
    public void setOnClickListener() {
    	mLeftText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
    	mGoInvite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InviteCustomerActivity.this, AddCustomerActivity.class);
				startActivity(intent);
			}
		});
    }
    
    private void initQRCodeImg(String inviteUrl) {
        DisplayMetrics dm = DeviceUtils.getDisplayInfo(this);
        // The side length scales with screen width. On a 1080-pixel-wide screen, 1080*0.347+140 =
        // 514.76, which the cast cuts to 514.
        int width = (int) (dm.widthPixels*0.347+140);
        try {
			Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.qrcode_logo);
			Bitmap bitmap = AppUtils.createCode(inviteUrl, logo, BarcodeFormat.QR_CODE, width);
			mQRCodeImg.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
    }
}
