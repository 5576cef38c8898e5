/*
 * Shows the screen that follows a finished creation, titled with create_complete. Both the title
 * bar's left button and the hardware back key leave it through gaFinish.
 */
package com.melrador.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.melrador.R;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.util.GATracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Page(name = "创作完成")
public class CompleteCreateActivity extends com.melrador.ui.BaseActivity {
	private GATracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_create);
		init();
		setTitleContent(R.string.create_complete);
	}

	@Override
	public void initView() {
        
    }
	
	@Override
	public void setOnClickListener() {
        // mLeftText is the inherited title-bar button; each click is reported to the analytics SDK
        // after gaFinish.
        this.mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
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
		// Back is consumed so that the screen closes through gaFinish, like the left button; other
		// keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			gaFinish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

}
