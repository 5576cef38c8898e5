/*
 * Runs the SMS-code login screen. newInstance packs Options into fragment arguments, and initData
 * reads them back to show the target number and the resend countdown. The resend button and the
 * login button each send a request built from the saved request JSON. Resend encrypts the reversed
 * mobile into a sign header and asks the host AccountListener to start or cancel its timer
 * depending on the reply. Login passes a successful result to doResponseLogin. The host is
 * captured in onActivityCreated, and setTimeLeft turns a seconds count into the resend button's
 * text, colour and enabled state.
 */
package com.melrador.account.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.melrador.account.AccountManager;
import com.melrador.account.AccountUtil;
import com.melrador.account.R;
import com.melrador.account.activity.AccountListener;
import com.melrador.log.http.resp.HttpResponse;
import com.melrador.account.http.resp.model.LoginResultModel;
import com.melrador.util.secure.sign.IhomeSignature;
import com.melrador.sdk.android.core.utils.LogUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerifyCodeFragment extends BaseFragment {
    private static final String ARGUMENT_TYPE = "type";
    private static final String ARGUMENT_MOBILE = "mobile";
    private static final String TAG = "VerifyCodeFragment";

    private int type;
    private String mobile;
    Button btn_login_code;
    AccountListener accountListener;
    /**
     * Raw request string from the arguments; each request passes it to getRequestBody and then
     * adds its own fields, so the stored value itself is never modified.
     */
    private String requestBody;
    EditText edit_mobile_code;
    TextView btn_reget_code;
    TextView txt_mobile_tip;
    ImageView img_code_clear;
    /**
     * Set to true on every setTimeLeft call, and set back to false only when the count it receives
     * is zero or below.
     */
    boolean isCounting;

    /**
     * Values go into the argument Bundle so they can be read back in initData; leftTime is later
     * read with a default of 0.
     */
    public static VerifyCodeFragment newInstance(Options options) {
        Bundle argument = new Bundle();
        argument.putInt(ARGUMENT_TYPE, options.type);
        argument.putString(ARGUMENT_MOBILE, options.mobile);
        argument.putString("request", options.request);
        argument.putInt("leftTime", options.leftTime);
        VerifyCodeFragment fragment = new VerifyCodeFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    public static class Options {
        public int type;
        public String mobile;
        public String request;
        public int leftTime;
    }

    @Override
    public void initView(View view) {
        btn_login_code = view.findViewById(R.id.btn_login_code);
        btn_login_code.setEnabled(false);
        edit_mobile_code = view.findViewById(R.id.edit_mobile_code);
        btn_reget_code = view.findViewById(R.id.btn_reget_code);
        txt_mobile_tip = view.findViewById(R.id.txt_mobile_tip);
        img_code_clear = view.findViewById(R.id.img_code_clear);
        edit_mobile_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so whitespace-only input keeps the login button disabled
                // and the clear icon hidden; for example, "  " trims to length 0.
                boolean enable = s.toString().trim().length() > 0;
                btn_login_code.setEnabled(enable);
                img_code_clear.setVisibility(enable?View.VISIBLE:View.INVISIBLE);
            }
        });
        edit_mobile_code.requestFocus();
        // The keyboard is requested 200 ms after focus, through a Handler bound to the calling
        // thread's looper.
        new Handler().postDelayed(() -> {
            InputMethodManager inputManager = (InputMethodManager) edit_mobile_code.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(edit_mobile_code, 0);
        }, 200);

        // Each click handler runs its action first and then reports the click to the analytics
        // helper.
        btn_reget_code.setOnClickListener(v -> {
            onReGetCode();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        btn_login_code.setOnClickListener(v -> {
            onCodeLogin();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        img_code_clear.setOnClickListener(v -> {
            edit_mobile_code.setText("");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AccountUtil.trackScreen("验证码登录");
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_login_code;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only an activity that implements AccountListener is kept; otherwise accountListener
        // stays null and every timer call becomes a no-op.
        if (getActivity() instanceof AccountListener) {
            accountListener = (AccountListener) getActivity();
        }
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            mobile = getArguments().getString(ARGUMENT_MOBILE);
            type = getArguments().getInt(ARGUMENT_TYPE);
            requestBody = getArguments().getString("request");
        }
        // getFormatMobile is called only for a non-null mobile; a null mobile leaves the number
        // slot in the hint empty.
        txt_mobile_tip.setText(String.format("请输入 %s 收到的手机验证码", mobile != null ? getFormatMobile(mobile):""));

        if (getArguments() != null) {
            // A missing leftTime defaults to 0, which shows the resend button enabled at once.
            setTimeLeft(getArguments().getInt("leftTime", 0));
        }
    }

    /**
     * Disables resend, starts the host timer and sends the SMS request; both callbacks re-enable
     * the button, and a rejection or network failure also cancels the timer.
     */
    public void onReGetCode() {
        btn_reget_code.setEnabled(false);
        if (accountListener != null) {
            accountListener.countTimer();
        }

        try {
            // The sign header is the mobile reversed and then RSA-encrypted with the embedded key
            // in UTF-8; an exception thrown before enqueue is only printed, and the resend button
            // stays disabled.
            String sign = IhomeSignature.rsaEncrypt(IhomeSignature.reverse(mobile),
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCily8VWSUKLYZH9VpABehn8s0YKGWyBmf" +
                            "/BeGdkrdPUEqVmfCwLhuhdB6ZNfIJxRz9TqI5OMAJ/hh52fcPiAHWpGeLpHCdSaME83eSZAQ0" +
                            "ymG6kcyT7/LWhr8eQCDkpqJ3kebwSmyxOGbw1VXB/7TJ1V13AC132ua35JKuDsefwwIDAQAB",
                    "UTF-8");
            JsonObject reqJson = getRequestBody(requestBody);
            reqJson.addProperty("mobile", mobile);
            showLoading();
            AccountManager.getInstance().getApi().sendLoginSms(sign,reqJson.toString()).enqueue(new Callback<HttpResponse>() {

                @Override
                public void onResponse(Call<HttpResponse> call, Response<HttpResponse> response) {
                    dismissLoading();
                    btn_reget_code.setEnabled(true);
                    if (response != null && response.body() != null) {
                        // A code of 1 marks success, and countTimer is then called on the listener
                        // a second time.
                        if (response.body().code == 1) {
                            if (accountListener != null) {
                                accountListener.countTimer();
                            }
                        } else {
                            // Any other code stops the countdown first, then shows ext's message,
                            // or a fallback toast when ext is null.
                            cancelTimer();
                            if (response.body().ext == null) {
                                showToast("请求登陆失败，服务器未给出原因！");
                                return;
                            }
                            showToast(response.body().ext.getMsg());
                        }
                    } else {
                        // A null response or body also cancels the timer, after the toast.
                        showToast("请求登陆失败，服务器返回数据为空！");
                        cancelTimer();
                    }
                }

                @Override
                public void onFailure(Call<HttpResponse> call, Throwable t) {
                    dismissLoading();
                    cancelTimer();
                    btn_reget_code.setEnabled(true);
                    showNetError(t);
                    LogUtils.d("login", "请求接口异常" + t);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the listener's cancelTimer. Does nothing while no AccountListener activity is
     * attached.
     */
    public void cancelTimer() {
        if (accountListener != null) {
            accountListener.cancelTimer();
        }
    }

    /**
     * Reports the code-login action with the mobile as a property; exceptions are caught here, so
     * onCodeLogin carries on regardless.
     */
    private void trackLoginCode() {
        try {
            Map<String, Object> properties = new HashMap<>();
            properties.put("mobile", mobile);
            properties.put("eventName", "验证码登录");
            properties.put("category", "登录");
            AccountUtil.trackEvent("action_login_verification_code", "验证码登录", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCodeLogin() {
        String sms = edit_mobile_code.getText().toString();

        // Tracking runs before validation, so a tap with an empty code is still reported.
        trackLoginCode();

        // Checks the untrimmed text; only a truly empty string stops the request here.
        if (TextUtils.isEmpty(sms)) {
            showToast("验证码不能为空！");
            return;
        }
        JsonObject reqJson = getRequestBody(requestBody);
        reqJson.addProperty("mobile", mobile);
        reqJson.addProperty("sms", sms);
        // The body is the saved request plus mobile, sms and a login flag of 1.
        reqJson.addProperty("login", 1);
        LogUtils.d(TAG, "onLogin: ---->");
        showLoading();

        AccountManager.getInstance().getApi().loginWithCode(reqJson.toString()).enqueue(new Callback<HttpResponse<LoginResultModel>>() {
            @Override
            public void onResponse(Call<HttpResponse<LoginResultModel>> call, Response<HttpResponse<LoginResultModel>> response) {
                dismissLoading();
                if (response != null && response.body() != null) {
                    LogUtils.d(TAG, "onResponse: --->" + response.body());
                    if (response.body().code == 1) {
                        // The result object goes to doResponseLogin with 0; a non-1 code shows
                        // ext's message, or a fallback when ext is null.
                        doResponseLogin(response.body().obj,0);
                    } else {
                        if (response.body().ext == null) {
                            showToast("请求登陆失败，服务器未给出原因！");
                            return;
                        }
                        showToast(response.body().ext.getMsg());
                    }
                } else {
                    showToast("请求登陆失败，服务器返回数据为空！");
                }
            }

            @Override
            public void onFailure(Call<HttpResponse<LoginResultModel>> call, Throwable t) {
                dismissLoading();
                showNetError(t);
                LogUtils.d("login", "请求接口异常" + t);
            }

        });
    }

    /**
     * Above 0, the button is disabled and grey with a seconds countdown (for example, 45 gives
     * "45s后重新获取"); at 0 or below, it is re-enabled with the resend text and the login colour.
     */
    public void setTimeLeft(int left) {
        LogUtils.d(TAG, "setTimeLeft: ----verify--->");
        btn_reget_code.setVisibility(View.VISIBLE);
        isCounting = true;
        // Returns early while the fragment is hidden or has no activity, because getResources
        // needs an attached fragment; isCounting stays true in that case.
        if (btn_reget_code == null
                || isHidden()
                || getActivity() == null) {
            return;
        }
        if (left <= 0) {
            isCounting = false;
            btn_reget_code.setEnabled(true);
            btn_reget_code.setText("重新获取验证码");
            btn_reget_code.setTextColor(getResources().getColor(R.color.color_login_common));
        } else {
            btn_reget_code.setEnabled(false);
            btn_reget_code.setText(String.format("%ds后重新获取", left));
            btn_reget_code.setTextColor(getResources().getColor(R.color.color_BFBFBF));
        }
    }

}
