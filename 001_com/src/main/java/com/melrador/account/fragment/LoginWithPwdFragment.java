/*
 * Runs password login: the user enters a mobile number and a password. onLogin records an
 * analytics event, checks both fields, posts them with the request template from the arguments,
 * and passes a successful result to doResponseLogin. initView binds the views and listeners so the
 * login button is enabled only when both fields hold something plausible, and an icon switches the
 * password between hidden and shown. initData pre-fills the number from the arguments, and
 * onActivityCreated keeps the host activity when it implements AccountListener.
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
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.sdk.android.core.utils.LogUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @desc 密码登录页面
 */
@Page(name = "密码登录")
public class LoginWithPwdFragment extends BaseFragment {

    private static final String TAG = "LoginWithPwdFragment";
    EditText edit_mobile,edit_password;
    Button btn_login;
    ImageView img_mobile_clear,img_pwd_status;
    TextView txt_input_error;
    AccountListener accountListener;
    /**
     * Starts true to match a hidden password field; onHidePwd flips it after each switch.
     */
    boolean pwdHide=true;//密码隐藏状态

    /**
     * Unlike the code-login screen, no type is stored: only "request" and "mobile", which onLogin
     * and initData read back.
     */
    public static LoginWithPwdFragment newInstance(Options options) {
        Bundle bundle = new Bundle();
        bundle.putString("request", options.request);
        bundle.putString("mobile", options.mobile);
        LoginWithPwdFragment loginWithPwdFrament = new LoginWithPwdFragment();
        loginWithPwdFrament.setArguments(bundle);
        return loginWithPwdFrament;
    }

    @Override
    public void initView(View view) {
        edit_mobile = view.findViewById(R.id.edit_mobile);
        btn_login = view.findViewById(R.id.btn_login);
        img_mobile_clear = view.findViewById(R.id.img_mobile_clear);
        txt_input_error = view.findViewById(R.id.txt_input_error);
        edit_password=view.findViewById(R.id.edit_password);
        img_pwd_status=view.findViewById(R.id.img_pwd_status);
        edit_mobile.setOnFocusChangeListener((v, hasFocus) -> {
            // The clear icon shows only when the field gains focus while non-empty; any other
            // focus change hides it.
            if (!TextUtils.isEmpty(edit_mobile.getText().toString().trim()) && hasFocus) {
                img_mobile_clear.setVisibility(View.VISIBLE);
            } else {
                img_mobile_clear.setVisibility(View.GONE);
            }
        });
        edit_mobile.requestFocus();
        checkMobileStatus(edit_mobile, img_mobile_clear);
        edit_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-runs changeMobileStatus so the login button also reacts to password edits,
                // not just to number edits. The eye icon appears only while the trimmed password
                // is non-empty.
                changeMobileStatus(getMobile(edit_mobile));
                img_pwd_status.setVisibility(s.toString().trim().length()>0?View.VISIBLE:View.GONE);
            }
        });
        img_mobile_clear.setOnClickListener(v -> {
            edit_mobile.setText("");
            edit_mobile.requestFocus();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        img_pwd_status.setOnClickListener(v-> {
            onHidePwd();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        btn_login.setOnClickListener(v -> {
            onLogin();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_login_with_pwd;
    }

    @Override
    protected void changeMobileStatus(String mobileNum) {
        if (TextUtils.isEmpty(mobileNum) || AccountUtil.isMobileV(mobileNum)) {
            txt_input_error.setVisibility(View.INVISIBLE);
        }
        // On only with a non-empty password and a number of at least five characters without
        // spaces. Password "a" with "138 00" enables it, while an empty password keeps it off
        // whatever the number. A password of only spaces counts as non-empty, here and in onLogin.
        btn_login.setEnabled(!TextUtils.isEmpty(edit_password.getText().toString()) &&
                !TextUtils.isEmpty(mobileNum) && mobileNum.trim().replaceAll(" ", "").length() >= 5);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof AccountListener) {
            accountListener = (AccountListener) getActivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AccountUtil.trackScreen("密码登录");
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            String phoneNum = getArguments().getString("mobile");
            if (!TextUtils.isEmpty(phoneNum)) {
                edit_mobile.setText(phoneNum);
            }
        }
    }

    public void onLogin() {
        String mobile = getMobile(edit_mobile);
        String pwd=edit_password.getText().toString();

        Map<String,Object> propertiesParams = new HashMap<>();
        propertiesParams.put("mobile", mobile);
        propertiesParams.put("eventName", "密码登录");
        propertiesParams.put("category", "登录");
        // The event is sent before any check, so taps rejected below are recorded too.
        AccountUtil.trackEvent("action_login_password", "密码登录", propertiesParams);

        if (!AccountUtil.isMobileV(mobile)) {
            edit_mobile.setBackgroundResource(R.drawable.ic_login_edt_bg_error);
            txt_input_error.setVisibility(View.VISIBLE);
            return;
        }
        if(TextUtils.isEmpty(pwd)){
            showToast("请输入密码");
            return;
        }
        // Without arguments there is no request template, so the login stops with no message.
        if(getArguments()==null){
            return;
        }
        // The body is the "request" template with mobile and password added as properties.
        JsonObject jsonParam = getRequestBody(getArguments().getString("request"));
        jsonParam.addProperty("mobile", mobile);
        jsonParam.addProperty("password", pwd);
        LogUtils.d(TAG,"onLogin");
        showLoading();
        AccountManager.getInstance().getApi().userLogin(jsonParam.toString()).enqueue(new Callback<HttpResponse<LoginResultModel>>() {
            @Override
            public void onResponse(Call<HttpResponse<LoginResultModel>> call, Response<HttpResponse<LoginResultModel>> response) {
                dismissLoading();
                if (response != null && response.body()!=null) {
                    HttpResponse<LoginResultModel> result = response.body();
                    // Code 1 means success: the result object goes to doResponseLogin with 0,
                    // which the inline note marks as password login.
                    if (result.code == 1) {//登陆成功，进入下一页
                        doResponseLogin(response.body().obj, 0);//密码登陆
                    }else {
                        // With no ext there is no server message, so a fixed text is shown.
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
                // Loading is dismissed first so the network error is not hidden behind it.
                dismissLoading();
                showNetError(t);
                LogUtils.d("login", "请求接口异常" + t);
            }
        });
    }

    /**密码显示隐藏切换
     *
     */
    public void onHidePwd(){
        // After each input type change the selection is set to the end of the text, keeping the
        // cursor after the last character; the icon then shows the new state.
        if(pwdHide){
            edit_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            edit_password.setSelection(edit_password.getText().length());
            img_pwd_status.setImageResource(R.mipmap.ic_pwd_show);
        }else{
            edit_password.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD);
            edit_password.setSelection(edit_password.getText().length());
            img_pwd_status.setImageResource(R.mipmap.ic_pwd_hide);
        }
        pwdHide=!pwdHide;
    }

    /**
     * Inputs for newInstance; mobile may be empty, and there is no type field on this screen.
     */
    public static class  Options{
        public String mobile;
        public String request;
    }

}
