/*
 * Runs the settings screen. Setting rows share one click handler that checks login state, clears
 * caches, opens the share popup, dials support, opens other screens or logs out. Each resume
 * recomputes the cache size label and shows the logout button only while logged in. Logout sends a
 * LoginManager request whose success and error callbacks both run logoutResult, which sends
 * analytics, resets the stored user, broadcasts a logout event and closes the screen. Password
 * change checks the manifest meta-data and the configured API server first, then hands off to
 * AccountManager.
 */
package com.melrador.ui.activity.setting;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.melrador.R;
import com.melrador.account.AccountManager;
import com.melrador.app.AnalyticsManager;
import com.melrador.app.EventCenterManager;
import com.melrador.constant.Config;
import com.melrador.db.DBHelper;
import com.melrador.logic.http.CallBackListener;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.ResponseData;
import com.melrador.model.UserInfoModel;
import com.melrador.model.share.Content;
import com.melrador.model.share.TActivityResponse;
import com.melrador.repository.user.UserResource;
import com.melrador.resource.ConfigResource;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.sdk.android.core.utils.LogUtils;
import com.melrador.tilibrary.transfer.Transferee;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.activity.config.AppBundleActivity;
import com.melrador.ui.activity.config.AppDevConfigActivity;
import com.melrador.ui.activity.personal.ChangeNickActivity;
import com.melrador.ui.activity.personal.PersonalInfoActivity;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.util.AppUtils;
import com.melrador.util.CacheUtils;
import com.melrador.util.GATracker;
import com.melrador.util.LoginManager;
import com.melrador.util.RouteUtils;
import com.melrador.util.ShareUtil;
import com.melrador.util.StringUtil;
import com.melrador.util.helper.CustomerServiceHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置<br>
 */
@Page(name = "设置")
@Route(path = "/user/setting")
public class PersonalSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag for the warnings logged when changePassword stops early.
     */
    private static final String TAG = PersonalSettingActivity.class.getSimpleName();

    /**
     * 版本号
     */
    private TextView mVersion;
    /**
     * 退出登录按钮
     */
    private Button mLogoutBtn;
    /**
     * 设置项容器
     */
    private View mPasswordSetting;
    /**
     * 设置项容器
     */
    private View mClearLayout;
    /**
     * 缓存大小
     */
    private TextView mCacheSize;

    /**
     * Created lazily in logoutResult on first use, so it stays null until a logout finishes.
     */
    private GATracker mGATracker;
    /**
     * 分享工具类
     */
    private ShareUtil shareUtil;

    /**
     * Developer row for switching environments; hidden when Config.IS_ONLINE is true.
     */
    private View envirManager;

    /**
     * Developer row that opens AppBundleActivity; hidden together with envirManager.
     */
    private View bundleManager;

    /**
     * Request code passed to AccountManager.Options when the password change flow starts.
     */
    public static final int CHANGE_PASSWORK_REQUEST_CODE = 0x3E9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById lookup, or those lookups return
        // null.
        setContentView(R.layout.activity_personal_setting);
        init();
        setTitleContent(R.string.personal_setting);
    }

    @Override
    public void initView() {
        // Builds shareUtil first, so it exists before the recommend row can be tapped.
        initShare();
        dismissLoading();
        mPasswordSetting = findViewById(R.id.layout_password_manage);
        mClearLayout = findViewById(R.id.layout_clear_cache);
        mCacheSize = (TextView) findViewById(R.id.tv_cache_size);
        mLogoutBtn = (Button) findViewById(R.id.btn_logout);

        // These rows register here; the password, cache, logout and title rows register in
        // setOnClickListener.
        findViewById(R.id.layout_user_info).setOnClickListener(this);
        findViewById(R.id.layout_recommend_other).setOnClickListener(this);
        findViewById(R.id.layout_update_version).setOnClickListener(this);
        findViewById(R.id.layout_about_aijia).setOnClickListener(this);
        findViewById(R.id.layout_phone).setOnClickListener(this);
        
        mVersion = (TextView) findViewById(R.id.tv_version);
        
        envirManager = findViewById(R.id.layout_envir_manager);
        bundleManager = findViewById(R.id.layout_bundle_manager);
        // 线上不显示环境切换
        if (Config.IS_ONLINE) {
            envirManager.setVisibility(View.GONE);
            bundleManager.setVisibility(View.GONE);
        }
        bundleManager.setOnClickListener(this);
        envirManager.setOnClickListener(this);
        // Shows the installed app's version name from AppUtils.
        mVersion.setText(AppUtils.getAppVersionName(this));
    }

    /**
     * 初始化share
     */
    private void initShare() {
        // The share object and its content carry the same download URL; ShareUtil uses this
        // payload to build the popup that the recommend row shows.
        TActivityResponse shareInfo = new TActivityResponse();
        Content content = new Content();
        shareInfo.setMUrl("https://m.app-vendor.example/app/download");
        // 分享信息
        content.setTitle("艾佳生活");
        content.setMUrl("https://m.app-vendor.example/app/download");
        content.setDesc("致力于提供整套家居解决方案，省去中间环节，让您享受优质的装修服务。");
        content.setUrl("aijia");
        shareInfo.setShareContent(content);
        shareUtil = new ShareUtil(PersonalSettingActivity.this, shareInfo);
    }

    /**
     * 设置缓存大小
     */
    private void setCacheData() {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        // Measures the whole getCacheDir() tree with CacheUtils.getFolderSize and formats the byte
        // total with CacheUtils.getFormatSize.
        mCacheSize.setText(CacheUtils.getFormatSize(CacheUtils.getFolderSize(getCacheDir())));
    }

    @Override
    public void setOnClickListener() {
        // mLeftText comes from BaseActivity and uses this activity's click handler.
        mLeftText.setOnClickListener(this);
        mPasswordSetting.setOnClickListener(this);
        mClearLayout.setOnClickListener(this);
        mLogoutBtn.setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; ids with no case do nothing here but are still
        // tracked at the end.
        int id = v.getId();
        switch (id) {
            case R.id.left_text: {
                gaFinish();
                break;
            }
            // 修改登录密码
            case R.id.layout_password_manage: {
                // Without a login, the user goes to the login screen instead of the password flow.
                if(!AppUtils.isLoggedIn()){
                    gotoLogin();
                }else{
                    changePassword();
                }
                break;
            }
            // 个人信息
            case R.id.layout_user_info: {
                // Personal info opens only for a logged-in user; otherwise the user is sent to
                // login.
                if (AppUtils.isLoggedIn()) {
                    startActivity(new Intent(this, PersonalInfoActivity.class));
                } else {
                    gotoLogin();
                }
                break;
            }
            // 清除缓存
            case R.id.layout_clear_cache: {
                // Deletes first, then recomputes the label, so it shows what is left after
                // deletion; the image cache is cleared separately through Transferee with a
                // Picasso loader.
                CacheUtils.deleteFileCache(getCacheDir());
                setCacheData();
                Transferee.clear(com.melrador.tilibrary.PicassoImageLoader.with(getApplicationContext()));//清除图片缓存数据
                ToastHelper.showToast("清除缓存成功");
                AnalyticsManager.onClickEvent("event_settings_clear_cache", "设置");
                break;
            }
            // 推荐给其他人
            case R.id.layout_recommend_other: {
                // The popup appears at the bottom center with zero offsets; mPasswordSetting only
                // supplies the window it is attached to.
                if (shareUtil != null) {
                    shareUtil.getMenuWindow().showAtLocation(mPasswordSetting, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            }
            // 检查新版本
            case R.id.layout_update_version: {
                Intent intent = new Intent(this, UpdateActivity.class);
                startActivity(intent);
                break;
            }
            // 关于艾佳
            case R.id.layout_about_aijia: {
                // Opens the about page by route string instead of an explicit activity class.
                RouteUtils.startActivity(this, "rn://decoration/AboutUs");
                break;
            }
            // 电话客服
            case R.id.layout_phone: {
                AnalyticsManager.onClickEvent("event_aijia_introduction_tel400","设置-艾佳介绍");
                // Takes the support number from the our_phone string resource.
                AppUtils.dialNumber(this, getString(R.string.our_phone));
                break;
            }
            // 退出登录 按钮
            case R.id.btn_logout: {
                // Reads the refresh token from the stored user before the request is sent. Both
                // callbacks run logoutResult, so the local logout happens even when the server
                // call fails.
                String refreshToken= UserResource.getUserInfo().getRefreshToken();
                new LoginManager(new CallBackListener(){

                    @Override
                    public void onResult(int reqCode, ResponseData responseData) {
                        logoutResult();
                    }

                    @Override
                    public void onError() {
                        logoutResult();
                    }
                }).logout(5,
                        UserResource.getUserInfo().getMoblieNumber(),refreshToken);
                break;
            }
            // 切换环境
            case R.id.layout_envir_manager:
                // Developer-only screen for switching environments; reachable only when the row is
                // visible.
                startActivity(new Intent(this, AppDevConfigActivity.class));
                break;
            // 修改昵称
            case R.id.layout_nick_name:
                startActivity(new Intent(this, ChangeNickActivity.class));
                break;

            case R.id.layout_bundle_manager:
                // Starts the bundle screen through ContextCompat with no options bundle.
                ContextCompat.startActivity(this, new Intent(this, AppBundleActivity.class), null);
                break;

            default:
                break;
        }
        // Runs after every branch, including those that start a finish, so each tap is tracked
        // once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Analytics go first, while the user data is still present; then the message table is updated,
     * an empty UserInfoModel replaces the stored user, the button is hidden, listeners get the
     * logout event, customer service logs out and the screen closes.
     */
    private void logoutResult() {
        if (mGATracker == null) {
            mGATracker = new GATracker(this);
        }
        /*************************埋点-----------事件***************************/
        AnalyticsManager.onClickEvent("event_user_logout","用户退出登录");
        mGATracker.sendEventTracker("按钮点击","退出登录","设置",0L);
        /*************************埋点-----------事件***************************/
        Map<String, Object> properties = new HashMap<>();
        properties.put("eventName", "退出登录");
        GATracker.trackEvent("action_login_out", properties);
        new DBHelper(this).updatebyMsgId("-2");
        // Saving an empty model, not deleting the record, is what makes AppUtils.isLoggedIn report
        // a logged-out state on later checks.
        UserResource.saveUserInfo(new UserInfoModel());
        mLogoutBtn.setVisibility(View.GONE);
        EventCenterManager.sendLogoutEvent();
        CustomerServiceHelper.logout();
        finish();
    }

    private void changePassword() {
        // Each check below logs a warning and closes the screen instead of starting the flow:
        // meta-data must exist, ACCOUNT_SDK_APPID must be non-empty, and the API server from
        // ConfigResource must be non-empty.
        Bundle metaBundle = getMetaBundle();
        if (metaBundle == null) {
            LogUtils.w(TAG, "meta is null please add ACCOUNT_SDK_APPID in manifest of android or **** ios");
            finish();
            return;
        }
        if (TextUtils.isEmpty(metaBundle.getString("ACCOUNT_SDK_APPID"))) {
            LogUtils.w(TAG, "meta is null please add ACCOUNT_SDK_APPID in manifest of android or **** ios");
            finish();
            return;
        }
        String baseHost = ConfigResource.getEnableConfigInfo().getApiServer();
        if (TextUtils.isEmpty(baseHost)) {
            LogUtils.w(TAG, "meta is null please add ACCOUNT_SDK_BASE_HOST in manifest of android or **** ios");
            finish();
            return;
        }
        // The request body is the JSON form of a new HttpBaseRequest; debug mode is off, dark mode
        // is on, and CHANGE_PASSWORK_REQUEST_CODE tags the result.
        AccountManager.getInstance().changePassword(new AccountManager.Options(this, baseHost)
                .setRequestBody(new Gson().toJson(new HttpBaseRequest()))
                .setDebug(false)//是否调试模式
                .setDarkMode(true)//是否是黑暗模式
                .setRequestCode(CHANGE_PASSWORK_REQUEST_CODE)
        );
    }

    /**
     * 获取自定义meta
     *
     * @return bundle
     */
    private Bundle getMetaBundle() {
        try {
            // PackageManager.GET_META_DATA is required for metaData to be filled in; metaData is
            // null when the manifest declares none.
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup throws, so callers must handle null.
        return null;
    }

    @Override
    protected void doAfterPermission(int requestCode) {
        super.doAfterPermission(requestCode);
    }


    @Override
    public void onResult(int reqCode, ResponseData responseData) {
        // Only request code 5 (logout) is handled; the UI work is posted to the main thread
        // because the callback may arrive on another thread.
        int code = responseData.code;
        switch (reqCode) {
            // 退出登录
            case 5:
                runOnUiThread(() -> {
                    EventCenterManager.sendLogoutEvent();
                    CustomerServiceHelper.logout();
                    StringUtil.showToast(PersonalSettingActivity.this, getString(R.string.exit_login_success));
                    // Resets the stored user the same way logoutResult does, then hides the button
                    // and closes the screen.
                    UserResource.saveUserInfo(new UserInfoModel());
                    mLogoutBtn.setVisibility(View.GONE);
                    finish();
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here keeps the cache size and the logout button current after returning from
        // login, cache clearing or other screens.
        setCacheData();
        if (AppUtils.isLoggedIn()) {
            mLogoutBtn.setVisibility(View.VISIBLE);
        } else {
            mLogoutBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through gaFinish, matching the title text case; returning
        // true skips the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gaFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
