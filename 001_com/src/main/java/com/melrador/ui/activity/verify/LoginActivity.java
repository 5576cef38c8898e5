/*
 * Runs a one-key login for the app and stores the signed-in user. onCreate reads ACCOUNT_SDK_APPID
 * from the manifest meta-data and the API host from the enabled config, and finishes at once if
 * either is missing. Otherwise it initializes the one-key login SDK and has AccountManager launch
 * the login screen with LOGIN_REQUEST_CODE. The outcome comes back in onActivityResult. There the
 * JSON "login_result" extra is parsed, saved, used to update push tags and alias, and announced to
 * broadcast receivers, customer service, the event center and the logger. After the early checks
 * in onCreate, and after any result is handled, the activity finishes without a transition
 * animation.
 */
package com.melrador.ui.activity.verify;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.google.gson.Gson;
import com.melrador.account.AccountManager;
import com.melrador.app.EventCenterManager;
import com.melrador.log.LoggerManager;
import com.melrador.logic.http.CallBackListener;
import com.melrador.logic.http.HttpAction;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.ResponseData;
import com.melrador.model.UserInfoModel;
import com.melrador.repository.user.UserResource;
import com.melrador.resource.ConfigResource;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.sdk.android.core.utils.LogUtils;
import com.melrador.service.push.PushManager;
import com.melrador.ui.activity.BaseActivity;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.util.LoginManager;
import com.melrador.util.helper.CustomerServiceHelper;

@Page(name = "登录")
@Route(path = "/user/login")
public class LoginActivity extends BaseActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Passed to launchLogin and checked again in onActivityResult. A result carrying any other
     * code is ignored apart from finishing.
     */
    public static final int LOGIN_REQUEST_CODE = 101;
    public static final String FROM_TYPE_KEY = "from_type";

    public static final int FROM_TYPE_MAIN = 0;
    public static final int FROM_TYPE_OTHER = 1;
    private int type = FROM_TYPE_MAIN;

 

    /**
     * These BaseActivity hooks are left empty; all setup for this screen happens in onCreate.
     */
    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null value means the package lookup failed or the manifest declares no meta-data at
        // all.
        Bundle bundle = getMetaBundle();
        if (bundle == null) {
            LogUtils.w(TAG,"meta is null please add ACCOUNT_SDK_APPID in manifest of android or **** ios");
            finish();
            return;
        }
        String appId = bundle.getString("ACCOUNT_SDK_APPID");
        if (TextUtils.isEmpty(appId)) {
            LogUtils.w(TAG,"meta is null please add ACCOUNT_SDK_APPID in manifest of android or **** ios");
            finish();
            return;
        }
        String baseHost = ConfigResource.getEnableConfigInfo().getApiServer();
        if (TextUtils.isEmpty(baseHost)) {
            LogUtils.w(TAG,"meta is null please add ACCOUNT_SDK_BASE_HOST in manifest of android or **** ios");

            finish();
            return;
        }
        // When the intent has no FROM_TYPE_KEY extra, type falls back to FROM_TYPE_MAIN.
        type = getIntent().getIntExtra(FROM_TYPE_KEY, FROM_TYPE_MAIN);

        String mobile = UserResource.getMobileNumber();
        // The init callback only logs its status; the login screen is launched right after,
        // without waiting for init to complete.
        OneKeyLoginManager.getInstance().init(this, appId, (code, result) -> LogUtils.d(TAG,"getInitStatus: ------>" + result));
        AccountManager.getInstance()
                .launchLogin(new AccountManager.Options(this, baseHost)
                        .setRequestBody(new Gson().toJson(new HttpBaseRequest()))
                        .setDebug(false)
                        .setDarkMode(true)
                        .setMobile(mobile)
                        .setRequestCode(LOGIN_REQUEST_CODE));

    }

    /**
     * Returns null when getApplicationInfo throws NameNotFoundException, and also when the
     * application has no meta-data, since metaData is then null.
     */
    private Bundle getMetaBundle() {
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            return appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logs a boolean telling whether this result is a successful login.
        LogUtils.d(TAG,resultCode == Activity.RESULT_OK && requestCode == LOGIN_REQUEST_CODE);
        if (data != null) {
            LogUtils.d(TAG,data.toString());
        }

        // Only RESULT_OK together with LOGIN_REQUEST_CODE is processed. A cancelled login or a
        // foreign request code falls straight through to finish().
        if (resultCode == Activity.RESULT_OK && requestCode == LOGIN_REQUEST_CODE) {
            if (data != null) {
                String loginResult = data.getStringExtra("login_result");
                Gson gson = new Gson();
                // Gson returns null for a null or empty string, so a missing "login_result" extra
                // ends in the error toast and finish().
                UserInfoModel userInfo = gson.fromJson(loginResult, UserInfoModel.class);
                if (userInfo == null) {
                    ToastHelper.showToast("请求登陆失败，服务器返回数据缺失！");
                    finish();
                    return;
                }
                PushManager.getInstance().setTags(userInfo.getTag());
                // The mobile value is copied into the mobile-number field before the user info is
                // saved.
                userInfo.setMoblieNumber(userInfo.getMobile());
                UserResource.saveUserInfo(userInfo);
                // Sends the alias delete request, which then re-adds the same alias in either of
                // its callbacks.
                deleteAlias(userInfo.getMobile());
                Intent intent = new Intent();
                intent.setAction("action.user.login");
                sendBroadcast(intent);
                // Passes the user as read back from UserResource, after the save, rather than the
                // local parsed object.
                CustomerServiceHelper.userLogin(UserResource.getUserInfo());

                EventCenterManager.sendLoginEvent();
                LoggerManager.getInstance().setMobile(userInfo.getMobile());
                LoggerManager.getInstance().setToken(userInfo.getAccessToken());
            }
        }
        finish();
    }
    
    /**
     * Sends DELETE_ALIAS_ACTION for the alias through LoginManager. Both onResult, whatever its
     * code, and onError call addAlias with the same alias, so the alias is registered again
     * whatever the server replies.
     */
    private void deleteAlias(String alias) {
        LoginManager loginManager = new LoginManager(new CallBackListener() {

            @Override
            public void onResult(int code, ResponseData responseData) {
                PushManager.getInstance().addAlias(alias);
            }

            @Override
            public void onError() {
                Log.d(TAG,"Jpush delete_alias onError: " + alias);
                PushManager.getInstance().addAlias(alias);
            }
        });
        loginManager.deleteAlias(HttpAction.DELETE_ALIAS_ACTION, alias);
    }
    
    /**
     * Covers every finish() call, including the early returns in onCreate, so the screen always
     * closes without an exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,0);
    }
}
