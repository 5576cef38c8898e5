/*
 * Base class for the account-screen fragments: onCreateView inflates the layout a subclass names,
 * then calls its initView and initData in that order. It gives subclasses shared helpers: toasts,
 * phone-number input that is grouped with spaces as the user types, one lazily created loading
 * dialog, toast messages for network failures, and parsing of a JSON request string.
 * doResponseLogin ends a successful flow by handing the result back to the host activity and
 * finishing it. The lifecycle overrides at the end pass each fragment event on to the Sensors
 * analytics tracker.
 */
package com.melrador.account.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrador.account.AccountUtil;
import com.melrador.account.R;
import com.melrador.log.http.resp.exception.ResponseException;
import com.melrador.account.http.resp.model.LoginResultModel;
import com.melrador.account.view.AccountLoading;
import com.melrador.sdk.android.core.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

abstract class BaseFragment extends Fragment {
    public View mContentView;
    AccountLoading loadingView;
    private Handler mHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the container's layout params are not applied;
        // initView runs before initData so that data setup can already use the views.
        mContentView = LayoutInflater.from(getActivity()).inflate(getContentLayoutRes(), null);
        initView(mContentView);
        initData();
        return mContentView;
    }

    public abstract int getContentLayoutRes();// 资源文件获取

    public abstract void initView(View view);// 初始化view

    public abstract void initData();

    /**
     * @param resId 显示提示文字
     */
    public void showToast(int resId) {
        showToast(getActivity().getString(resId));
    }

    /**
     * @param message 显示提示文字
     */
    public void showToast(String message) {
        ToastUtils.showShort(message);
    }

    protected void checkMobileStatus(final EditText edit_mobile, final ImageView img_mobile_clear) {
        edit_mobile.addTextChangedListener(new TextWatcher() {
            // setText below calls afterTextChanged again; flipping this flag means the nested call
            // sees false and skips formatting. For example, the user types a digit, flag becomes
            // true and setText runs; the nested call sets it back to false and returns without a
            // second setText, which prevents an endless loop.
            boolean flag;// 交替切换，避免 setText 再次触发格式化

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Spaces inserted by earlier formatting are removed so that validation, the hook
                // and reformatting all see digits only.
                String mobile = s.toString().replaceAll(" ", "");
                if (!TextUtils.isEmpty(mobile)) {
                    img_mobile_clear.setVisibility(View.VISIBLE);
                } else {
                    img_mobile_clear.setVisibility(View.GONE);
                }
                changeMobileStatus(mobile);
                // The background goes back to the normal drawable only when the field is empty or
                // the number passes AccountUtil.isMobileV; otherwise the current background is
                // left as it is.
                if (TextUtils.isEmpty(mobile) || AccountUtil.isMobileV(mobile)) {
                    edit_mobile.setBackgroundResource(R.drawable.ic_login_edt_bg);
                }
                // Returning here leaves the flag unchanged, so clearing the field does not shift
                // the alternation.
                if (TextUtils.isEmpty(mobile)) {
                    return;
                }
                flag = !flag;
                if (flag) {
                    String mobileFormat = getFormatMobile(mobile);
                    edit_mobile.setText(mobileFormat);
                    edit_mobile.setSelection(mobileFormat.length());
                }
            }
        });
    }

    /**
     * Subclass hook, called on every edit with the space-free number; the default does nothing.
     */
    protected void changeMobileStatus(String mobile) {

    }

    /**
     * Groups the digits as 3-4-4. For example, "13812345678" becomes "138 12345678" after the
     * first insert and "138 1234 5678" after the insert at 8. "13812" becomes "138 12", and input
     * of three or fewer characters is returned unchanged.
     */
    protected String getFormatMobile(String mobile) {
        StringBuilder mobileBuilder = new StringBuilder(mobile);
        if (mobileBuilder.length() > 7) {
            mobileBuilder.insert(3, " ");
            mobileBuilder.insert(8, " ");
        } else if (mobile.length() > 3) {
            mobileBuilder.insert(3, " ");
        }
        return mobileBuilder.toString();
    }

    /**
     * Returns "" for a null field, so callers get no null; spaces are stripped so the result
     * matches the unformatted number.
     */
    protected String getMobile(EditText edit_mobile) {
        if (edit_mobile != null)
            return edit_mobile.getText().toString().trim().replaceAll(" ", "");
        else return "";
    }

    /**
     * One AccountLoading instance is created on first use and reused; any exception from showing
     * it is printed instead of thrown.
     */
    public void showLoading() {
        if (loadingView == null) {
            loadingView = AccountLoading.newInstance();
        }
        try {
            loadingView.showLoading(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消dialog
     */
    public void dismissLoading() {
        if (loadingView != null) {
            loadingView.dismiss();
        }
    }

    /**
     * 通用的访问异常提示
     */
    protected void showNetError(Throwable t) {
        if (t instanceof UnknownHostException) {
            showToast("请求接口异常:连接不到服务器！\n" + t.getMessage());
        } else if (t instanceof SocketTimeoutException) {
            showToast("请求接口异常:" + "连接服务器响应超时，请尝试重试！");
        } else if (t instanceof ConnectException) {
            showToast("请求接口异常:连接服务器失败！\n" + t.getMessage());
        } else if (t instanceof HttpException) {
            // HTTP 错误不提示
        } else if (t instanceof ResponseException) {
            showToast(t.getMessage());
        } else {
            showToast("请求接口异常");
        }
    }

    /**
     * Every call parses afresh and returns a new object, so callers can add properties without
     * changing the source string. Text that is not a JSON object is reported as
     * IllegalArgumentException.
     */
    public JsonObject getRequestBody(String request) {
        try {
            return JsonParser.parseString(request).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalArgumentException("请求报文传递格式有问题---->请用 正确的格式");
        }
    }

    /**
     * A null result shows a toast and leaves the screen open. Otherwise type 0 shows the
     * login-success text and any other value shows the password-changed text. It then closes the
     * one-key-login auth page, returns RESULT_OK with the result serialised by Gson under
     * "login_result", and finishes the host activity.
     */
    public void doResponseLogin(LoginResultModel obj, int type) {
        if (obj == null) {
            showToast("请求登陆失败，服务器返回数据缺失！");
            return;
        }
        showToast(type==0?"登录成功":"修改密码成功");
        OneKeyLoginManager.getInstance().finishAuthActivity();
        Intent intent = new Intent();
        intent.putExtra("login_result", new Gson().toJson(obj));
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * These four overrides each call the superclass first and then report the event to
     * SensorsDataAutoTrackHelper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
