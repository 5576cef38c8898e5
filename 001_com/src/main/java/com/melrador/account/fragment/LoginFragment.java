/*
 * Runs the first step of phone login: the user types a mobile number, then either asks for an SMS
 * code or moves to password login through the hosting activity's AccountListener. initView binds
 * the views and listeners, initData pre-fills the number and keeps the request template from the
 * arguments, and onGetCode checks the number, encrypts it and sends the SMS request. The
 * isCounting flag is shared by onGetCode, setTimeLeft and cancelTimer, so a second tap during a
 * running countdown skips the network call and goes straight to code entry.
 */
package com.melrador.account.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.melrador.account.AccountManager;
import com.melrador.account.AccountUtil;
import com.melrador.account.R;
import com.melrador.account.activity.AccountListener;
import com.melrador.log.http.resp.HttpResponse;
import com.melrador.util.secure.sign.IhomeSignature;
import com.melrador.sdk.android.core.utils.LogUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @desc 登录入口页面
 */
public class LoginFragment extends BaseFragment {

    private static final String TAG = "LoginFragment";
    EditText edit_mobile;
    Button btn_get_code;
    LinearLayout lin_login_pwd;
    ImageView img_mobile_clear;
    TextView txt_input_error;
    /**
     * JSON template read from the "request" argument in initData; onGetCode parses it with
     * getRequestBody and adds the mobile before sending.
     */
    String requestBody;
    /**
     * Set only when the hosting activity implements AccountListener; every navigation and timer
     * call checks it for null, so without such a host the screen cannot move on.
     */
    AccountListener accountListener;
    /**
     * True after setTimeLeft gets a positive value; cleared by a value of zero or less, or by
     * cancelTimer.
     */
    boolean isCounting;//是否正在倒计时

    /**
     * Stores the options under "request", "mobile" and "type", which initView and initData read
     * back.
     */
    public static LoginFragment newInstance(Options options) {
        Bundle bundle = new Bundle();
        bundle.putString("request", options.request);
        bundle.putString("mobile", options.mobile);
        bundle.putInt("type", options.type);
        LoginFragment loginFrament = new LoginFragment();
        loginFrament.setArguments(bundle);
        return loginFrament;
    }

    @Override
    public void initView(View view) {
        edit_mobile = view.findViewById(R.id.edit_mobile);
        btn_get_code = view.findViewById(R.id.btn_get_code);
        btn_get_code.setEnabled(false);
        img_mobile_clear = view.findViewById(R.id.img_mobile_clear);
        txt_input_error = view.findViewById(R.id.txt_input_error);
        lin_login_pwd = view.findViewById(R.id.lin_login_pwd);
        if (getArguments() != null) {
            int type = getArguments().getInt("type", 0);
            // Only type 0 hides the password-login row; any other type, or no arguments at all,
            // leaves the row as the layout defines it.
            if (type == 0) {
                lin_login_pwd.setVisibility(View.GONE);
            }
        }

        edit_mobile.setOnFocusChangeListener((v, hasFocus) -> {
            // Losing focus changes nothing, so the clear icon keeps its last state until focus
            // returns.
            if (hasFocus) {
                if (!TextUtils.isEmpty(edit_mobile.getText().toString().trim())) {
                    img_mobile_clear.setVisibility(View.VISIBLE);
                } else {
                    img_mobile_clear.setVisibility(View.GONE);
                }
            }
        });
        img_mobile_clear.setOnClickListener(v -> {
            edit_mobile.setText("");
            edit_mobile.requestFocus();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        checkMobileStatus(edit_mobile, img_mobile_clear);
        btn_get_code.setOnClickListener(v -> {
            onGetCode();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        view.findViewById(R.id.txt_login_pwd).setOnClickListener(v -> {
            onLoginWithPwd();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AccountUtil.trackScreen("登录");
    }

    @Override
    protected void changeMobileStatus(String mobileNum) {
        // Only hides the error text, for an empty or valid number; the error is shown only by
        // onGetCode, so typing never brings it up.
        if (TextUtils.isEmpty(mobileNum) || AccountUtil.isMobileV(mobileNum)) {
            txt_input_error.setVisibility(View.INVISIBLE);
        }
        // Enables the button once the number without spaces has at least five characters: "138 0"
        // gives "1380" (4, off) and "138 00" gives "13800" (5, on). Full validation waits for
        // onGetCode.
        btn_get_code.setEnabled(!TextUtils.isEmpty(mobileNum) && mobileNum.trim().replaceAll(" ", "").length() >= 5);
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_login;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof AccountListener) {
            accountListener = (AccountListener) getActivity();
        }
    }

    @Override
    public void initData() {
        requestBody = getArguments().getString("request");
        String phoneNum = getArguments().getString("mobile");

        if (!TextUtils.isEmpty(phoneNum)) {
            edit_mobile.setText(phoneNum);
        }
    }

    public void onGetCode() {
        String mobile = getMobile(edit_mobile);
        // An invalid number gets the error background and error text, and nothing is sent.
        if (!AccountUtil.isMobileV(mobile)) {
            edit_mobile.setBackgroundResource(R.drawable.ic_login_edt_bg_error);
            txt_input_error.setVisibility(View.VISIBLE);
            return;
        }
        // During a countdown the code already sent is reused and the user goes straight to code
        // entry. With no listener attached the method falls through and sends a new request.
        if (isCounting) {//处于倒计时阶段直接下一步
            if (accountListener != null) {
                accountListener.gotoLoginWithCode(mobile);
                return;
            }
        }
        // Blocks repeat taps while the request is in flight; both callbacks enable the button
        // again.
        btn_get_code.setEnabled(false);
        try {
            // The mobile is run through IhomeSignature.reverse, then rsaEncrypt with the embedded
            // key string and UTF-8. The result is the first argument of sendLoginSms, while the
            // JSON body carries the plain number.
            String signContent = IhomeSignature.reverse(mobile);
            String encodeContent = IhomeSignature.rsaEncrypt(signContent,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCily8VWSUKLYZH9VpABehn8s0YKGWyBmf/BeGdkrdPUEqVmfCwLhuhdB6ZNfIJxRz9TqI5OMAJ/hh52fcPiAHWpGeLpHCdSaME83eSZAQ0ymG6kcyT7/LWhr8eQCDkpqJ3kebwSmyxOGbw1VXB/7TJ1V13AC132ua35JKuDsefwwIDAQAB",
                    "UTF-8");
            JsonObject jsonParam = getRequestBody(requestBody);
            jsonParam.addProperty("mobile", mobile);
            showLoading();
            if (accountListener != null) {
                // The countdown starts as soon as the request is queued; each non-success path
                // below undoes it through cancelTimer.
                accountListener.countTimer();//启动倒计时
            }
            AccountManager.getInstance().getApi().sendLoginSms(encodeContent, jsonParam.toString()).enqueue(new Callback<HttpResponse>() {
                @Override
                public void onResponse(Call<HttpResponse> call, Response<HttpResponse> response) {
                    dismissLoading();
                    btn_get_code.setEnabled(true);
                    if (response != null && response.body() != null) {
                        HttpResponse result = response.body();
                        // Code 1 means success: the countdown is started and the user moves to
                        // code entry with the same number.
                        if (result.code == 1) {//发送成功，进入下一页
                            if (accountListener != null) {
                                accountListener.countTimer();//启动倒计时
                                accountListener.gotoLoginWithCode(mobile);
                            }
                        } else {
                            cancelTimer();//取消倒计时
                            // With no ext there is no server message, so a fixed text is shown.
                            if (response.body().ext == null) {
                                showToast("请求登陆失败，服务器未给出原因！");
                                return;
                            }
                            showToast(response.body().ext.getMsg());
                        }
                    } else {
                        showToast("请求登陆失败，服务器返回数据为空！");
                        cancelTimer();//取消倒计时
                    }
                }

                @Override
                public void onFailure(Call<HttpResponse> call, Throwable t) {
                    dismissLoading();
                    cancelTimer();//取消倒计时
                    btn_get_code.setEnabled(true);
                    showNetError(t);
                    LogUtils.d("login", "请求接口异常" + t);
                }
            });

        } catch (Exception e) {
            // Any exception from encryption, body building or queuing ends here and is only
            // printed.
            e.printStackTrace();
        }
    }

    /**
     * Stops the host's timer, resets through setTimeLeft(0), then clears isCounting directly. This
     * also covers the case where setTimeLeft returns early because the button is not bound.
     */
    public void cancelTimer() {
        if (accountListener != null) {
            accountListener.cancelTimer();
        }
        setTimeLeft(0);
        isCounting = false;
    }

    public void onLoginWithPwd() {
        String mobile = getMobile(edit_mobile);
        if (accountListener != null) {
            accountListener.gotoLoginWithPwd(mobile);
        }
    }

    /**
     * Records only whether time remains: positive sets isCounting, zero or below clears it. Before
     * initView binds the button, nothing changes.
     */
    public void setTimeLeft(int leftTime) {
        if (btn_get_code == null) {
            return;
        }
        isCounting = true;
        if (leftTime <= 0) {//倒计时结束
            isCounting = false;
        }
    }

    public static class Options {
        public String mobile;
        public int type;
        public String request;
    }

}
