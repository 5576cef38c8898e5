/*
 * Password-change screen: the user enters an SMS code and the new password twice, and text
 * watchers keep the submit button's enabled state and the error styling current. onChangePwd
 * validates the fields, adds "sms" and "password" to a copy of the JSON request passed in the
 * arguments, posts it through changePassword, and on success finishes through doResponseLogin with
 * type 1. onReGetCode resends the code with smsType 3 and starts or cancels the countdown through
 * the host activity, if it implements AccountListener. setTimeLeft turns a remaining-seconds value
 * into the resend button's label and state. initData must have read requestBody before either
 * request is sent.
 */
package com.melrador.account.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.melrador.sdk.android.core.utils.LogUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePwdFragment extends BaseFragment {
    ImageView img_pwd_status_1, img_pwd_status_2, img_code_clear;
    EditText edit_mobile_code, edit_password_1, edit_password_2;
    Button btn_change_pwd;
    TextView btn_reget_code, txt_input_error;
    String requestBody;
    /**
     * Set to true on every setTimeLeft call and back to false only when a non-positive value
     * reaches the button update.
     */
    boolean isCounting;
    boolean pwdHide1 = true;
    boolean pwdHide2 = true;
    /**
     * Counts as true while either password field is empty; only the code watcher reads it.
     */
    boolean isPwdSame;
    boolean isCodeEdit;
    AccountListener accountListener;
    private static final String TAG="ChangePwdFragment";
    /**
     * Shared by both password fields. It enables the button when the code and both passwords are
     * non-empty, without checking that they match; onChangePwd checks that. Each edit also clears
     * the red error styling, hides the error text and shows each eye icon only while its field has
     * text.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(edit_password_2.getText().toString()) || TextUtils.isEmpty(edit_password_1.getText().toString())) {
                isPwdSame = true;
            } else {
                isPwdSame = TextUtils.equals(edit_password_1.getText().toString(), edit_password_2.getText().toString());
            }
            btn_change_pwd.setEnabled(!TextUtils.isEmpty(edit_mobile_code.getText().toString().trim()) && !TextUtils.isEmpty(edit_password_1.getText().toString()) && !TextUtils.isEmpty(edit_password_2.getText().toString()));
            edit_password_2.setBackgroundResource(R.drawable.ic_login_edt_bg);
            edit_password_1.setBackgroundResource(R.drawable.ic_login_edt_bg);
            txt_input_error.setVisibility(View.INVISIBLE);
            changePwdStatus(edit_password_2, img_pwd_status_2);
            changePwdStatus(edit_password_1, img_pwd_status_1);
        }
    };

    /**
     * Only options.request is put into the arguments, under "request", which initData reads back.
     */
    public static ChangePwdFragment newInstance(Options options) {
        Bundle args = new Bundle();
        args.putString("request", options.request);
        ChangePwdFragment fragment = new ChangePwdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView(View view) {
        btn_change_pwd = view.findViewById(R.id.btn_change_pwd);
        // Starts disabled; only the text watchers enable it.
        btn_change_pwd.setEnabled(false);
        edit_mobile_code = view.findViewById(R.id.edit_mobile_code);
        btn_reget_code = view.findViewById(R.id.btn_reget_code);
        edit_password_1 = view.findViewById(R.id.edit_password_1);
        edit_password_2 = view.findViewById(R.id.edit_password_2);
        img_pwd_status_1 = view.findViewById(R.id.img_pwd_status_1);
        img_pwd_status_2 = view.findViewById(R.id.img_pwd_status_2);
        txt_input_error = view.findViewById(R.id.txt_input_error);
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
                // Here the button also needs isPwdSame. For example, with passwords "a" and "b",
                // typing a code leaves the button disabled.
                isCodeEdit = s.toString().trim().length() > 0;
                img_code_clear.setVisibility(isCodeEdit ? View.VISIBLE : View.INVISIBLE);
                btn_change_pwd.setEnabled(isCodeEdit && isPwdSame && !TextUtils.isEmpty(edit_password_1.getText().toString()) && !TextUtils.isEmpty(edit_password_2.getText().toString()));
            }
        });
        edit_password_1.addTextChangedListener(textWatcher);
        edit_password_2.addTextChangedListener(textWatcher);
        // pwdHide1 true means the text is currently masked, so a tap reveals it. Changing the
        // input type can move the cursor, so setSelection puts it back at the end.
        img_pwd_status_1.setOnClickListener(v -> {
            if (pwdHide1) {
                edit_password_1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                edit_password_1.setSelection(edit_password_1.getText().length());
                img_pwd_status_1.setImageResource(R.mipmap.ic_pwd_show);
            } else {
                edit_password_1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                edit_password_1.setSelection(edit_password_1.getText().length());
                img_pwd_status_1.setImageResource(R.mipmap.ic_pwd_hide);
            }
            pwdHide1 = !pwdHide1;
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        img_pwd_status_2.setOnClickListener(v -> {
            if (pwdHide2) {
                edit_password_2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                edit_password_2.setSelection(edit_password_2.getText().length());
                img_pwd_status_2.setImageResource(R.mipmap.ic_pwd_show);
            } else {
                edit_password_2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                edit_password_2.setSelection(edit_password_2.getText().length());
                img_pwd_status_2.setImageResource(R.mipmap.ic_pwd_hide);
            }
            pwdHide2 = !pwdHide2;
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        btn_reget_code.setOnClickListener(v -> {
            onReGetCode();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        btn_change_pwd.setOnClickListener(v -> {
            onChangePwd();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        img_code_clear.setOnClickListener(v -> {
            edit_mobile_code.setText("");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    /**
     * The icon is shown only when the field holds non-whitespace text; whitespace alone hides it.
     */
    private void changePwdStatus(EditText et, ImageView img) {
        if (!TextUtils.isEmpty(et.getText().toString().trim())) {
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }
    }
    /**
     * Reads "mobileNum" from the request JSON. Any failure, such as a missing key or bad JSON, is
     * printed, so tracking never stops the submit.
     */
    private void trackChangePwd() {
        try {
            JsonObject firstSmsRequest = getRequestBody(requestBody);
            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put("mobile", firstSmsRequest.get("mobileNum").getAsString());
            eventMap.put("eventName", "修改密码");
            eventMap.put("category", "密码管理");
            AccountUtil.trackEvent("action_password_change", "修改密码", eventMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_change_pwd;
    }

    /**
     * The listener is kept only when the host activity implements AccountListener; otherwise it
     * stays null and every timer call is skipped.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof AccountListener) {
            accountListener = (AccountListener) getActivity();
        }
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            requestBody = getArguments().getString("request");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AccountUtil.trackScreen("密码管理");
    }

    /**
     * 重新发送验证码
     */
    public void onReGetCode() {
        // The button is disabled and the host countdown started before the request. On success
        // countTimer is called again; on any failure cancelTimer resets the countdown and the
        // button is enabled again.
        btn_reget_code.setEnabled(false);
        if (accountListener != null) {
            accountListener.countTimer();
        }
        try {
            JsonObject firstSmsRequest = getRequestBody(requestBody);
            // The property is added to a fresh parse of requestBody, so the stored string keeps no
            // smsType.
            firstSmsRequest.addProperty("smsType", 3);
            showLoading();
            AccountManager.getInstance().getApi().sendLoginSms("sign", firstSmsRequest.toString()).enqueue(new Callback<HttpResponse>() {
                @Override
                public void onResponse(Call<HttpResponse> call, Response<HttpResponse> response) {
                    dismissLoading();
                    btn_reget_code.setEnabled(true);
                    if (response != null && response.body() != null) {
                        // A code of 1 means the code was sent; any other code cancels the timer
                        // and shows ext's message, or a generic text when ext is missing.
                        if (response.body().code == 1) {
                            if (accountListener != null) {
                                accountListener.countTimer();
                            }
                            showToast("验证码发送成功");
                        } else {
                            cancelTimer();
                            if (response.body().ext == null) {
                                showToast("请求登陆失败，服务器未给出原因！");
                                return;
                            }
                            showToast(response.body().ext.getMsg());
                        }
                    } else {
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
     * setTimeLeft(0) restores the resend button's text, colour and enabled state before the host
     * is asked to stop its timer.
     */
    public void cancelTimer() {
        setTimeLeft(0);
        if (accountListener != null) {
            accountListener.cancelTimer();
        }
    }

    /**
     * 密码修改
     */
    public void onChangePwd() {

        // Tracking runs before validation, so every tap is recorded even when the checks below
        // reject the input.
        trackChangePwd();

        String code = edit_mobile_code.getText().toString();
        if (TextUtils.isEmpty(code)) {
            showToast("验证码不能为空！");
            return;
        }
        // Empty or mismatched passwords only get red backgrounds and the error text; the shared
        // watcher clears them on the next edit.
        if (TextUtils.isEmpty(edit_password_1.getText().toString()) || TextUtils.isEmpty(edit_password_2.getText().toString())) {
            edit_password_2.setBackgroundResource(R.drawable.ic_login_edt_bg_error);
            edit_password_1.setBackgroundResource(R.drawable.ic_login_edt_bg_error);
            txt_input_error.setVisibility(View.VISIBLE);
            return;
        }
        if (!TextUtils.equals(edit_password_1.getText().toString(), edit_password_2.getText().toString())) {
            edit_password_2.setBackgroundResource(R.drawable.ic_login_edt_bg_error);
            edit_password_1.setBackgroundResource(R.drawable.ic_login_edt_bg_error);
            txt_input_error.setVisibility(View.VISIBLE);
            return;
        }
        JsonObject changeJson = getRequestBody(requestBody);
        changeJson.addProperty("sms", code);
        // Field 1 is sent because the check above has already made both fields equal.
        changeJson.addProperty("password", edit_password_1.getText().toString());
        LogUtils.d(TAG, "onChangePwd: ---->");
        showLoading();
        AccountManager.getInstance().getApi().changePassword(
                changeJson.toString()
        ).enqueue(new Callback<HttpResponse<LoginResultModel>>() {
            @Override
            public void onResponse(Call<HttpResponse<LoginResultModel>> call,
                                   Response<HttpResponse<LoginResultModel>> response) {
                dismissLoading();
                if (response != null && response.body() != null) {
                    LogUtils.d(TAG, "onResponse: --->"+response.body());
                    if (response.body().code == 1) {
                        // Type 1 selects the password-changed toast; the host activity then
                        // receives the returned LoginResultModel and finishes.
                        doResponseLogin(response.body().obj, 1 );
                    } else {
                        if (response.body().ext == null) {
                            showToast("修改密码失败");
                            return;
                        }
                        showToast(response.body().ext.getMsg());
                    }
                } else {
                    showToast("修改密码失败");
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
     * When the button is missing, the fragment is hidden or it has no activity, the method returns
     * after setting isCounting to true. For example, left=5 shows "5s后重新获取", disabled and grey;
     * left=0 re-enables the button with the resend text in the common colour.
     */
    public void setTimeLeft(int left) {
        LogUtils.d(TAG, "setTimeLeft: ----verify--->");
        isCounting = true;
        if (btn_reget_code == null || isHidden() || getActivity() == null) {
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


    /**
     * Construction options for newInstance, which copies only request into the arguments.
     */
    public static class Options {
        public int type;
        public String mobile;
        public String request;
    }
}
