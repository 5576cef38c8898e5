/*
 * Runs a login screen where the user enters a phone number, requests a one-time SMS code and logs
 * in with that code. One TextWatcher on both input fields groups the phone number as 3-4-4 digits,
 * shows or hides the two clear icons using focus flags set by the focus listeners, and enables the
 * login and request-code controls. A successful code request starts a once-per-second countdown on
 * the request-code label, and cancelTimer ends it and restores the label. Logging in posts the
 * space-free number and code, stores the returned user info and announces the login. initView must
 * run before setOnClickListener and before any text change, because both use the views it looks
 * up.
 */
package com.melrador.ui.fragment.verify;

import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.app.AnalyticsManager;
import com.melrador.app.EventCenterManager;
import com.melrador.http.HttpApiFactory;
import com.melrador.http.core.HttpReqeustCallback;
import com.melrador.http.core.Status;
import com.melrador.http.json.HttpBaseResponse;
import com.melrador.model.UserInfoModel;
import com.melrador.model.login.SendLoginSmsRequest;
import com.melrador.model.login.ValidateLoginSmsRequest;
import com.melrador.repository.UserRepository;
import com.melrador.repository.core.Resource;
import com.melrador.repository.user.UserResource;
import com.melrador.ui.BaseFragment;
import com.melrador.ui.activity.verify.LoginActivity;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.ui.view.LoadingView;
import com.melrador.ui.widget.textSpan.AiHomePrivacySpan;
import com.melrador.util.AppUtils;
import com.melrador.util.GATracker;
import com.melrador.util.StringUtil;
import com.melrador.util.helper.CustomerServiceHelper;
import com.melrador.util.secure.sign.IhomeSignature;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 短信登录
 */

public class SmsLoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Countdown timer's first delay and repeat period, in milliseconds.
     */
    private static final long DELAY = 1000;
    protected TextView textViewPrivacy;
    private GATracker mGATracker;
    private TextView mTvGetVerification;
    /**
     * Space-free number from the latest sendSms call; set only after the empty check passes.
     */
    private String mMPhoneNum;
    //登录按钮
    private Button mLoginBtn;
    //清除电话号码，以及 清除密码
    private ImageView mClearPhoneImg, mDeletePassword;
    private EditText mPhoneEdit, mPwdEdit;
    private LoadingView mLoadingView;
    /**
     * Null whenever no countdown is running; startTimer uses this to refuse to start a second
     * timer.
     */
    private Timer timer;
    /**
     * 手机password焦点状态监听
     */
    private boolean mPhoneFocus, mPwdFocus;

    /**
     * Runs for edits in either field, so each callback reads both fields' current text rather than
     * the CharSequence it is given.
     */
    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String phone = mPhoneEdit.getText().toString().trim();
            String password = mPwdEdit.getText().toString().trim();

            if (!StringUtil.isNullOrEmpty(phone) && mPhoneFocus) {
                mClearPhoneImg.setVisibility(View.VISIBLE);
            } else {
                mClearPhoneImg.setVisibility(View.GONE);
            }

            if (!StringUtil.isNullOrEmpty(password) && mPwdFocus) {
                mDeletePassword.setVisibility(View.VISIBLE);
            } else {
                mDeletePassword.setVisibility(View.GONE);
            }

            // The login button needs both a phone number and a code, and only checks that they are
            // non-empty.
            if (phone.length() == 0 || password.length() == 0) {
                mLoginBtn.setEnabled(false);
            } else {
                mLoginBtn.setEnabled(true);
            }
            // ifClick stays true from the request-code tap until cancelTimer runs, so while a
            // request or countdown is active, edits neither reformat a pasted number here nor
            // re-enable the request-code label.
            if (!ifClick) {
                // Accepts either an already spaced 13-character number or 11 digits. It reformats
                // only when the raw text is exactly 11 characters and both length counters are
                // still 0. Example: pasting "13812345678" into an empty field gives "138 1234
                // 5678". The second insert is at 8 because the first space has already shifted the
                // digits.
                if (phone.length() == 13 || phone.replace(" ", "").length() == 11) {
                    if (beforeLen == 0 && afterLen == 0 && phone.length() == 11) {
                        mPhoneEdit.setText(new StringBuffer(phone).insert(3, " ").insert(8, " ").toString());
                        // setText leaves the cursor at the start, so it is moved back to the end
                        // after each reformat.
                        mPhoneEdit.setSelection(mPhoneEdit.getText().length());
                    }
                }
                if (!TextUtils.isEmpty(phone)) {
                    mTvGetVerification.setEnabled(true);
                } else {
                    mTvGetVerification.setEnabled(false);
                }

            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Records the phone length before the edit so afterTextChanged can tell typing from
            // deleting.
            beforeLen = mPhoneEdit.getText().length();
        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = mPhoneEdit.getText().toString();
            afterLen = phone.length();
            // When the text grew to length 4 or 9, a space goes in front of the newest character.
            // Example: "1381" becomes "138 1", and "138 12345" becomes "138 1234 5". The setText
            // call runs the watcher again, and that nested pass sees lengths 5 and 10, so no
            // second space is added.
            if (afterLen > beforeLen) {
                if (phone.length() == 4 || phone.length() == 9) {
                    mPhoneEdit.setText(new StringBuffer(phone).insert(phone.length() - 1, " ").toString());
                    mPhoneEdit.setSelection(mPhoneEdit.getText().length());
                }
            } else {
                // When a deletion leaves a trailing separator, it is removed too. Example: "138
                // 1234 5" shortened to "138 1234 " becomes "138 1234", so backspace never stops on
                // a space.
                if (phone.endsWith(" ")) {
                    mPhoneEdit.setText(new StringBuffer(phone).delete(afterLen - 1, afterLen).toString());
                    mPhoneEdit.setSelection(mPhoneEdit.getText().length());
                }
            }
        }
    };
    /**
     * Both hold the phone field's length, although one watcher is attached to both fields.
     */
    int beforeLen = 0;
    int afterLen = 0;

    private boolean ifClick=false;
    /**
     * Seconds left in the resend countdown; cancelTimer resets it to 60.
     */
    private int verifyCodeDelay = 60;
    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_sms;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(View contentLayout) {

        // Clears any loading state left from before, before the views are wired.
        dismissLoading();
        mTvGetVerification = (TextView) contentLayout.findViewById(R.id.tv_get_verification);

        //密码清除
        mDeletePassword = (ImageView) contentLayout.findViewById(R.id.delete_password);
        //手机号清除
        mClearPhoneImg = (ImageView) contentLayout.findViewById(R.id.clear_phone);


        // Created once per view setup and shown over the activity's content view during login;
        // onPause, onDestroy and a failed login dismiss it.
        mLoadingView = new LoadingView(getActivity());
        //手机号
        mPhoneEdit = (EditText) contentLayout.findViewById(R.id.phone_number);
        //设置焦点监听
        mPhoneEdit.setOnFocusChangeListener((view, hasFocus) -> {
            //获取焦点设置显示清除
            mPhoneFocus = hasFocus;
            if (hasFocus) {
                if (!TextUtils.isEmpty(mPhoneEdit.getText().toString().trim())) {
                    mClearPhoneImg.setVisibility(View.VISIBLE);
                } else {
                    mClearPhoneImg.setVisibility(View.GONE);
                }
                // Only one clear icon is visible at a time: focusing the phone field hides the
                // code field's icon, and the listener below does the reverse.
                mDeletePassword.setVisibility(View.GONE);
            }
        });


        //第二个 密码
        mPwdEdit = (EditText) contentLayout.findViewById(R.id.password);
        //判断输入框焦点状态
        mPwdEdit.setOnFocusChangeListener((view, hasFocus) -> {
            mPwdFocus = hasFocus;
            if (hasFocus) {
                if (!TextUtils.isEmpty(mPwdEdit.getText().toString().trim())) {
                    mDeletePassword.setVisibility(View.VISIBLE);
                } else {
                    mDeletePassword.setVisibility(View.GONE);
                }
                mClearPhoneImg.setVisibility(View.GONE);
            }
        });
        AppUtils.showInputManager(getActivity(), mPhoneEdit);

        //登录按钮
        mLoginBtn = (Button) contentLayout.findViewById(R.id.login);

        mPhoneEdit.addTextChangedListener(mWatcher);
        mPwdEdit.addTextChangedListener(mWatcher);

        // A stored 11-digit number is prefilled in 3-4-4 form. When a number exists, focus goes
        // straight to the code field.
        if (!TextUtils.isEmpty(UserResource.getMobileNumber())) {
            if (UserResource.getMobileNumber().length() == 11) {
                mPhoneEdit.setText(UserResource.getMobileNumber().substring(0, 3) + " " + UserResource.getMobileNumber().substring(3, 7) + " " + UserResource.getMobileNumber().substring(7, 11));
            } else {
                mPhoneEdit.setText(UserResource.getMobileNumber());
            }
            mPwdEdit.requestFocus();
        } else {
            mPhoneEdit.requestFocus();
        }
        // Puts the cursor after the trimmed phone text, or at 0 when the field is empty.
        mPhoneEdit.setSelection(mPhoneEdit.getText().toString().trim().length());
        textViewPrivacy = (TextView) contentLayout.findViewById(R.id.text_privacy); // 用户隐私政策
        SpannableString spannableString = new SpannableString(getActivity().getString(R.string.user_privacy, getActivity().getString(R.string.login)));
        // Characters 8 to 18 of the formatted privacy text become a clickable span.
        // LinkMovementMethod below is what lets the TextView pass taps to it.
        spannableString.setSpan(new AiHomePrivacySpan(getActivity()), 8, 18,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textViewPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        // 0x000000 has a zero alpha byte, so the link's press highlight is fully transparent.
        textViewPrivacy.setHighlightColor(0x000000);
        textViewPrivacy.setText(spannableString);


    }

    @Override
    public void setOnClickListener() {
        mTvGetVerification.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mDeletePassword.setOnClickListener(this);
        mClearPhoneImg.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mLoadingView != null) {
            mLoadingView.dismiss();
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.clear_phone://清除手机号按钮
                mPhoneEdit.setText("");
                break;
            case R.id.delete_password://清除验证码
                mPwdEdit.setText("");
                break;
            case R.id.login://登录
                if (mGATracker == null) {
                    mGATracker = new GATracker(getActivity());
                }
                // Sends the tracking event before the request, so it is recorded on every tap,
                // whether or not the login later succeeds.
                mGATracker.sendEventTracker("按钮点击", "用户登录", "登录-[验证码]", 0L);
                loginToService();
                break;
            case R.id.tv_get_verification://获取验证码
                // Set before sendSms so the watcher stops re-enabling the request-code label once
                // sendSms disables it.
                ifClick = true;
                sendSms();
                break;
        }
        // Reports every click, including taps that match no case, to the analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void sendSms() {
        // Spaces added by the watcher are stripped, so the server receives plain digits.
        mMPhoneNum = mPhoneEdit.getText().toString().trim().replace(" ","");
        if (TextUtils.isEmpty(mMPhoneNum)) {
            ToastHelper.showToast("请输入手机号码");
            return;

        }
        // Moves focus to the code field so the user can type the code as soon as it arrives.
        mPwdEdit.requestFocus();
        mTvGetVerification.setEnabled(false);
        SendLoginSmsRequest request = new SendLoginSmsRequest();
        request.setMobile(mMPhoneNum);
        request.setSmsType(2);
        try {
            // The number is reversed and passed with the fixed key string and UTF-8 to rsaEncrypt.
            // The result is sent with the request as its first argument. An exception here or in
            // the call below is only printed.
            String mobileSignature = IhomeSignature.rsaEncrypt(StringUtil.reverse(mMPhoneNum), "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCily8VWSUKLYZH9VpABehn8s0YKGWyBmf/BeGdkrdPUEqVmfCwLhuhdB6ZNfIJxRz9TqI5OMAJ/hh52fcPiAHWpGeLpHCdSaME83eSZAQ0ymG6kcyT7/LWhr8eQCDkpqJ3kebwSmyxOGbw1VXB/7TJ1V13AC132ua35JKuDsefwwIDAQAB", "UTF-8");
            HttpApiFactory.getHttpUserApi().sendLoginSms(mobileSignature, request).observe(getActivity(), new HttpReqeustCallback<HttpBaseResponse>() {
                @Override
                public void onRespose(HttpBaseResponse httpBaseResponse) {
                    // A code of 1 counts as success. The server message is shown when ext is
                    // present, otherwise a fixed success text.
                    if (httpBaseResponse.getCode() == 1) {
                        ToastHelper.showToast(httpBaseResponse.getExt() != null ? httpBaseResponse.getExt().getMsg() : "发送成功");
                        startTimer();
                    } else {
                        // Any failure, from the server or the transport, ends any countdown and
                        // re-enables the request-code label through cancelTimer.
                        cancelTimer();
                        if (httpBaseResponse.getExt() != null) {
                            ToastHelper.showToast(StringUtil.getText(httpBaseResponse.getExt().getMsg(), "服务器开小差了,请稍后再试"));
                        } else {
                            ToastHelper.showToast("服务器开小差了,请稍后再试");
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    cancelTimer();
                    ToastHelper.showToast("服务器开小差了,请稍后再试");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startTimer() {
        if (timer != null) {
            return;
        }
        timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs off the main thread, so the fragment state is checked here
                // and again inside runOnUiThread, because it may have been detached in between.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    String text = getResources().getString(R.string.send_again_time);
                    // Shows the remaining count before decrementing. Starting from 60, the label
                    // reads 60 down to 0 over about 61 ticks, and the tick that shows 0 calls
                    // cancelTimer.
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
     * Safe to call with no timer running. It always restores the label text, re-enables it, resets
     * the count to 60 and clears ifClick.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        mTvGetVerification.setEnabled(true);
        String text = getResources().getString(R.string.send_again);
        mTvGetVerification.setText(text);
        verifyCodeDelay = 60;
        ifClick = false;
    }

    private void loginToService() {
        // Disabled so repeated taps cannot post a second login while one is pending; only the
        // failure branch re-enables it.
        mLoginBtn.setEnabled(false);

        if (mLoadingView != null) {
            mLoadingView.show(getActivity().findViewById(android.R.id.content));
        }

        String password = mPwdEdit.getText().toString().trim();//验证码

        ValidateLoginSmsRequest request = new ValidateLoginSmsRequest();
        // Sends the space-free number, matching what sendSms posted.
        request.setMobile(mPhoneEdit.getText().toString().trim().replace(" ",""));
        request.setLogin(1);
        request.setSms(password);
        UserRepository userRepository = new UserRepository();
        userRepository.sendLogSmsNew(request)
                .observe(getActivity(), (Resource<UserInfoModel> resource) -> {
                    // The observer is bound to the activity's lifecycle. On success the loading
                    // view is not dismissed here but later, by onPause or onDestroy.
                    if (resource.status == Status.SUCCESS) {
                        showToast(R.string.tips_login_success);

                        UserInfoModel userInfo = resource.data;
                        // Stores the number as digits only, so the 11-digit check in initView can
                        // format it next time.
                        userInfo.setMoblieNumber(mPhoneEdit.getText().toString().trim().replace(" ",""));
                        UserResource.saveUserInfo(userInfo);
                        // 关闭键盘
                        if (getActivity() != null && getActivity() instanceof LoginActivity) {
                            mPhoneEdit.setFocusable(true);
                            AppUtils.hideSoftInput(getActivity(), mPhoneEdit);
                        }
                        Intent intent = new Intent();
                        intent.setAction("action.user.login");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Announces the login with the "action.user.login" broadcast.
                        // CustomerServiceHelper and EventCenterManager are then notified from the
                        // saved user info.
                        getActivity().sendBroadcast(intent);
                        CustomerServiceHelper.userLogin(UserResource.getUserInfo());
                        EventCenterManager.sendLoginEvent();
                    } else {
                        mLoginBtn.setEnabled(true);

                        StringUtil.showToast(getActivity(), resource.message);
                        if (mLoadingView != null) {
                            mLoadingView.dismiss();
                        }
                    }
                });


        // Runs right after the request is issued, so this event fires once per attempt, not per
        // successful login.
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        AnalyticsManager.onClickEvent("event_user_login", "用户登陆", map);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing happens while the fragment is hidden. In this class both onHiddenChanged and
        // setMobile do nothing beyond the superclass call.
        if (!isHidden()) {
            onHiddenChanged(isHidden());
            setMobile();
        }
    }

    /**
     * Empty here; onResume calls it each time the fragment resumes while visible.
     */
    public void setMobile() {
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer directly instead of through cancelTimer, so no label updates reach views
        // that are being torn down.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mLoadingView != null) {
            mLoadingView.dismiss();
        }
    }

    public String getPhone() {
        // Unlike sendSms and loginToService, this keeps the watcher's spaces, such as "138 1234
        // 5678".
        return mPhoneEdit.getText().toString().trim();
    }


}
