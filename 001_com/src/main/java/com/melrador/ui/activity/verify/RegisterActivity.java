/*
 * Runs the phone-number sign-up screen: the user enters a phone number, asks for an SMS code,
 * types the code and a password, and submits. Asking for a code first checks whether the number is
 * registered. An unregistered number gets a code and a 60-second countdown on the get-code button;
 * a registered one gets a dialog that hands the number to the login flow over EventBus. Submitting
 * validates the code and saves the returned user, then sets the password; on success it saves the
 * user again, signals login and registration, and closes the screen. One TextWatcher shared by all
 * three fields formats the phone number and recomputes button and clear-icon state, and the
 * isClick flag coordinates that state with the code request and countdown.
 */
package com.melrador.ui.activity.verify;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.app.AnalyticsManager;
import com.melrador.app.EventCenterManager;
import com.melrador.http.core.HttpReqeustCallback;
import com.melrador.http.json.HttpBaseResponse;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.UserInfoModel;
import com.melrador.model.login.CheckRegisterRequest;
import com.melrador.model.login.CheckRegisterResponse;
import com.melrador.model.login.SMSSetPassRequest;
import com.melrador.model.login.SendLoginSmsRequest;
import com.melrador.model.login.ValidateLoginSmsRequest;
import com.melrador.repository.UserRepository;
import com.melrador.repository.user.UserResource;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.ui.view.dialog.CustomButtonDialog;
import com.melrador.ui.widget.textSpan.AiHomePrivacySpan;
import com.melrador.util.EventMessage;
import com.melrador.util.GATracker;
import com.melrador.util.StringUtil;
import com.melrador.util.helper.CustomerServiceHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Also acts as the click listener for every view wired in setOnClickListener, and as the listener
 * for the leave-confirmation dialog built in initView.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener ,CustomButtonDialog.OnClick{
    /**
     * Value of EventMessage.what posted by sendMessage when the number is already registered; obj
     * carries the phone text.
     */
    public static final int REGISTER_TO_LOGIN = 3;
    private CustomButtonDialog mCustomButtonDialog;
    private EditText mPhoneEdit;
    private Button mRegisterBtn;
    private TextView mTvGetVerification;
    private EditText mInputVerify;
    private ImageView mDeletePhone, mVerify;
    private EditText mPasswordEdit;
    private ImageView mDeletePassword;
    /**
     * Used as both the first delay and the period of the countdown timer, in milliseconds.
     */
    private static final long DELAY = 1000L;

    /**
     * Value of EventMessage.what posted by sendRegisterSuccess once the password has been set.
     */
    public static final int REGISTE_SUCCESS = 4;
    private boolean mInputFocus, mPhoneFocus, mPassFocus;// 验证码 手机 密码的焦点
    /**
     * Phone field length captured before and after each edit; afterTextChanged compares them to
     * tell typing from deleting.
     */
    private int beforeLen = 0;
    private int afterLen = 0;
    private ImageView mShowHidePsw;
    /**
     * Toggle state for the eye icon: true means the next tap switches the password field to
     * visible text.
     */
    private boolean pswShow = true;
    protected TextView textViewPrivacy;
    /**
     * Attached to the phone, code and password fields alike, so every edit in any of them reruns
     * setStatus and the phone formatting below, which always reads the phone field rather than s.
     */
    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            setStatus();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            beforeLen = mPhoneEdit.getText().length();
        }

        @Override
        public void afterTextChanged(Editable s) {
            String phoneNum = mPhoneEdit.getText().toString();
            afterLen = phoneNum.length();
            // Growing text: when the length reaches 4 or 9, a space goes in before the last
            // character. For example, 1381 becomes 138 1, and 138 12345 becomes 138 1234 5, so
            // eleven digits end as 13 characters, the length setStatus checks for. The setText
            // call re-enters this watcher, but the new lengths 5 and 10 match neither case, so it
            // stops there.
            if (afterLen > beforeLen) {
                if (phoneNum.length() == 4 || phoneNum.length() == 9) {
                    mPhoneEdit.setText(new StringBuffer(phoneNum).insert(
                            phoneNum.length() - 1, " ").toString());
                    // Puts the cursor back at the end after the text is replaced.
                    mPhoneEdit.setSelection(mPhoneEdit.getText().length());
                }
            } else {
                if (phoneNum.endsWith(" ")) {
                    mPhoneEdit.setText(new StringBuffer(phoneNum).delete(
                            afterLen - 1, afterLen).toString());
                    mPhoneEdit.setSelection(mPhoneEdit.getText().length());
                }
            }
        }
    };
    private boolean isClick = false;
    /**
     * 验证码定时器
     */
    private Timer timer;
    /**
     * 验证码计时
     */
    private int verifyCodeDelay = 60;

    /**
     * Recomputes view state from the trimmed text of all three fields on every text change. A
     * clear icon shows only while its field has text and has focus, as tracked by the focus flags
     * set in initView.
     */
    private void setStatus() {
        String phoneNum = mPhoneEdit.getText().toString().trim();
        String verify = mInputVerify.getText().toString().trim();
        String password = mPasswordEdit.getText().toString().trim();

        if (!TextUtils.isEmpty(phoneNum) && mPhoneFocus) {
            mDeletePhone.setVisibility(View.VISIBLE);
        } else {
            mDeletePhone.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(verify) && mInputFocus) {
            mVerify.setVisibility(View.VISIBLE);
        } else {
            mVerify.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(password) && mPassFocus) {
            mDeletePassword.setVisibility(View.VISIBLE);
        } else {
            mDeletePassword.setVisibility(View.GONE);
        }
        //焦点自动跳转
        if (verify.length() == 6 && phoneNum.length() == 13) {
            mPasswordEdit.requestFocus();
        }
        //设置按钮是否可用
        if (password.length() < 6) {
            mRegisterBtn.setEnabled(false);
        } else {
            mRegisterBtn.setEnabled(true);
        }
        // While a code request or countdown is running, isClick keeps text edits from re-enabling
        // the get-code button. cancelTimer and a failed request clear it.
        if (!isClick) {
            //设置验证码是否可用
            if (!TextUtils.isEmpty(phoneNum)) {
                mTvGetVerification.setEnabled(true);
            } else {
                mTvGetVerification.setEnabled(false);
            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        init();
        setTitleContent(R.string.register);
        dismissLoading();
    }

    @Override
    public void initView() {
        // Confirmation shown by setBackStatus when leaving with input present; its right button
        // reaches clickRight, which closes the screen.
        mCustomButtonDialog = new CustomButtonDialog(this);
        mCustomButtonDialog.setTextToView(R.string.go_back, R.string.cancel, R.string.ok);
        mCustomButtonDialog.setOnClickListener(this);
        mPhoneEdit = (EditText) findViewById(R.id.phone_number);
        mPhoneEdit.addTextChangedListener(mWatcher);
        mDeletePhone = (ImageView) findViewById(R.id.delete_phone);
        mTvGetVerification = (TextView) findViewById(R.id.tv_get_verification);
        // Each focus listener records its flag for setStatus. On gaining focus it shows only its
        // own clear icon, if its field has text, and hides the other two.
        mPhoneEdit.setOnFocusChangeListener((v, hasFocus) -> {
            mPhoneFocus = hasFocus;
            if (hasFocus) {
                if (!TextUtils.isEmpty(mPhoneEdit.getText().toString().trim())) {
                    mDeletePhone.setVisibility(View.VISIBLE);
                } else {
                    mDeletePhone.setVisibility(View.GONE);
                }
                mVerify.setVisibility(View.GONE);
                mDeletePassword.setVisibility(View.GONE);
            }
        });
        mInputVerify = (EditText) findViewById(R.id.verify_code);
        mInputVerify.addTextChangedListener(mWatcher);
        mVerify = (ImageView) findViewById(R.id.delete_verify);
        mInputVerify.setOnFocusChangeListener((v, hasFocus) -> {
            mInputFocus = hasFocus;
            if (hasFocus) {
                if (!TextUtils.isEmpty(mInputVerify.getText().toString().trim())) {
                    mVerify.setVisibility(View.VISIBLE);
                } else {
                    mVerify.setVisibility(View.GONE);
                }
                mDeletePhone.setVisibility(View.GONE);
                mDeletePassword.setVisibility(View.GONE);
            }
        });
        mPasswordEdit = (EditText) findViewById(R.id.password);
        mPasswordEdit.addTextChangedListener(mWatcher);
        mDeletePassword = (ImageView) findViewById(R.id.delete_password);
        mPasswordEdit.setOnFocusChangeListener((v, hasFocus) -> {
            mPassFocus = hasFocus;
            if (hasFocus) {
                if (!TextUtils.isEmpty(mPasswordEdit.getText().toString().trim())) {
                    mDeletePassword.setVisibility(View.VISIBLE);
                } else {
                    mDeletePassword.setVisibility(View.GONE);
                }
                mDeletePhone.setVisibility(View.GONE);
                mVerify.setVisibility(View.GONE);
            }
        });
        mRegisterBtn = (Button) findViewById(R.id.btn_register);
        //显示隐藏密码按钮
        mShowHidePsw = (ImageView) findViewById(R.id.show_hide_psw);

        textViewPrivacy = (TextView) findViewById(R.id.text_privacy);
        SpannableString spannableString = new SpannableString(getString(R.string.user_privacy,
                getString(R.string.register)));
        // Characters 8 to 18 of the formatted text become a clickable span. setSpan throws if the
        // formatted string is shorter than 18 characters, so this range must track the string
        // resource.
        spannableString.setSpan(new AiHomePrivacySpan(this), 8, 18,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod makes the span react to taps, and the transparent highlight stops the
        // tapped range from being tinted.
        textViewPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        textViewPrivacy.setHighlightColor(Color.TRANSPARENT);
        textViewPrivacy.setText(spannableString);
    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(this);
        mTvGetVerification.setOnClickListener(this);
        mShowHidePsw.setOnClickListener(this);

        mRegisterBtn.setOnClickListener(this);

        mDeletePhone.setOnClickListener(this);
        mVerify.setOnClickListener(this);
        mDeletePassword.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            // Register runs code validation and then password setting in sequence. The button
            // stays disabled from here until either request fails or setPassword succeeds.
            case R.id.btn_register:
                //上传数据
                AnalyticsManager.onClickEvent("event_user_rregister", "用户注册");
                if (!TextUtils.isEmpty(mPhoneEdit.getText().toString().trim())
                        && !TextUtils.isEmpty(mInputVerify.getText().toString().trim())) {
                    if (mGATracker == null) {
                        mGATracker = new GATracker(this);
                    }
                    mGATracker.sendEventTracker("按钮点击",
                            "用户注册", "注册", 0L);
                    mRegisterBtn.setEnabled(false);
                    ValidateLoginSmsRequest request = new ValidateLoginSmsRequest();
                    // Spaces added by the watcher are stripped so the request carries bare digits.
                    final String mobile = mPhoneEdit.getText().toString()
                            .trim().replace(" ", "");
                    request.setMobile(mobile);
                    // Validation sends login flag 0 here, while setPassword sends 1.
                    request.setLogin(0);
                    request.setSms(mInputVerify.getText().toString().trim());
                    showLoadingDialog("注册中...");
                    HttpRequestManager.sendRequest(
                            HttpRequestURL.VALIDATE_NEW, request,
                            new HttpRequestCallBack<UserInfoModel>() {

                                @Override
                                public void onRequestSuccess(UserInfoModel result,
                                                             boolean isCache) {
                                    dismissLoadingDialog();
                                    // The returned user is saved with the mobile number before the
                                    // password step, which saves the user again from its own
                                    // response.
                                    result.setMoblieNumber(mobile);
                                    UserResource.saveUserInfo(result);
                                    setPassword();
                                }

                                @Override
                                public void onRequestFailed(Long requestTag, Object errorObj) {
                                    dismissLoadingDialog();
                                    mRegisterBtn.setEnabled(true);
                                    ToastHelper.showToast(StringUtil.getText(errorObj.toString()));
                                }
                            }, UserInfoModel.class);

                } else {
                    ToastHelper.showToast("请输入手机号或者验证码");
                }
                break;
            case R.id.show_hide_psw:
                // Each branch swaps the input type and the icon, then puts the cursor at the end;
                // afterwards the flag flips for the next tap.
                if (pswShow) {
                    mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mPasswordEdit.setSelection(mPasswordEdit.getText().length());
                    mShowHidePsw.setImageResource(R.drawable.icon_eye_enable);
                } else {
                    mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPasswordEdit.setSelection(mPasswordEdit.getText().length());
                    mShowHidePsw.setImageResource(R.drawable.icon_eye_disable);
                }
                pswShow = !pswShow;
                break;
            case R.id.tv_get_verification:
                // Set before the request so that setStatus stops re-enabling the get-code button
                // while the check, send and countdown run.
                isClick = true;
                sendSms();
                break;
            case R.id.left_text:
                setBackStatus();
                break;
            case R.id.delete_phone:
                mPhoneEdit.setText("");
                break;
            case R.id.delete_verify:
                mInputVerify.setText("");
                break;
            case R.id.delete_password:
                mPasswordEdit.setText("");
                break;
            default:
                break;
        }
        // Runs for every click, including ids the switch ignores.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Serves both the toolbar's left text and the hardware back key. It leaves at once when all
     * three fields are empty after trimming, and otherwise asks for confirmation.
     */
    private void setBackStatus() {
        if (TextUtils.isEmpty(mPhoneEdit.getText().toString().trim()) &&
                TextUtils.isEmpty(mInputVerify.getText().toString().trim()) &&
                TextUtils.isEmpty(mPasswordEdit.getText().toString().trim())) {
            gaFinish();
        } else {
            mCustomButtonDialog.show();
        }
    }

    private GATracker mGATracker;

    /**
     * Second registration step, called only after the code has been validated. No loading dialog
     * is shown here; the button, still disabled from onClick, is re-enabled on either outcome.
     */
    private void setPassword() {
        final String password = mPasswordEdit.getText().toString()
                .trim();
        SMSSetPassRequest request = new SMSSetPassRequest();
        request.setMobile(mPhoneEdit.getText().toString().trim()
                .replace(" ", ""));
        request.setPassword(password);
        request.setLogin(1);
        request.setMessageType(0);
        HttpRequestManager.sendRequest(HttpRequestURL.SET_PASSWORD,
                request, new HttpRequestCallBack<UserInfoModel>() {

                    @Override
                    public void onRequestSuccess(UserInfoModel result, boolean isCache) {
                        mRegisterBtn.setEnabled(true);
                        showToast(R.string.tips_register_success);
                        result.setMoblieNumber(mPhoneEdit.getText().toString().trim().replace(" ", ""));
                        UserResource.saveUserInfo(result);
                        // After the user is saved, the order is: login event, customer service
                        // login, REGISTE_SUCCESS broadcast, then finish.
                        EventCenterManager.sendLoginEvent();
                        CustomerServiceHelper.userLogin(result);
                        sendRegisterSuccess();
                        gaFinish();
                    }

                    @Override
                    public void onRequestFailed(Long requestTag, Object errorObj) {
                        ToastHelper.showToast(StringUtil.getText(errorObj.toString()));
                        mRegisterBtn.setEnabled(true);
                    }
                }, UserInfoModel.class);
    }

    /**
     * Broadcast through the default EventBus to whatever subscribers are registered for
     * EventMessage.
     */
    private void sendRegisterSuccess() {
        EventMessage message = EventMessage.obtainMessage();
        message.what = REGISTE_SUCCESS;
        EventBus.getDefault().post(message);
    }


    /**
     * Entry point for the get-code button. It strips display spaces and, for a non-empty number,
     * checks registration first; an empty number only shows a toast.
     */
    private void sendSms() {
        final String phone = mPhoneEdit.getText().toString().trim()
                .replace(" ", "");
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.showToast("请输入手机号");
            return;
        }
        //检验是否注册过
        checkRegister(phone);
    }

    /**
     * 发送验证码
     */
    private void sendRegisterSms(String phone) {
        // Called only for unregistered numbers. Focus moves to the code field and the button is
        // disabled before the request is made.
        mInputVerify.requestFocus();
        mTvGetVerification.setEnabled(false);
        SendLoginSmsRequest request = new SendLoginSmsRequest();
        request.setMobile(phone);
        request.setSmsType(1);// 1：注册
        new UserRepository().sendLogSms(phone, 1).observe(RegisterActivity.this, new HttpReqeustCallback<HttpBaseResponse>() {
            @Override
            public void onRespose(HttpBaseResponse response) {
                String message = "服务器开小差了,请稍后再试";
                // A null response and any code other than 1 end like a failure: isClick is cleared
                // and the button re-enabled so the user can retry.
                if (response == null) {
                    isClick = false;
                    mTvGetVerification.setEnabled(true);
                    ToastHelper.showToast(message);
                    return;
                }
                // Code 1 means the SMS was sent and starts the countdown. Otherwise the server's
                // ext message is shown when present, or else the default text.
                if (response.getCode() == 1) {
                    startTimer();
                } else {
                    onFailure(response.getCode(), response.getExt() != null ? StringUtil.getText(response.getExt().getMsg()) : message);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                isClick = false;
                mTvGetVerification.setEnabled(true);
                ToastHelper.showToast(StringUtil.getText(msg, "服务器开小差了,请稍后再试"));
            }
        });
    }

    /**
     * 是否注册
     */
    private void checkRegister(final String MPhoneNum) {
        // Asks the server whether the number is registered: false leads to sending the code, true
        // to the dialog offering SMS login.
        CheckRegisterRequest request = new CheckRegisterRequest();
        request.setMobile(MPhoneNum);
        HttpRequestManager.sendJsonRequest(HttpRequestURL.REGISTER_RESULT,
                request, new HttpRequestCallBack<CheckRegisterResponse>() {

                    @Override
                    public void onRequestSuccess(CheckRegisterResponse result, boolean isCache) {
                        if (!result.isRegisterResult()) {// 未注册过
                            sendRegisterSms(MPhoneNum);
                        } else {//已注册过
                            setBackDialog();
                        }

                    }

                    // On failure no code is sent; the message is shown and setStatus manages the
                    // button again.
                    @Override
                    public void onRequestFailed(Long requestTag, Object errorObj) {
                        isClick = false;
                        ToastHelper.showToast(StringUtil.getText(errorObj.toString()));
                    }
                }, CheckRegisterResponse.class);
    }

    /**
     * 检测手机号是否注册过-注册过提示
     */
    private void setBackDialog() {
        // Builds a fresh dialog each time, separate from mCustomButtonDialog. Its right button
        // posts REGISTER_TO_LOGIN and closes this screen; its left button does nothing here.
        CustomButtonDialog dialog = new CustomButtonDialog(this);
        dialog.setTextToView(R.string.go_smsLogin, R.string.cancel, R.string.ok);
        dialog.show();
        dialog.setOnClickListener(new CustomButtonDialog.OnClick() {
            @Override
            public void clickRight() {
                sendMessage();
                gaFinish();
            }

            @Override
            public void clickLeft() {
            }
        });
    }

    private void sendMessage() {
        EventMessage message = EventMessage.obtainMessage();
        message.what = REGISTER_TO_LOGIN;
        // The phone text is only trimmed, so the watcher's spaces are still in it, e.g. 138 1234
        // 5678.
        message.obj = mPhoneEdit.getText().toString().trim();
        EventBus.getDefault().post(message);
    }

    /**
     * 计时器
     */
    private void startTimer() {

        // Guards against a second successful send starting another timer while one is already
        // counting.
        if (timer != null) return;

        timer = new Timer();
        // The timer ticks on its own thread; each tick posts to the UI thread, where the text and
        // verifyCodeDelay are changed. The value is shown before it is decremented: 60 after one
        // second, counting down to 0 after 61 seconds, when cancelTimer runs.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    String text = getResources().getString(R.string.send_again_time);
                    mTvGetVerification.setText(String.format(text, verifyCodeDelay));

                    if (verifyCodeDelay <= 0) {
                        cancelTimer();
                        return;
                    }
                    verifyCodeDelay--;


                });
            }
        }, DELAY, DELAY);
    }

    /**
     * 取消计时器
     */
    private void cancelTimer() {
        // Restores the idle state: no timer, the button enabled with the send_again text, the
        // counter back to 60, and isClick cleared so that setStatus manages the button again.
        if (null != timer) {
            timer.cancel();
        }
        timer = null;
        mTvGetVerification.setEnabled(true);
        mTvGetVerification.setText(getResources().getString(R.string.send_again));
        verifyCodeDelay = 60;
        isClick = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Created lazily here or on the first register tap, whichever comes first.
        if (mGATracker == null) {
            mGATracker = new GATracker(this);
        }
        mGATracker.sendTracker("/注册");
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so that no further UI updates are posted after the activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so leaving always goes through the empty check in setBackStatus.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setBackStatus();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void clickRight() {
        gaFinish();
    }

    @Override
    public void clickLeft() {

    }
}
