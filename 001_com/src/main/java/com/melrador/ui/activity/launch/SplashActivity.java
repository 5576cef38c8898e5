/*
 * Runs the launch screen: it records an incoming deep link, starts a background fetch of
 * start-page images, and then takes the user through a privacy prompt, runtime permission
 * requests, a React Native module version query and a login-token check before handing off to the
 * guide screen. Control passes through chained callbacks: checkPrivacy leads to checkPermissions,
 * then checkStoragePermission, then requestUpdate, which either opens ForceUpdateActivity or
 * reaches onReactNativeInit and finally onNextActivity. The only mutable field is mRouterFromH5,
 * which is written when a deep-link intent arrives and read when the screen leaves, so a stored
 * route is pushed 1.5 seconds after the next screen starts. A launcher start while the app's task
 * already exists skips this sequence and only closes the screen.
 */
package com.melrador.ui.activity.launch;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import com.melrador.R;
import com.melrador.app.ContextManager;
import com.melrador.app.PreferenceManager;
import com.melrador.app.ResourcesManager;
import com.melrador.http.HttpApiFactory;
import com.melrador.http.json.HttpBaseResponse;
import com.melrador.http.json.home.ModuleEntity;
import com.melrador.http.json.home.QueryVersionAndHotUpdateRequest;
import com.melrador.log.IhomeLog;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.UserInfoModel;
import com.melrador.model.page.StartPageListResponse;
import com.melrador.reactnative.ReactNativeManager;
import com.melrador.repository.user.UserResource;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.sdk.android.patch.http.PatchUpdateCheckResponse;
import com.melrador.sdk.android.patch.model.ModuleInfo;
import com.melrador.sdk.android.patch.model.QueryVersionAndHotUpdateResponse;
import com.melrador.ui.activity.BaseActivity;
import com.melrador.ui.activity.home.HomeActivity;
import com.melrador.ui.activity.setting.ForceUpdateActivity;
import com.melrador.ui.dialog.PrivacyCheckDialog;
import com.melrador.util.AppUtils;
import com.melrador.util.DownloadStartPageImageUtil;
import com.melrador.util.GATracker;
import com.melrador.util.ListUtil;
import com.melrador.util.LogUtil;
import com.melrador.util.RouteUtils;
import com.melrador.util.permission.PermissionHelper;
import com.melrador.util.thread.ThreadUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 启动首屏
 *
 */
@Page(name = "启动首屏")
public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";

    /**
     * Rewritten deep-link route. It stays null until onH5IntentReceived sees a melrador-rn or
     * melrador-native link, and initData and onNextActivity push it with page_origin=web appended.
     */
    private String mRouterFromH5 = null;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this running instance is parsed only when it carries a scheme,
        // so plain relaunches leave mRouterFromH5 unchanged.
        if (getIntent() != null && !TextUtils.isEmpty(intent.getScheme())) {
            onH5IntentReceived(intent);
        }
    }

    private void onH5IntentReceived(Intent intent) {
        StringBuilder sb = new StringBuilder();
        String url = intent.getDataString();
        if (url.startsWith("melrador-rn")) {
            url = url.replace("melrador-rn", "rn");
            mRouterFromH5 = url;
        } else if (url.startsWith("melrador-native")) {
            url = url.replace("melrador-native", "native");
            mRouterFromH5 = url;
        }
        String scheme = intent.getScheme();
        sb.append("scheme == ").append(scheme).append("\n");
        Uri data = intent.getData();
        String host = data.getHost();
        sb.append("host == ").append(host).append("\n");
        String path = data.getPath();
        sb.append("path == ").append(path).append("\n");
        String encodedPath = data.getEncodedPath();
        sb.append("encodedPath == ").append(encodedPath).append("\n");
        String query = data.getQuery();
        sb.append("query == ").append(query).append("\n");
        String encodedQuery = data.getEncodedQuery();
        sb.append("encodedQuery == ").append(encodedQuery).append("\n");
        String userId = data.getQueryParameter("userId");
        sb.append("userId == ").append(userId).append("\n");
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);
        // Parses a deep link that started this activity, so the route is held in mRouterFromH5
        // until the screen leaves.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getScheme())) {
            onH5IntentReceived(getIntent());
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        /**
         * 不是任务栈根且从桌面启动时，不做初始化处理，直接关闭闪屏
         */
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                // The route parsed from the deep link is still delivered: it is posted to this
                // thread's looper with a 1.5 second delay, and finish() below does not remove
                // messages that are already posted.
                if (!TextUtils.isEmpty(mRouterFromH5)) {
                    try {
                        Uri.Builder uriBuilder = Uri.parse(mRouterFromH5).buildUpon();
                        uriBuilder.appendQueryParameter("page_origin", "web");
                        new Handler().postDelayed(() -> RouteUtils.push(uriBuilder.toString()), 1500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                finish();
                return;
            }
        }
        // The start-page image fetch runs apart from the privacy and permission chain. Its result
        // only triggers a background download and never blocks navigation.
        requestAdvertiseData();
        checkPrivacy();
    }

    /**
     * 启动页数据回调
     */
    private HttpRequestCallBack<StartPageListResponse> mRequestListenerCallBack = new HttpRequestCallBack<StartPageListResponse>() {
        // Failures are ignored, so a missing start-page image never holds up launch.
        @Override
        public void onRequestFailed(Long eventId, Object error) {
        }

        @Override
        public void onRequestSuccess(StartPageListResponse response, boolean isCache) {
            // A null response skips the download.
            if (response != null) {
                downloadImage(response);
            }
        }

    };

    /**
     * 获取启动图片
     */
    private void requestAdvertiseData() {
        // The start-page endpoint is called with an empty base request.
        HttpBaseRequest request = new HttpBaseRequest();
        HttpRequestManager.sendRequest(HttpRequestURL.GET_START_PAGE,
                request, mRequestListenerCallBack, StartPageListResponse.class);
    }

    /**
     * 下载启动页图片
     */
    private void downloadImage(StartPageListResponse response) {
        // The download runs on the IO pool and is given the application context rather than the
        // activity.
        ThreadUtil.getIO().execute(() -> DownloadStartPageImageUtil.downloadImage(ContextManager.getAppContext(), response));
    }

    private void checkPrivacy() {
        // Consent is stored as the int 1 under pref_is_privacy. The default 0 means the dialog is
        // shown.
        boolean privacy = PreferenceManager.getPreferenceUtil().getInt("pref_is_privacy", 0) == 1;
        if (privacy) {
            checkPermissions();
        } else {
            // Declining closes the splash and stops launch. Confirming starts the permission chain
            // and records consent, so the dialog is not shown on later launches.
            new PrivacyCheckDialog.Builder()
                    .setOnPrivacyCancelListener(this::finish)
                    .setOnPrivacyConfirmListener(() -> {
                        checkPermissions();
                        PreferenceManager.getPreferenceUtil().put("pref_is_privacy", 1);
                    })
                    .build()
                    .show(getSupportFragmentManager());
        }
    }

    @SuppressLint("CheckResult")
    private void requestUpdate() {
        // Builds the module list off the main thread, then sends the version query from the main
        // thread.
        Observable.create((ObservableOnSubscribe<ModuleEntity>) emitter -> {
            List<ModuleInfo> mModuleInfos;
            // Both branches start from the default module list. When enabled modules exist, each
            // default entry whose module code matches an enabled one takes that module's version
            // code. Example: defaults [A v1, B v1] and enabled [B v3] give [A v1, B v3]. Enabled
            // modules that are absent from the defaults are not added.
            if (ListUtil.isEmpty(ReactNativeManager.getEnableModules())) {
                mModuleInfos = ReactNativeManager.getDefaultModuleInfos();
            } else {
                mModuleInfos = ReactNativeManager.getDefaultModuleInfos();
                List<ModuleInfo> modules = ReactNativeManager.getEnableModules();
                for (int i = 0; i < mModuleInfos.size(); i++) {
                    ModuleInfo moduleInfo = mModuleInfos.get(i);
                    for (int j = 0; j < modules.size(); j++) {
                        ModuleInfo localModuleInfo = modules.get(j);
                        if (moduleInfo.getModuleCode().equals(localModuleInfo.getModuleCode())) {
                            moduleInfo.setModuleCode(localModuleInfo.getModuleCode());
                            moduleInfo.setVersionCode(localModuleInfo.getVersionCode());
                        }
                    }
                }
            }
            // Each module becomes a code/version pair for the request body. The full ModuleInfo
            // list travels alongside in the entity for enterActivity.
            List<QueryVersionAndHotUpdateRequest.ModuleItem> mUpdateRequestList = new ArrayList<>();
            for (ModuleInfo info : mModuleInfos) {
                mUpdateRequestList.add(new QueryVersionAndHotUpdateRequest.ModuleItem(info.getModuleCode(), info.getVersionCode()));
            }
            ModuleEntity entity = new ModuleEntity();
            entity.setModuleInfos(mModuleInfos);
            entity.setModuleItemList(mUpdateRequestList);
            emitter.onNext(entity);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    QueryVersionAndHotUpdateRequest request = new QueryVersionAndHotUpdateRequest();
                    // The request carries the patch app id resource, the installed app version
                    // code and the module pairs.
                    request.setAppId(ResourcesManager.getString(R.string.patch_app_id));
                    request.setAppVersionCode(AppUtils.getVersionCode(ContextManager.getAppContext()));
                    request.setModules(entity.getModuleItemList());
                    HttpApiFactory.getHomeApi()
                            .queryVersionAndHotUpdate(request)
                            .enqueue(new Callback<QueryVersionAndHotUpdateResponse>() {
                                @Override
                                public void onResponse(Call<QueryVersionAndHotUpdateResponse> call,
                                                       Response<QueryVersionAndHotUpdateResponse> response) {
                                    // A non-2xx response or a transport failure skips hot-update
                                    // handling and goes straight to onReactNativeInit, so launch
                                    // continues without a version check.
                                    if (response.isSuccessful()) {
                                        // The body's obj may be null, which enterActivity treats
                                        // as having nothing to update.
                                        final QueryVersionAndHotUpdateResponse.QueryUpdateInfo info = response.body().getObj();
                                        enterActivity(info, entity.getModuleInfos());
                                    } else {
                                        onReactNativeInit();
                                    }
                                }

                                @Override
                                public void onFailure(Call<QueryVersionAndHotUpdateResponse> call, Throwable t) {
                                    onReactNativeInit();
                                }
                            });
                });
    }

    /**
     * Chooses between a blocking update and a normal launch. It leaves for ForceUpdateActivity
     * only when isForceHotUpdate finds a forced module and both lists are present. Otherwise,
     * module sync starts on the IO pool (except when info is null), and onReactNativeInit runs at
     * once without waiting for the sync.
     */
    final void enterActivity(QueryVersionAndHotUpdateResponse.QueryUpdateInfo info, List<ModuleInfo> moduleInfos) {
        if (info == null) {
            onReactNativeInit();
            return;
        }
        if (isForceHotUpdate(info)) {
            List<QueryVersionAndHotUpdateResponse.QueryUpdateInfo.HotUpdateResponseBean.ModulesBean> mModuleList =
                    info.getHotUpdateResponse().getModules();
            if (mModuleList == null || moduleInfos == null) {
                ThreadUtil.getIO().execute(this::initSynModules);
                onReactNativeInit();
                return;
            }
            startForceActivity(mModuleList, moduleInfos);
        } else {
            ThreadUtil.getIO().execute(this::initSynModules);
            onReactNativeInit();
        }
    }

    /**
     * Returns true at the first module that has the FORCE remind code and a non-zero updateFlag.
     * Example: modules [{FORCE, flag 0}, {FORCE, flag 1}] return true at the second one. A null
     * hot-update response, a null or empty module list, or no matching module gives false.
     */
    private boolean isForceHotUpdate(QueryVersionAndHotUpdateResponse.QueryUpdateInfo info) {
        if (info.getHotUpdateResponse() != null) {
            List<QueryVersionAndHotUpdateResponse.QueryUpdateInfo.HotUpdateResponseBean.ModulesBean> modulesBeans
                    = info.getHotUpdateResponse().getModules();
            if (!ListUtil.isEmpty(modulesBeans)) {
                for (QueryVersionAndHotUpdateResponse.QueryUpdateInfo.HotUpdateResponseBean.ModulesBean modulesBean : modulesBeans) {
                    if (modulesBean.getRemindMode() == ReactNativeManager.RemindMode.FORCE.getCode()) {
                        if (modulesBean.getUpdateFlag() != 0) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Hands off to ForceUpdateActivity with the server's update entries under extra_serial, the
     * local module list under extra_serial_2 and HomeActivity's class name under next_activity.
     * The Serializable casts require each runtime list object to implement Serializable.
     */
    private void startForceActivity(List<QueryVersionAndHotUpdateResponse.QueryUpdateInfo.HotUpdateResponseBean.ModulesBean> modules,
                                    List<ModuleInfo> moduleInfos) {
        Intent intent = new Intent(this, ForceUpdateActivity.class);
        intent.putExtra("extra_serial", (Serializable) getUpdateInfos(modules));
        intent.putExtra("extra_serial_2", (Serializable) moduleInfos);
        intent.putExtra("next_activity", HomeActivity.class.getName());
        startActivity(intent);
        // Zero enter and exit animations make the switch from the splash immediate. finish()
        // removes the splash from the back stack.
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Copies each server module bean field by field into the patch SDK's update-info type, keeping
     * order and count. It returns an ArrayList, and an empty input gives an empty list.
     */
    private Object getUpdateInfos(List<QueryVersionAndHotUpdateResponse.QueryUpdateInfo.HotUpdateResponseBean.ModulesBean> modules) {
        List<PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo> updateInfos = new ArrayList<>();
        for (QueryVersionAndHotUpdateResponse.QueryUpdateInfo.HotUpdateResponseBean.ModulesBean bean : modules) {
            PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo info = new PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo();
            info.setBundleFileMd5(bean.getBundleFileMd5());
            info.setFullUrl(bean.getFullUrl());
            info.setIncrementUrl(bean.getIncrementUrl());
            info.setLatestVersionCode(bean.getLatestVersionCode());
            info.setModuleCode(bean.getModuleCode());
            info.setRemindMode(bean.getRemindMode());
            info.setUpdateFlag(bean.getUpdateFlag());
            updateInfos.add(info);
        }
        return updateInfos;
    }

    private void initSynModules() {
        ReactNativeManager.syncModules();
    }

    /**
     * 权限申请
     */
    @SuppressLint("CheckResult")
    private void checkPermissions() {
        // The location and phone-state result is not checked, so the storage check follows
        // whatever the user chose.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION
                , Manifest.permission.ACCESS_COARSE_LOCATION
                , Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> checkStoragePermission());

    }

    /**
     * 获取存储权限
     */
    @SuppressLint("CheckResult")
    private void checkStoragePermission() {
        PermissionHelper permissionsCheck = new PermissionHelper(SplashActivity.this);
        permissionsCheck.request(Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(permissions -> {
                    // A null result proceeds to the update query. Rationale-eligible denials are
                    // checked before never-ask-again denials, so a mix of both shows the retry
                    // dialog (type 0) rather than the settings dialog (type 1).
                    if (permissions == null) {
                        requestUpdate();
                    } else if (permissions.getShouldShowRequestPermissionRationalePermissions().size() > 0) {
                        showPermissonDialog(0);
                    } else if (permissions.getDeniedWithAskNeverAgainPermissions().size() > 0) {
                        showPermissonDialog(1);
                    } else {
                        requestUpdate();
                    }
                });
    }

    /**
     * Reports a token-check outcome under action_system_token_check, with the status in type and
     * the text in msg.
     */
    private void trackEvent(String status, String msg) {
        Map<String, Object> map = new HashMap<>();
        map.put("msg", msg);
        map.put("type", status);
        GATracker.trackEvent("action_system_token_check", map);
    }

    final void onReactNativeInit() {
        // The main React Native module is initialised before either branch, so both paths to
        // onNextActivity run after it.
        ReactNativeManager.initMainModule();
        // With no saved access token there is nothing to validate, so navigation continues at
        // once.
        if (TextUtils.isEmpty(UserResource.getAccessToken())) {
            onNextActivity();
        } else {
            // The catch covers only building and enqueueing the call. The finally log runs right
            // after enqueue, before either callback.
            try {
                LogUtil.d(TAG, "onReactNativeInit: ---> start ");
                HttpBaseRequest request = new HttpBaseRequest();
                HttpApiFactory.getCheckTokenApi().checkToken(request).enqueue(new Callback<HttpBaseResponse>() {
                    @Override
                    public void onResponse(Call<HttpBaseResponse> call, Response<HttpBaseResponse> response) {
                        // Only a body whose code is not 1 clears the session, by saving an empty
                        // UserInfoModel. A null body or code 1 keeps the user logged in, and
                        // navigation continues in every case.
                        if (response.body() != null && response.body().getCode() != 1) {
                            UserResource.saveUserInfo(new UserInfoModel());
                            trackEvent("invalid", "token 失效");
                        }
                        LogUtil.d(TAG, "onReactNativeInit: ---> success ");
                        onNextActivity();
                    }

                    @Override
                    public void onFailure(Call<HttpBaseResponse> call, Throwable t) {
                        // A network failure does not log the user out. Navigation continues, and
                        // the failure is tracked as timeout for SocketTimeoutException and as
                        // error otherwise.
                        onNextActivity();
                        LogUtil.d(TAG, "onReactNativeInit: ---> failed ");
                        IhomeLog.error("checkToken", t.getMessage());
                        if (t instanceof SocketTimeoutException) {
                            trackEvent("timeout", "token校验超时");
                        } else {
                            trackEvent("error", "token校验失败");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                LogUtil.d(TAG, "onReactNativeInit: final---> ");
            }
        }
    }

    /**
     * 存储权限开启提醒
     */
    private void showPermissonDialog(int type) {
        // Type 0 offers to ask again. Type 1, used after never-ask-again denials, sends the user
        // to this app's system settings page. The negative button finishes the activity and exits
        // the process.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("家居助手需要开启存储权限，否则将无法加载图片、视频等信息");
        builder.setNegativeButton("残忍拒绝", (dialog, which) -> {
            dialog.dismiss();
            finish();
            System.exit(0);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        builder.setPositiveButton(type == 0 ? "继续" : "开启权限", (dialog, which) -> {
            dialog.dismiss();
            if (type == 0) {
                checkStoragePermission();
            } else {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The application-details settings action is used from API level 9. Lower levels
                // open the settings app's installed-app screen by class name with the package as
                // an extra.
                if (Build.VERSION.SDK_INT >= 9) {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                }
                startActivity(intent);
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        // The dialog cannot be cancelled, so the user must pick one of the two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Starts GuideSplashActivity first, then schedules the deep-link route 1.5 seconds later so it
     * is pushed after the next screen has started, and closes the splash.
     */
    private void onNextActivity() {
        Intent intent = new Intent();
        intent.setClass(this, GuideSplashActivity.class);
        startActivity(intent);
        if (!TextUtils.isEmpty(mRouterFromH5)) {
            try {
                Uri.Builder uriBuilder = Uri.parse(mRouterFromH5).buildUpon();
                uriBuilder.appendQueryParameter("page_origin", "web");
                new Handler().postDelayed(() -> RouteUtils.push(uriBuilder.toString()), 1500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the user cannot leave the splash while the chain of prompts and
        // requests runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
