/*
 * Shows the confirmation screen after an application is submitted, with a position number from the
 * caller when one is given. onCreate reads that number, builds the views and sets the title. The
 * title-bar left text, the confirm button and the back key all close the screen through gaFinish.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.util.GATracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Page(name = "申请成功")
public class AppointSuccessActivity extends com.melrador.ui.BaseActivity {
    private TextView mPosition;

    private Button mConfirmBtn;

    private int mYourPosition;

    private GATracker tracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_success);
        Intent intent = getIntent();
        if (null != intent) {
            // A missing extra leaves 0, which initView treats as no known position; mYourPosition
            // must be set before initView runs, since initView picks its text from it.
            mYourPosition = intent.getIntExtra("extra_int", 0);
        }
        init();
        setTitleContent(R.string.apply_success);
    }

    @Override
    public void initView() {
        mPosition = findViewById(R.id.tv_your_position);
        mConfirmBtn = findViewById(R.id.btn_confirm);
        // Only a positive position goes into the tips text, e.g. 3 is passed as the string "3"
        // into apply_success_tips. A value of 0 or less falls back to the plain apply_success
        // text.
        if(mYourPosition > 0){
            mPosition.setText(getString(R.string.apply_success_tips, String.valueOf(mYourPosition)));
        }else{
            mPosition.setText(R.string.apply_success);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                gaFinish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                gaFinish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so it closes through gaFinish like the two buttons rather than
        // through the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gaFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
