/*
 * Tells the user the session ended, with a relogin and a logout choice. Relogin pushes the native
 * login route and logs the tap, and logout does nothing more. Either tap then finishes the screen.
 * The back key is ignored, so the user must choose one of the two.
 */
package com.melrador.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.melrador.R;
import com.melrador.log.IhomeLog;
import com.melrador.util.RouteUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class LogoffTipsActivity extends BaseActivity{
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logoff_tips);
    }

    @Override
    protected void initView() {
        findViewById(R.id.txt_relogin).setOnClickListener(this);
        findViewById(R.id.txt_logout).setOnClickListener(this);
    }

    /**
     * Empty so that back cannot dismiss the notice.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.txt_relogin:
                RouteUtils.push("native://user/login");
                IhomeLog.info("IMLog","互踢点击重新登录 ");
                break;
            case R.id.txt_logout:
                break;
        }
        // Runs for every click, so both choices close the screen after their case.
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
