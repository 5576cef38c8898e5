/*
 * Screen where the user types the SMS code sent to a phone number passed in by the previous
 * screen, in login or register mode chosen by an int extra. A countdown on a Timer keeps the
 * resend button disabled and shows the seconds left, and each resend restarts it. The login
 * button, enabled by a text watcher only while the trimmed code is non-empty, posts the code to
 * the validation URL with a login flag of 1 for login or 0 for register. A successful register
 * check opens a dialog whose buttons either validate again as a login and go to MainActivity, or
 * open RegisterActivity with the phone number.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.logic.http.ResponseCode;
import com.melrador.model.UserInfoModel;
import com.melrador.model.login.SendLoginSmsRequest;
import com.melrador.model.login.ValidateLoginSmsRequest;
import com.melrador.ui.BaseActivity;
import com.melrador.util.DialogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class VerifyCodeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Phone number read from the "extra_string" extra; it fills the read-only phone field and is
     * sent in every request.
     */
    private String mPhoneNumFade;
    private Button mSendAgainBtn;
    private Button mLoginBtn;
    private EditText mVerifyCodeEdit;
    private EditText mPhoneEdit;
    private TextView mVerifyHintView;
    /**
     * Code read from the field and trimmed just before each request.
     */
    private String mVerifyCode = "";
    /**
     * Milliseconds before the first countdown tick; the period between ticks is the separate
     * literal 1000 ms.
     */
    private final static long DELAY = 1000;
    /**
     * Seconds shown on the resend button; it drops by one per tick and cancelTimer puts it back to
     * 60.
     */
    private int verifyCodeDelay = 60; // 短信防刷间隔时间

    /**
     * Non-null only while a countdown runs, which is how startTimer avoids running two at once.
     */
    private Timer timer = null;

    /**
     * Mode from the "extra_int" extra, 0 if absent; a value matching neither ACTION_LOGIN nor
     * ACTION_REGISTER leaves the title and button text as the layout has them, and the login
     * button then does nothing.
     */
    private Integer action = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifycode);

        // 获取sendVerifyCodeActivity 传过来的参数
        Intent intent = getIntent();
        // Extras are read before init() and before the mode check below, which depends on action.
        if (intent != null) {
            mPhoneNumFade = intent.getStringExtra("extra_string");
            action = intent.getIntExtra("extra_int", 0);
        }

        init();

        // mLoginBtn is assigned only in initView, so this step needs initView to have run during
        // init().
        if (action == SendVerifyCodeActivity.ACTION_LOGIN) {
            setTitleContent(R.string.login_by_verifyCode);
            mLoginBtn.setText(R.string.login);
        } else if (action == SendVerifyCodeActivity.ACTION_REGISTER) {
            setTitleContent(R.string.register);
            mLoginBtn.setText(R.string.next);
        }

        dismissLoading();
    }

    public void initView() {
        mVerifyHintView = (TextView)findViewById(R.id.send_tip);
        mVerifyCodeEdit = (EditText)findViewById(R.id.verify_code);
        mSendAgainBtn = (Button)findViewById(R.id.send_again);
        mLoginBtn = (Button)findViewById(R.id.login);
        mPhoneEdit = (EditText)findViewById(R.id.phone_number);
        // Shows the passed number and makes the field non-focusable so it cannot be edited here.
        mPhoneEdit.setText(mPhoneNumFade);
        mPhoneEdit.setFocusable(false);
        mVerifyCodeEdit.addTextChangedListener(mVerifyCodeWatcher);

        // Starts disabled; mVerifyCodeWatcher turns it on once a code is typed.
        mLoginBtn.setEnabled(false);
        mVerifyHintView.setText(R.string.send_verify_code_tip);
        // The resend button is held off by the countdown from the moment the screen is built.
        startTimer();
    }

    /**
     * 开启倒计时
     */
    private void startTimer() {
        // Does nothing if a countdown is already running. The first tick fires after DELAY, then
        // every 1000 ms, and each tick posts to the UI thread because views may only be touched
        // there. Ticks show 60, 59, … 0, and the tick that shows 0 calls cancelTimer, so the
        // button returns about 61 seconds after the start.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            String format =
                                getResources().getString(R.string.send_again_time);
                            // Disabled again on every tick, so the button stays off for the whole
                            // countdown.
                            mSendAgainBtn.setEnabled(false);
                            mSendAgainBtn.setText(String.format(format,
                                verifyCodeDelay));
                            // The text is set before this check, so 0 is shown until cancelTimer
                            // swaps in the plain resend label.
                            if (verifyCodeDelay <= 0) {
                                cancelTimer();
                            } else {
                                verifyCodeDelay--;
                            }
                        }
                    });
                }
            }, DELAY, 1000);
        }
    }

    /**
     * 取消倒计时
     */
    private void cancelTimer() {
        // Stops the ticks and clears timer so a later startTimer can create a new one, then
        // re-enables resend and resets the counter. It touches the button, so it must run on the
        // UI thread; here it is called from the tick's runOnUiThread.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        mSendAgainBtn.setEnabled(true);
        mSendAgainBtn.setText(getResources().getString(R.string.send_again));
        verifyCodeDelay = 60;
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so the Timer thread schedules no more ticks once the screen is
        // gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    /**
     * Routes the back text, resend and login buttons to onClick; mLeftText comes from the
     * superclass.
     */
    public void setOnClickListener() {
        mLeftText.setOnClickListener(this);
        mSendAgainBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_text:
                finish();
                break;
            case R.id.send_again:
                // The countdown starts before the request, and both callbacks are empty, so the
                // send's result is ignored and a failure still leaves resend off until the
                // countdown ends.
                startTimer();
                SendLoginSmsRequest smsRequest = new SendLoginSmsRequest();
                smsRequest.setMobile(mPhoneNumFade);
                HttpRequestManager.sendRequest(HttpRequestURL.SEND_VERIFYCODE,
                    smsRequest, new HttpRequestCallBack<Object>() {

                        @Override
                        public void onRequestSuccess(Object response, boolean cached) {
                        }

                        @Override
                        public void onRequestFailed(Long code, Object ext) {
                        }
                    }, Object.class);
                break;

            case R.id.login:
                // 登录接口
                if (action == SendVerifyCodeActivity.ACTION_LOGIN) {
                    // Disabled to stop repeated submits; it comes back only when the watcher sees
                    // the code field change.
                    mLoginBtn.setEnabled(false);
                    mVerifyCode = mVerifyCodeEdit.getText().toString().trim();

                    ValidateLoginSmsRequest request = new ValidateLoginSmsRequest();
                    request.setMobile(mPhoneNumFade);
                    // Flag 1 asks the validation URL to log in; the register branch sends 0 to the
                    // same URL.
                    request.setLogin(1);
                    request.setSms(mVerifyCode);
                    HttpRequestManager.sendRequest(HttpRequestURL.LOGIN_VALIDATE,
                        request, new HttpRequestCallBack<UserInfoModel>() {
                            @Override
                            public void onRequestSuccess(UserInfoModel response,
                                    boolean cached) {
                                // A null response leaves the screen as it is, with no toast. On
                                // success the phone number is copied into the user model before it
                                // is saved, then the screen closes.
                                if (response != null) {
                                    showToast(R.string.tips_login_success);
                                    response.setMoblieNumber(mPhoneNumFade);
                                    AiHomeApplication.getInstance().saveUserInfo(
                                        response);
                                    finish();
                                }

                            }

                            @Override
                            public void onRequestFailed(Long code, Object ext) {
                                dismissLoadingDialog();
                                showToast(R.string.wrong_verifycode);
                            }
                        }, UserInfoModel.class);

                    // The loading dialog is shown after sendRequest returns; the failure callback
                    // dismisses it.
                    showLoadingDialog();
                } else if (action == SendVerifyCodeActivity.ACTION_REGISTER) { // 短信验证码接口
                    mLoginBtn.setEnabled(false);
                    mVerifyCode = mVerifyCodeEdit.getText().toString().trim();
                    ValidateLoginSmsRequest request = new ValidateLoginSmsRequest();
                    request.setMobile(mPhoneNumFade);
                    // Flag 0 checks the code only; success offers the user a choice in a dialog.
                    request.setLogin(0);
                    request.setSms(mVerifyCode);
                    HttpRequestManager.sendRequest(HttpRequestURL.LOGIN_VALIDATE,
                        request, new HttpRequestCallBack<Object>() {
                            @Override
                            public void onRequestSuccess(Object response, boolean cached) {
                                // The dialog's button clicks are handled by itemClick; the title
                                // resource and both label texts are passed to DialogUtil.
                                DialogUtil dialogUtil = new DialogUtil(VerifyCodeActivity.this);
                                dialogUtil.initdeleteDialog(itemClick, R.string.no_password, "直接登录",
                                    "去设置密码");
                                dialogUtil.showDeleteDialog();
                            }

                            @Override
                            public void onRequestFailed(Long code, Object ext) {
                                if (code == ResponseCode.HTTP_USER_NOT_EXIST) {

                                }
                                // Every failure code, HTTP_USER_NOT_EXIST included, ends in the
                                // same wrong-code toast.
                                showToast(R.string.wrong_verifycode);
                            }
                        }, Object.class);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on every edit and reads the field itself rather than s. The login button is enabled
     * only while the trimmed code is non-empty, so "   " keeps it disabled.
     */
    private TextWatcher mVerifyCodeWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mVerifyCodeEdit.getText().toString().trim().length() > 0) {
                mLoginBtn.setEnabled(true);
            } else {
                mLoginBtn.setEnabled(false);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Handles the two buttons of the dialog shown after a successful register check.
     */
    private View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Sends the same code again with flag 1 to log in; on a non-null response it saves
                // the user with the phone number and opens MainActivity.
                case R.id.bt_confirm:
                    // 确定按钮

                    mVerifyCode = mVerifyCodeEdit.getText().toString().trim();

                    ValidateLoginSmsRequest request = new ValidateLoginSmsRequest();
                    request.setMobile(mPhoneNumFade);
                    request.setLogin(1);
                    request.setSms(mVerifyCode);
                    HttpRequestManager.sendRequest(HttpRequestURL.LOGIN_VALIDATE,
                        request, new HttpRequestCallBack<UserInfoModel>() {
                            @Override
                            public void onRequestSuccess(UserInfoModel response,
                                    boolean cached) {
                                if (response != null) {
                                    showToast(R.string.tips_login_success);
                                    response.setMoblieNumber(mPhoneNumFade);
                                    AiHomeApplication.getInstance().saveUserInfo(
                                        response);
                                    Intent intent = new Intent(VerifyCodeActivity.this,
                                        MainActivity.class);
                                    // With CLEAR_TOP, if MainActivity is already in the task, the
                                    // activities above it are finished instead of a second copy
                                    // being stacked on top.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }

                            }

                            @Override
                            public void onRequestFailed(Long code, Object ext) {
                                showToast(R.string.wrong_verifycode);
                            }
                        }, UserInfoModel.class);
                    break;
                case R.id.bt_cancle:
                    // 去设置密码按钮
                    // 转到注册页面, 并绑定手机号码
                    Intent intent1 = new Intent(VerifyCodeActivity.this,
                        RegisterActivity.class);
                    // Passes the number under the same "extra_string" key this screen reads; this
                    // screen stays open behind RegisterActivity.
                    intent1.putExtra("extra_string", mPhoneNumFade);
                    startActivity(intent1);
                    break;
                default:
                    break;
            }

        }
    };
}
