/*
 * Shows a full-screen start-page image with a skip countdown, then hands off to the home screen.
 * onCreate sets an extra window flag through reflection, inflates the layout and calls init().
 * initView picks the image from a cached JSON record and starts a countdown Runnable on mHandler
 * that ticks once a second until it opens HomeActivity. Tapping the image opens the cached target
 * route, and tapping the label skips straight to home; both cancel the pending tick first.
 */
package com.melrador.ui.activity.launch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melrador.R;
import com.melrador.model.page.CacheData;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.activity.home.HomeActivity;
import com.melrador.util.DeviceUtils;
import com.melrador.util.DownloadStartPageImageUtil;
import com.melrador.util.RouteUtils;
import com.melrador.util.StringUtil;
import com.melrador.util.preference.SharedPreferenceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Calendar;

/**
 * 广告页
 *
 */

@Page(name = "启动广告页")
public class AdvertiseActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mImageView;

    private TextView mTextView;

    /**
     * Main-thread handler that drives the countdown; its callback is removed before any early exit
     * so a later tick cannot open a second screen.
     */
    private Handler mHandler = new Handler();

    /**
     * Seconds shown on the skip label. The home screen opens once this drops to -1, so 4 gives
     * five 1000 ms ticks (3, 2, 1, 0, then -1), about five seconds on screen.
     */
    private int mTime = 4;

    /**
     * Kept as a field so onClick can cancel exactly this Runnable with removeCallbacks.
     */
    private Runnable mIsShowAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        // Huawei-specific window flag set via reflection
        try {
            Class cls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor constructor = cls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = constructor.newInstance(attrs);
            Method method = cls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, 65536);
        } catch (Exception e) {
            // Any reflection failure, such as the class not existing on the device, is only
            // logged, so the layout still loads.
            e.printStackTrace();
        }
        setContentView(R.layout.activity_advertise);
        init();
    }

    @Override
    public void initView() {
        dismissLoading();
        // 有后台数据,展示后台数据，没有本地默认数据
        mImageView = (ImageView) findViewById(R.id.iv_bg);
        setIamgeData();
        mTextView = (TextView) findViewById(R.id.tv_jump);
        // In "跳过 ( 4 )" the indices 5 and 6 bracket the digit (two characters, then " ( ", then
        // the digit at index 5); this holds only while the count has one digit.
        mTextView.setText(StringUtil.setSpan(this, "跳过" + " ( " + mTime + " )", R.color.title_bg, 5, 6));
        // The countdown starts only after both views exist, because the Runnable writes to
        // mTextView.
        setDefaultData();
    }

    /**
     * Builds today's date as year.month.day with no zero padding, with the month made 1-based by
     * the +1, so month 3 and day 7 end in ".3.7".
     */
    private void setIamgeData() {
        Calendar rightNow = Calendar.getInstance();
        int year = rightNow.get(Calendar.YEAR);
        int month = rightNow.get(Calendar.MONTH) + 1;
        int day = rightNow.get(Calendar.DAY_OF_MONTH);
        StringBuffer stb = new StringBuffer();
        stb.append(String.valueOf(year)).append(".");
        stb.append(String.valueOf(month)).append(".");
        stb.append(String.valueOf(day));
        String ClientDate = stb.toString();
        String jsonString = SharedPreferenceUtils.getSharedPreferences("imageData", this);
        // On the fixed date string the bundled drawable is shown, whatever is cached.
        if (TextUtils.equals(ClientDate, "2017.11.11")) {
            mImageView.setImageResource(R.drawable.adertise);
        } else if (!TextUtils.equals(ClientDate, "2017.11.11") && !TextUtils.isEmpty(jsonString)) {
            // The cached record supplies the local image path and an id; if the file is gone,
            // nothing is loaded and the ImageView keeps whatever the layout gives it.
            CacheData cacheData = JSON.parseObject(jsonString, CacheData.class);
            File file = new File(cacheData.getRealPath());
            if (file.exists()) {
                // Scaled to the full display size, and the display is logged against the cached id
                // only when the file was found.
                Picasso.with(this).load(Uri.fromFile(new File(cacheData.getRealPath())))
                        .resize(DeviceUtils.getDisplayWidth(this), DeviceUtils.getDisplayHeight(this))
                        .into(mImageView);
                DownloadStartPageImageUtil.addOperationLog(cacheData.getId(), 6);
            }
        }
    }

    private void setDefaultData() {
        mIsShowAnimator = new Runnable() {
            @Override
            public void run() {
                mTime = --mTime;
                // Stopping at -1 rather than 0 lets the label show 0 for one second before
                // leaving.
                if (mTime == -1) {
                    Intent intent = new Intent(AdvertiseActivity.this, HomeActivity.class);
                    intent.putExtra("isShowAnimator", false);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, R.anim.fade_out);
                } else {
                    mTextView.setText(StringUtil.setSpan(AdvertiseActivity.this, "跳过" + " ( " + mTime + " )", R.color.title_bg, 5, 6));
                    // Reposts itself, so only one tick is pending at any time.
                    mHandler.postDelayed(this, 1000);
                }
            }
        };
        mHandler.postDelayed(mIsShowAnimator, 1000);
    }

    @Override
    public void setOnClickListener() {
        mImageView.setOnClickListener(this);
        mTextView.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bg:
                // The cache is read again at tap time; with no record or no target URL the tap
                // does nothing and the countdown keeps running.
                String jsonString = SharedPreferenceUtils.getSharedPreferences("imageData", this);
                if (!TextUtils.isEmpty(jsonString)) {
                    CacheData cacheData = JSON.parseObject(jsonString, CacheData.class);
                    if (!TextUtils.isEmpty(cacheData.getImageUrl())) {
                        // Cancelled before navigating, so the tick cannot also start HomeActivity
                        // after finish.
                        mHandler.removeCallbacks(mIsShowAnimator);
                        RouteUtils.startActivity(this, cacheData.getImageUrl());
                        DownloadStartPageImageUtil.addOperationLog(cacheData.getId(), 7);
                        finish();
                        overridePendingTransition(0, R.anim.fade_out);
                    }
                }
                break;
            case R.id.tv_jump:
                mHandler.removeCallbacks(mIsShowAnimator);
                Intent intent = new Intent(AdvertiseActivity.this, HomeActivity.class);
                intent.putExtra("isShowAnimator", false);
                startActivity(intent);
                finish();
                overridePendingTransition(0, R.anim.fade_out);
                break;
        }
        // Reached for every click, including image taps that did nothing.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the user can only wait for the countdown or tap skip.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
