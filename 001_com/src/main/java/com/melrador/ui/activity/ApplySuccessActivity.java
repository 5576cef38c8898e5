package com.melrador.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.melrador.R;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.util.GATracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 提交成功页面
 */
@Page(name = "提交成功")
public class ApplySuccessActivity extends com.melrador.ui.BaseActivity {

	private Button mConfirmBtn;
	private GATracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_success);
		init();
		setTitleContent(R.string.appoint_success);
	}

	@Override
	public void initView() {
		mConfirmBtn = (Button) findViewById(R.id.btn_confirm);
	}

	@Override
	public void setOnClickListener() {
		mLeftText.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				gaFinish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				gaFinish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	gaFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
