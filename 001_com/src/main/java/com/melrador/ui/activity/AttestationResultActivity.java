/*
 * Shows the outcome of a real-name verification from the "result" and "message" extras that
 * AttestationActivity sets. On success the button posts SUCCESS on the EventBus, which closes the
 * verification form as well, and then finishes this screen. On failure the button only finishes,
 * returning to the form that is still open.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.util.EventMessage;
import com.melrador.util.GATracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

@Page(name = "认证结果")
public class AttestationResultActivity extends com.melrador.ui.BaseActivity implements View.OnClickListener {
    /**
     * Event code matched by AttestationActivity.handleEventMsg; both sides must use the same
     * value.
     */
    public static final int SUCCESS = 10;
    private ImageView mImageView;
    private TextView mTvDesc;
    private TextView mTvHint;
    private TextView mCommit;
    private boolean mResult;
    private String mMessage;

    private GATracker tracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attsetation_result);
        getIntentData();
        init();
        setTitleContent(R.string.commited);
    }

    private void getIntentData(){
        Intent intent = getIntent();
        if(null != intent){
            // A missing result extra counts as failure, and a missing message leaves mMessage
            // null.
            mResult = intent.getBooleanExtra("result", false);
            mMessage = intent.getStringExtra("message");
        }
    }

    @Override
    public void initView() {
        dismissLoading();
        mImageView = findViewById(R.id.tv_result);
        mTvDesc = findViewById(R.id.tv_desc);
        mTvHint = findViewById(R.id.tv_hint);
        mCommit = findViewById(R.id.tv_commit);
        setDefaultData();
    }

    private void setDefaultData(){
        if(mResult){
            // Success takes its image and texts from resources only; mMessage is not used here.
            mImageView.setImageResource(R.drawable.real_name);
            mTvDesc.setText(getString(R.string.attestation_success));
            mTvHint.setVisibility(View.GONE);
            mCommit.setText(getString(R.string.continue_aijia));

        }else{
            // Failure shows the server's message as the description; the hint line is hidden in
            // both outcomes.
            mTvDesc.setText(mMessage);
            mImageView.setImageResource(R.drawable.attestation_fail);
            mTvHint.setVisibility(View.GONE);
            mCommit.setText(getString(R.string.go_to_attestation));
        }

    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(this);
        mCommit.setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_text:
                gaFinish();
                break;
            case R.id.tv_commit:
                startTypeActivity();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void startTypeActivity(){
        // Only success posts the event; a failed result just closes, so the user lands back on the
        // form to try again.
        if(mResult){
            EventMessage message = EventMessage.obtainMessage();
            message.what = SUCCESS;
            EventBus.getDefault().post(message);
        }
        gaFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and the title-bar back text close without posting SUCCESS, even after a success, so
        // the verification form stays open beneath.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gaFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
