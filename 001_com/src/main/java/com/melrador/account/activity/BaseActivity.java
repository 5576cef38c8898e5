/*
 * Shared base for the two login activities. It holds the common request body, the old mobile
 * number, the click-debounce timestamp and the loading dialog, and offers helpers for toasts,
 * screen width and parsing the body. doResponseLogin ends a successful login or password change by
 * closing the SDK auth page and returning the result to the caller as JSON. finish is overridden
 * so every exit, including that one, has no animation.
 */
package com.melrador.account.activity;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrador.account.http.resp.model.LoginResultModel;
import com.melrador.account.view.AccountLoading;
import com.melrador.sdk.android.core.utils.ToastUtils;

class BaseActivity extends AppCompatActivity{
    /**
     * Minimum gap in milliseconds between accepted clicks, measured against mLastClickTime.
     */
    public static final long TIME_INTERVAL = 1000;

    AccountLoading loadingView;
    long mLastClickTime = 0;
    String requestBody = "";
    String mobile = "";

    public void showLoading(){
        // The dialog is created once and reused; errors from showing or dismissing it are printed
        // and swallowed.
        if (loadingView == null) {
            loadingView = AccountLoading.newInstance();
        }
        try {
            loadingView.showLoading(this);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void dismissLoading(){
        try {
            if (loadingView != null) {
                loadingView.dismiss();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    //获取屏幕宽度，isWidth为true时返回dp值，否则返回像素值
     public int getScreenWidth(Context context, boolean isWidth) {
        // Example: a screen 1080 px wide at density 3.0 gives 360 dp; the cast truncates any
        // fraction.
        int screenWidth = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        if (!isWidth) {
            return screenWidth;
        }
        float density = outMetrics.density;
        screenWidth = (int) (screenWidth / density);
        return screenWidth;
    }

    /**
     * 获取请求包含的公共数据部分 必须通过JsonParser解析
     * request参数请用 com.google.gson.JsonParser解析
     * @return com.google.gson.JsonObject
     */
    public JsonObject getRequestBody(String requestBody) {
        try {
            // Parses a new object on every call, so adding properties never changes the stored
            // string. Text that is not a JSON object becomes an IllegalArgumentException.
            return JsonParser.parseString(requestBody).getAsJsonObject();
        } catch (Exception e){
            throw new IllegalArgumentException("请求报文传递格式有问题---->请用 正确的格式");
        }
    }

    public void doResponseLogin(LoginResultModel data, int type) {
        if (data == null){
            showToast("请求登陆失败，服务器返回数据缺失！");
            return;
        }
        // Type 0 means a login and any other value a password change; only the toast differs.
        showToast(type == 0 ? "登录成功" : "修改密码成功");
        OneKeyLoginManager.getInstance().finishAuthActivity();
        Intent intent = new Intent();
        intent.putExtra(AccountActivity.LOGIN_RESULT, new Gson().toJson(data));
        setResult(AppCompatActivity.RESULT_OK,intent);
        finish();
    }

    public void showToast(int error) {
        showToast(getString(error));
    }

    public void showToast(String content) {
        ToastUtils.showShort(content);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,0);
    }
}
