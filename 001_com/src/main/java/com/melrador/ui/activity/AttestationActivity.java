/*
 * Real-name verification form: the user enters a name and an ID card number, which are sent to the
 * server, and the outcome is shown on AttestationResultActivity. The "attestation" extra picks one
 * of two modes in initDefaultStatus. In the already-verified mode the stored values are read-only
 * and the button is disabled; otherwise the fields are editable and the keyboard opens. A
 * successful reply is also written into the stored user info. The form stays open under the result
 * screen and closes when it receives AttestationResultActivity.SUCCESS.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.UserInfoModel;
import com.melrador.model.user.AttestationResponse;
import com.melrador.model.user.HttpAttestationRequest;
import com.melrador.repository.user.UserResource;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.ui.view.Animation.NetLoadingView;
import com.melrador.util.AppUtils;
import com.melrador.util.EventMessage;
import com.melrador.util.GATracker;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Page(name = "实名认证")
public class AttestationActivity extends com.melrador.ui.BaseActivity implements View.OnClickListener {
    private EditText mEtName;
    private EditText mEtIdCard;
    private TextView mCommit;
    private TextView mHintMessage;
    private boolean mAttestation;
    private NetLoadingView mNetLoadingView;
    /**
     * Created with the activity on the main thread, so the delayed close posted in onClick runs
     * there too.
     */
    private Handler mHandler = new Handler();

    private GATracker tracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attestation);
        getIntentData();
        init();
        setTitleContent(R.string.name_attestation);
    }

    private void getIntentData(){
        if(null != getIntent()){
            // Defaults to false, so without the extra the editable, not-yet-verified form is
            // shown.
            mAttestation = getIntent().getBooleanExtra("attestation", false);
        }
    }

    @Override
    public void initView() {
        dismissLoading();
        mEtName = findViewById(R.id.et_name);
        mEtIdCard = findViewById(R.id.et_id_card);
        mCommit = findViewById(R.id.tv_commit);
        mHintMessage = findViewById(R.id.tv_message_hint);
        mNetLoadingView = findViewById(R.id.loading_view);
        initDefaultStatus();
    }

    private void initDefaultStatus(){
        if(mAttestation){
            // Verified mode: the keyboard is kept hidden and both fields lose focusability, so the
            // stored name and card number can only be read.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            mCommit.setText(R.string.attestationed);
            mCommit.setEnabled(false);
            mHintMessage.setVisibility(View.VISIBLE);
            mEtName.setFocusable(false);
            mEtIdCard.setFocusable(false);
            mEtName.setText(AppUtils.getRealName());
            mEtIdCard.setText(AppUtils.getCardNum());
        }else{
            // Unverified mode asks for the keyboard and focuses the name field; the hint message
            // is hidden.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            mCommit.setText(R.string.commit);
            mCommit.setEnabled(true);
            mHintMessage.setVisibility(View.GONE);
            mEtName.setFocusable(true);
            AppUtils.showInputManager(this, mEtName);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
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
                // The keyboard is hidden first and gaFinish is posted 300 ms later, instead of
                // closing within the same click.
                mEtName.setFocusable(true);
                AppUtils.hideSoftInput(this, mEtName);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gaFinish();
                    }
                },300);

                break;
            case R.id.tv_commit:
                requestAttestationMessage();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Shared by every submit. Both branches hide the loading view that requestAttestationMessage
     * showed.
     */
    private HttpRequestCallBack<AttestationResponse> mCallBack = new HttpRequestCallBack<AttestationResponse>() {
        @Override
        public void onRequestSuccess(AttestationResponse response, boolean isCache) {
            // The user info is updated before the result screen opens, so code that reads it
            // afterwards gets the verified name and card number.
            saveUserInfo(response);
            mNetLoadingView.showLoading(false);
            startResultActivity(true, "");

        }

        @Override
        public void onRequestFailed(Long code, Object msg) {
            // Codes 3, 8 and 9 keep the user on this form with a toast. Any other code opens the
            // result screen in failure mode, with msg as its description. code is a Long compared
            // by unboxing and msg is used through toString, so neither may be null.
            if(code == 3 || code == 8 || code == 9){
                ToastHelper.showToast(StringUtil.getText(msg.toString()));
            }else {
                startResultActivity(false, msg.toString());

            }
            mNetLoadingView.showLoading(false);
        }
    };

    private void requestAttestationMessage(){
        // Both fields are trimmed for the empty check and again when sent, so whitespace-only
        // input counts as empty and surrounding spaces never reach the server.
        if(TextUtils.isEmpty(mEtName.getText().toString().trim())){
            ToastHelper.showToast(R.string.input_name);
            return;
        }
        if(TextUtils.isEmpty(mEtIdCard.getText().toString().trim())){
            ToastHelper.showToast(R.string.id_card_hint);
            return;
        }
        mNetLoadingView.showLoading(true);
        HttpAttestationRequest request = new HttpAttestationRequest();
        request.setRealName(mEtName.getText().toString().trim());
        request.setIdCardNum(mEtIdCard.getText().toString().trim());
        HttpRequestManager.sendJsonRequest(HttpRequestURL.SET_USER_IDCARD, request, mCallBack, AttestationResponse.class);

    }

    private void saveUserInfo(AttestationResponse response){
        // Only the name and card number are overwritten; the rest of the stored user info is saved
        // back unchanged.
        UserInfoModel userInfo = UserResource.getUserInfo();
        userInfo.setRealName(response.getRealName());
        userInfo.setIdCardNum(response.getIdCardNum());
        UserResource.saveUserInfo(userInfo);
    }


    private void startResultActivity(boolean success, String message){
        Intent intent = new Intent();
        // These two extras are the keys AttestationResultActivity reads; on success the message is
        // an empty string.
        intent.putExtra("result", success);
        intent.putExtra("message", message);
        intent.setClass(this, AttestationResultActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and closes through gaFinish directly, without the keyboard step and
        // delay that the title-bar back text takes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gaFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mEtName.requestFocus();
        AppUtils.hideSoftInput(this, mEtName);
    }



    /**
     * AttestationResultActivity.SUCCESS is posted when the user continues after a successful
     * verification; this form then closes as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventMsg(EventMessage mEventMessage) {
        switch (mEventMessage.what) {
            case AttestationResultActivity.SUCCESS:
                gaFinish();
                break;
            default:
                break;
        }
    }
}
