/*
 * Shows the booking-failed screen and sets its title; mLeftText and the back-to-order button share
 * one click handler that finishes the activity, so both close this screen.
 */
package com.melrador.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.melrador.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 提交预订失败界面
 */
public class BookFailedActivity extends com.melrador.ui.BaseActivity implements
        View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_failed);
        init();
        setTitleContent(R.string.book_failed);
    }

    @Override
    public void initView() {
    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(this);
        findViewById(R.id.bt_back_to_order).setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // 返回填写订单页重新提交
        finish();
        // The click is recorded for Sensors Data auto-tracking after finish is called; finish only
        // schedules the close, so this line still runs.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
