/*
 * Shows the settings screen: app version, an about page, account management and logout. The
 * account row, the logout row and three dividers are shown only when the stored user has a
 * non-empty access token. Logout goes through LoginManager with request code 5. When onResult
 * later receives type 5, the stored user is replaced by a fresh UserInfoModel, the account rows
 * are hidden and the screen closes. A Handler and two JPush callbacks set tags or an alias, and
 * they retry after 60 seconds when JPush reports code 6002 while the network is up.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.melrador.R;
import com.melrador.logic.http.HttpConfig;
import com.melrador.logic.http.ResponseData;
import com.melrador.model.UserInfoModel;
import com.melrador.repository.user.UserResource;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.activity.setting.ExplorerActivity;
import com.melrador.ui.activity.verify.PasswordManagerActivity;
import com.melrador.util.AppUtils;
import com.melrador.util.DeviceUtils;
import com.melrador.util.GATracker;
import com.melrador.util.LogUtil;
import com.melrador.util.LoginManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.LinkedHashSet;
import java.util.Set;

@Deprecated
public class SettingActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "SettingActivity";

    private TextView mVersionView;
    private View mAboutView;
    private View mLogoutView;
    private View mAccountLayout;
    private View mDivider;
    private View mDivider1;
    private View mDivider2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        init();
        dismissLoading();
        setTitleContent(R.string.setting);
        initVersion();
        // Visibility is decided once here from the stored login state. Later changes are applied
        // only by the logout result.
        if(checkLoginState()) {
            mLogoutView.setVisibility(View.VISIBLE);
            mAccountLayout.setVisibility(View.VISIBLE);
            mDivider1.setVisibility(View.VISIBLE);
            mDivider2.setVisibility(View.VISIBLE);
            mDivider.setVisibility(View.VISIBLE);
        }else {
            mAccountLayout.setVisibility(View.GONE);
            mDivider1.setVisibility(View.GONE);
            mDivider2.setVisibility(View.GONE);
            mLogoutView.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResult(int dataType, ResponseData data){
        int code = data.code;
        switch (dataType){
            // 5 is the request code this class passes to LoginManager.logout, so only the logout
            // result is handled here and other types are ignored.
            case 5:
                showToast(R.string.exit_login_success);
                // Replaces the stored user with a fresh model before hiding the account rows and
                // closing.
                UserInfoModel model = new UserInfoModel();
                UserResource.saveUserInfo(model);
                mLogoutView.setVisibility(View.GONE);
                mDivider.setVisibility(View.GONE);
                mAccountLayout.setVisibility(View.GONE);
                mDivider1.setVisibility(View.GONE);
                mDivider2.setVisibility(View.GONE);
                gaFinish();
                break;
        }
    }

    @Override
    public void initView(){
        mVersionView = (TextView)findViewById(R.id.tv_version);
        mAboutView = findViewById(R.id.layout_about);
        mLogoutView = findViewById(R.id.layout_logout);
        mDivider = findViewById(R.id.divider);
        mDivider1 = findViewById(R.id.divider_1);
        mDivider2 = findViewById(R.id.divider_2);
        mAccountLayout = findViewById(R.id.account_layout);
    }

    @Override
    public void setOnClickListener(){
        mLeftText.setOnClickListener(this);
        mAboutView.setOnClickListener(this);
        mLogoutView.setOnClickListener(this);
        mAccountLayout.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(KeyEvent.KEYCODE_BACK == keyCode){
            gaFinish();
            return true;
        }
        return  super.onKeyDown(keyCode, event);
    }

    private void initVersion(){
        String version = AppUtils.getAppVersionName(this);
        // The version name is formatted into the R.string.version resource.
        mVersionView.setText(getString(R.string.version, version));
    }

    private boolean checkLoginState(){
        UserInfoModel user = UserResource.getUserInfo();
        // Logged in means a stored user with a non-empty access token. A null user counts as
        // logged out.
        if (user != null && !TextUtils.isEmpty(user.getAccessToken())) {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        GATracker gaTracker = new GATracker(this);
        gaTracker.sendTracker("/设置");
    }

    /**
     * What codes for mHandler messages. obj carries the alias String or the tag Set.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_text:
                gaFinish();
                break;
            case R.id.account_layout:
                startActivity(new Intent(this, PasswordManagerActivity.class));
                break;
            case R.id.layout_about:
                Intent aboutIntent = new Intent(this, ExplorerActivity.class);
                aboutIntent.putExtra("title", getString(R.string.about_aihome));
                // ExplorerActivity receives the page title and the URL through the title and url
                // extras.
                aboutIntent.putExtra("url", HttpConfig.ABOUT_URL);
                startActivity(aboutIntent);
                break;
            case R.id.layout_logout:

                // The logout row is made visible only when checkLoginState found a non-null stored
                // user in onCreate.
                UserInfoModel user = UserResource.getUserInfo();
                String phone = user.getMoblieNumber();
                String refreshToken = user.getRefreshToken();
                LoginManager manager = new LoginManager(this);
                // Passes the number and refresh token with request code 5, the type that onResult
                // handles.
                manager.logout(5, phone, refreshToken);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Code 0 is success. On 6002, logged as a timeout, the same tag set is posted back to mHandler
     * after 60 seconds (1000 * 60 ms) if the device is online. Other codes are only logged.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {

            switch (code) {
            case 0:
                Log.i(TAG, "Set tag success");
                break;

            case 6002:
                Log.i(TAG, "Failed to set tags due to timeout. Try again after 60s.");
                if (DeviceUtils.isNetworkConnected(getApplicationContext())) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags),
                            1000 * 60);
                } else {
                    Log.i(TAG, "No network");
                }
                break;

            default:
                LogUtil.i(TAG, "Failed with errorCode = " + code);    
            }

        }

    };

    /**
     * Same retry scheme for the alias: 6002 reposts MSG_SET_ALIAS with the same alias after 60
     * seconds when online.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {

            switch (code) {
            case 0:
                Log.i(TAG, "Set tag and alias success");
                break;

            case 6002:
                Log.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                if (DeviceUtils.isNetworkConnected(getApplicationContext())) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias),
                            1000 * 60);
                } else {
                    Log.i(TAG, "No network");
                }
                break;

            default:
                LogUtil.i(TAG, "Failed with errorCode = " + code);    
            }
        }
    };

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs the activity. Each message sets only one of alias or tags and passes null
     * for the other.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_SET_ALIAS:
                Log.d(TAG, "Set alias in handler.");
                JPushInterface.setAliasAndTags(getApplicationContext(),
                        (String) msg.obj, null, mAliasCallback);
                break;

            case MSG_SET_TAGS:
                Log.d(TAG, "Set tags in handler.");
                JPushInterface.setAliasAndTags(getApplicationContext(),
                        null, (Set<String>) msg.obj, mTagsCallback);
                break;

            default:
                Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    @SuppressWarnings("deprecation")
    private void setTag() {
    	// Posts a new empty LinkedHashSet as the tags, so JPush is called from the Handler and any
    	// retry follows the same path.
    	Set<String> tags = new LinkedHashSet<String>();
        // 调用 JPush 接口来设置标签
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tags));
    }

    @SuppressWarnings("deprecation")
    private void setAlias() {
        // Posts the alias through mHandler in the same way as setTag, so the JPush call and its
        // retries run on the Handler.
        String alias = "";

        // 调用JPush接口设置alias
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }
}
