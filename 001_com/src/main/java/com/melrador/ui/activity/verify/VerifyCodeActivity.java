/*
 * Shows the screen reached after an SMS code is sent for login or registration: the phone number
 * comes in the intent, a one-second timer counts down before a new code may be requested, and the
 * typed code is sent to the server for checking. The int extra `action` picks the title, the
 * button label, the SMS type used when resending and the login flag sent with validation. For
 * login, a successful check saves the returned user and closes the screen. For registration, a
 * successful check opens a two-button dialog: the right button logs the user in and opens the home
 * screen, and the left button opens registration with the phone number. The `timer` field is
 * shared by the start and cancel methods and by onDestroy, and a non-null value blocks a second
 * countdown.
 */
package com.melrador.ui.activity.verify;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.UserInfoModel;
import com.melrador.model.login.SendLoginSmsRequest;
import com.melrador.model.login.ValidateLoginSmsRequest;
import com.melrador.repository.user.UserResource;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.activity.SendVerifyCodeActivity;
import com.melrador.ui.activity.home.HomeActivity;
import com.melrador.ui.view.dialog.CustomButtonDialog;
import com.melrador.util.DialogUtil;
import com.melrador.util.helper.CustomerServiceHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录时，发送验证码之后进入的页面。
 * 已废弃
 */
@Deprecated
public class VerifyCodeActivity extends BaseActivity implements View.OnClickListener {
    //登录页面传过来的手机号
    private String mPhoneNumFade;
    //输入框中的验证码
    private String mVerifyCode = "";

    //已发送验证码提示view，不可编辑
    private TextView mVerifyHintView;
    //验证码输入框
    private EditText mVerifyCodeEdit;
    //重新发送验证码按钮
    private Button mSendAgainBtn;
    //验证并登录按钮
    private Button mLoginBtn;
    //手机号输入框，不可编辑
    private EditText mPhoneEdit;

    // 根据此字段，判断是登录或者注册
    private Integer action = 0;

    // 倒计时任务的执行间隔
    private static final long DELAY = 1000;
    // 60 秒重新获取验证码
    private int verifyCodeDelay = 60;

    private DialogUtil mDialogUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifycode);
        Intent intent = getIntent();
        if (intent != null) {
            //手机号码，用于重新获取验证码
            mPhoneNumFade = intent.getStringExtra("extra_string");
            action = intent.getIntExtra("extra_int", 0);
        }
        init();
        // Only the two known actions change the title and the button label; any other value keeps
        // what the layout defines.
        if (action == SendVerifyCodeActivity.ACTION_LOGIN) {
            setTitleContent(R.string.login_by_verifyCode);
            mLoginBtn.setText(R.string.login);
        } else if (action == SendVerifyCodeActivity.ACTION_REGISTER) {
            setTitleContent(R.string.register);
            mLoginBtn.setText(R.string.next);
        }
        dismissLoading();
    }

    @Override
    public void initView() {
        //初始化各个控件
        mVerifyHintView = (TextView) findViewById(R.id.send_tip);
        mVerifyCodeEdit = (EditText) findViewById(R.id.verify_code);
        mSendAgainBtn = (Button) findViewById(R.id.send_again);
        mLoginBtn = (Button) findViewById(R.id.login);
        mPhoneEdit = (EditText) findViewById(R.id.phone_number);

        //设置手机号码
        mPhoneEdit.setText(mPhoneNumFade);
        mPhoneEdit.setFocusable(false);
        //监听验证码的输入变化
        mVerifyCodeEdit.addTextChangedListener(mVerifyCodeWatcher);
        //设置登录按钮的可用状态
        mLoginBtn.setEnabled(false);
        //设置提示文字
        mVerifyHintView.setText(R.string.send_verify_code_tip);
        //开始倒计时
        startTimer();

    }

    @Override
    public void setOnClickListener() {
        //设置点击事件
        mLeftText.setOnClickListener(this);
        mSendAgainBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_text:
                //返回键，直接关闭当前页面
                finish();
                break;
            case R.id.send_again:
                //重新获取验证码按钮，先把计时器打开
                startTimer();
                SendLoginSmsRequest request = new SendLoginSmsRequest();
                request.setMobile(mPhoneNumFade);
                // SMS type 1 is sent for registration and 2 for every other action, including
                // login.
                request.setSmsType(action == SendVerifyCodeActivity.ACTION_REGISTER ? 1 : 2);
                // Both callbacks are empty, so the result of resending is not shown to the user;
                // the countdown runs either way.
                HttpRequestManager.sendRequest(HttpRequestURL.SEND_VERIFYCODE, request, new HttpRequestCallBack<Object>() {
                    @Override
                    public void onRequestSuccess(Object model, boolean isCache) {

                    }

                    @Override
                    public void onRequestFailed(Long errorCode, Object errorMsg) {

                    }
                }, Object.class);
                break;
            case R.id.login://注意这个按钮并不是登录按钮的功能，而改变成验证按钮的功能
                // In both branches the button is disabled before the request so a second tap
                // cannot send another validation while one is pending. Only the text watcher
                // enables it again, when the code field changes.
                if (action == SendVerifyCodeActivity.ACTION_LOGIN) {//登录时候是验证并登录
                    //首先让该按钮不可编辑
                    mLoginBtn.setEnabled(false);
                    //获取验证码的内容
                    mVerifyCode = mVerifyCodeEdit.getText().toString().trim();
                    ValidateLoginSmsRequest request1 = new ValidateLoginSmsRequest();
                    request1.setMobile(mPhoneNumFade);
                    // The login flag is 1 here and 0 in the registration branch below; the mobile
                    // number and trimmed code are sent the same way in both.
                    request1.setLogin(1);
                    request1.setSms(mVerifyCode);
                    HttpRequestManager.sendRequest(HttpRequestURL.VALIDATE_NEW, request1, new HttpRequestCallBack<UserInfoModel>() {

                        @Override
                        public void onRequestSuccess(UserInfoModel model, boolean isCache) {
                            // The number from the intent is set on the returned user before it is
                            // saved and passed to the customer-service helper. A null model leaves
                            // the screen open with the button disabled.
                            if (model != null) {
                                showToast(R.string.tips_login_success);
                                model.setMoblieNumber(mPhoneNumFade);
                                UserResource.saveUserInfo(model);
                                CustomerServiceHelper.userLogin(model);
                                finish();
                            }
                        }

                        @Override
                        public void onRequestFailed(Long errorCode, Object errorMsg) {
                            dismissLoadingDialog();
                            showToast(R.string.wrong_verifycode);
                        }
                    }, UserInfoModel.class);
                    // The loading dialog is shown after the request is queued; the failure
                    // callback dismisses it before showing the wrong-code toast.
                    showLoadingDialog();
                } else if (action == SendVerifyCodeActivity.ACTION_REGISTER) {//注册时候是验证并下一步
                    //首先让该按钮不可编辑
                    mLoginBtn.setEnabled(false);
                    //获取验证码的内容
                    mVerifyCode = mVerifyCodeEdit.getText().toString().trim();
                    ValidateLoginSmsRequest request1 = new ValidateLoginSmsRequest();
                    request1.setMobile(mPhoneNumFade);
                    request1.setLogin(0);
                    request1.setSms(mVerifyCode);
                    HttpRequestManager.sendRequest(HttpRequestURL.VALIDATE_NEW, request1, new HttpRequestCallBack<UserInfoModel>() {

                        @Override
                        public void onRequestSuccess(UserInfoModel model, boolean isCache) {
                            // Registration does not move on directly: it builds a custom dialog
                            // and keeps the returned model for the dialog's buttons. The model may
                            // be null, which the right-button handler checks.
                            mCustomButtonDialog = new CustomButtonDialog(VerifyCodeActivity.this);
                            mCustomButtonDialog.setTextToView(R.string.no_password, "去设置密码", "直接登录");
                            mCustomButtonDialog.show();
                            mCustomButtonDialog.setOnClickListener(mOnClickListener);
                            // Stored in the activity field so clickRight can later save this user
                            // and log them in.
                            VerifyCodeActivity.this.model = model;

                        }

                        @Override
                        public void onRequestFailed(Long errorCode, Object errorMsg) {
                            // No loading dialog is shown in this branch, so failure only shows the
                            // wrong-code toast.
                            showToast(R.string.wrong_verifycode);
                        }
                    }, UserInfoModel.class);
                }
                break;
        }
        // The click is reported to the analytics SDK after every branch, including ids not matched
        // above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Dispatches dialog buttons by id. Cancel opens registration with the phone number. Confirm
     * saves the kept model, logs in and opens the home screen with int extra 2.
     */
    private View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_cancle:
                    Intent intent = new Intent(VerifyCodeActivity.this, RegisterActivity.class);
                    intent.putExtra("extra_string", mPhoneNumFade);
                    startActivity(intent);
                    mDialogUtil.dismissDeleteDialog();
                    break;
                case R.id.bt_confirm:
                    // Without a validated model there is nothing to save, so the tap does nothing
                    // besides being tracked.
                    if (model == null) {
                        break;
                    }
                    //登录成功
                    showToast(R.string.tips_login_success);
                    model.setMoblieNumber(mPhoneNumFade);
                    UserResource.saveUserInfo(model);
                    CustomerServiceHelper.userLogin(model);
                    Intent intent1 = new Intent(VerifyCodeActivity.this, HomeActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing home activity forward and removes
                    // the activities above it, instead of stacking another copy.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent1.putExtra("extra_int", 2);
                    startActivity(intent1);
                    mDialogUtil.dismissDeleteDialog();
                    finish();
                    break;
                default:
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    private CustomButtonDialog mCustomButtonDialog;
    /**
     * Receives the two buttons of the dialog shown after registration validation.
     */
    private CustomButtonDialog.OnClick mOnClickListener = new CustomButtonDialog.OnClick() {

        @Override
        public void clickRight() {
            if (model == null) {
                return;
            }
            //登录成功
            showToast(R.string.tips_login_success);
            model.setMoblieNumber(mPhoneNumFade);
            UserResource.saveUserInfo(model);
            model.getEmchatIMUser();
            CustomerServiceHelper.userLogin(model);
            Intent intent1 = new Intent(VerifyCodeActivity.this, HomeActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Home is opened with int extra 3 here, while the id-based handler above passes 2.
            intent1.putExtra("extra_int", 3);
            startActivity(intent1);
            finish();
        }

        @Override
        public void clickLeft() {
            // Neither the dialog nor this screen is closed, so onResume shows the dialog again
            // when the user comes back.
            Intent intent = new Intent(VerifyCodeActivity.this, RegisterActivity.class);
            intent.putExtra("extra_string", mPhoneNumFade);
            startActivity(intent);
        }

    };


    /**
     * Set by registration validation and read by both dialog handlers; it stays null until then.
     */
    private UserInfoModel model;
    // 倒计时
    private Timer timer = null;

    @Override
    protected void onResume() {
        super.onResume();
        // mCustomButtonDialog is only created after a successful registration validation, so this
        // re-shows that dialog each time the screen returns to the foreground.
        if (mCustomButtonDialog != null) {
            mCustomButtonDialog.show();
        }
    }

    /**
     * 设置定时器，每次执行任务的间隔为1s。
     */
    private void startTimer() {
        // A non-null timer means a countdown is already running, so a repeated call starts nothing
        // new.
        if (timer != null) {
            return;
        }
        timer = new Timer();
        // The first tick fires after DELAY and then every DELAY ms on the Timer's own thread. View
        // updates are posted to the main thread because views may only be changed there.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each tick shows the current value and then decrements it. Starting at
                        // 60, the button reads 60, 59, … down to 0 over about a minute, and the
                        // tick that shows 0 cancels the timer and restores the label.
                        String mTimer = getResources().getString(R.string.send_again_time);
                        mSendAgainBtn.setEnabled(false);
                        mSendAgainBtn.setText(String.format(mTimer, verifyCodeDelay));
                        if (verifyCodeDelay <= 0) {
                            cancelTimer();
                        } else {
                            verifyCodeDelay--;
                        }
                    }
                });
            }
        }, DELAY, DELAY);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops later ticks from posting view updates to a destroyed activity.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    /**
     * 停止定时器。
     */
    private void cancelTimer() {
        // Nulling the timer lets the next startTimer create a fresh one. The counter is reset to
        // 60 so that countdown runs the full period again with the button re-enabled.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        mSendAgainBtn.setEnabled(true);
        mSendAgainBtn.setText(getResources().getString(R.string.send_again));
        verifyCodeDelay = 60;
    }

    /**
     * 验证码输入框内容的监听
     */
    private TextWatcher mVerifyCodeWatcher =new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-blank input enables the button; a code of only spaces keeps it disabled,
            // matching the trim applied when the code is sent.
            if (mVerifyCodeEdit.getText().toString().trim().length() > 0) {
                mLoginBtn.setEnabled(true);
            } else {
                mLoginBtn.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
