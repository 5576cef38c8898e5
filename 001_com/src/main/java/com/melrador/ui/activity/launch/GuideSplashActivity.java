/*
 * Decides at launch whether to show a three-page guide or move straight on. The stored boolean
 * HAS_SHOWN_GUIDE picks the path: when unset, the pages are inflated into a ViewPager and the last
 * page's button calls enterHome; when set, enterHome runs at once. enterHome sends logged-out
 * users to HomeActivity after a one-second delay. Logged-in users go to AdvertiseActivity when the
 * date matches or cached image data exists, and otherwise home after the delay. The flag is
 * written in onDestroy, so the guide counts as shown once the activity is destroyed, however it
 * was left.
 */
package com.melrador.ui.activity.launch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.melrador.R;
import com.melrador.app.PreferenceManager;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.activity.BaseActivity;
import com.melrador.ui.activity.home.HomeActivity;
import com.melrador.ui.adapter.GuidePagerAdapter;
import com.melrador.util.AppUtils;
import com.melrador.util.preference.PreferenceUtil;
import com.melrador.util.preference.SharedPreferenceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 启动引导页
 */
@Page(name = "启动引导页")
public class GuideSplashActivity extends BaseActivity {
    private ViewPager mViewPager;
    /**
     * Array order is page order; only the last layout gets its btn_go wired.
     */
    private static final int[] mViews = {R.layout.activity_guide1, R.layout.activity_guide2,
            R.layout.activity_guide_next};
    private ArrayList<View> mArrayList_Views;
    private GuidePagerAdapter mAdapter;
    private final Handler mHandler = new Handler();

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide_splash);

        PreferenceUtil preferenceUtil = PreferenceManager.getPreferenceUtil();
        boolean hasShown = preferenceUtil.getBoolean("HAS_SHOWN_GUIDE", false);

        if (!hasShown) {
            mViewPager = (ViewPager) findViewById(R.id.viewpager);
            mArrayList_Views = new ArrayList<View>();
            for (int i = 0; i < mViews.length; i++) {
                View view = LayoutInflater.from(this).inflate(mViews[i], null);
                if (i == mViews.length - 1) {
                    Button btnGo = (Button) view.findViewById(R.id.btn_go);
                    // If the last layout has no btn_go, the guide has no forward exit, only the
                    // back key.
                    if (btnGo != null) {
                        btnGo.setOnClickListener(v -> {
                            enterHome();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                    }
                }
                mArrayList_Views.add(view);
            }
            mAdapter = new GuidePagerAdapter(mArrayList_Views);
            mViewPager.setAdapter(mAdapter);
        } else {
            enterHome();
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    /**
     * The transition is applied immediately even when gotoHome delays the actual launch by a
     * second.
     */
    protected void enterHome() {
        if (!AppUtils.isLoggedIn()) {
            gotoHome();
        } else {
            startDateActivity();
        }

        overridePendingTransition(0, R.anim.fade_out);
    }

    private void gotoHome() {
        // Clears earlier posts so repeated taps on the button queue only one launch.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(() -> {
            Intent intent = new Intent();
            intent.setClass(GuideSplashActivity.this, HomeActivity.class);
            // True here, whereas AdvertiseActivity passes false.
            intent.putExtra("isShowAnimator", true);
            startActivity(intent);
            GuideSplashActivity.this.finish();
        }, 1000);
    }

    private void startDateActivity() {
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
        // Goes home only when both hold. On the fixed date the ad page opens even with no cache,
        // where AdvertiseActivity shows its bundled image.
        if (!TextUtils.equals(ClientDate, "2017.11.11") && TextUtils.isEmpty(jsonString)) {
            gotoHome();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, AdvertiseActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0, R.anim.fade_out);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a pending delayed launch so HomeActivity is not started after this activity is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        PreferenceUtil prf = PreferenceManager.getPreferenceUtil();
        // Written on every destroy, including leaving the guide with back, so the guide is not
        // shown again.
        prf.put("HAS_SHOWN_GUIDE", true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back cancels any pending launch and closes without reaching home.
            mHandler.removeCallbacksAndMessages(null);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
