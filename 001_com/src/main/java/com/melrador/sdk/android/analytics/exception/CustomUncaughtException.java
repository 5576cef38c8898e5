/*
 * Installs itself as the process-wide uncaught exception handler, turns each crash into a report
 * with stack trace, device state and user, then passes the crash to the previous handler or ends
 * the process. Each report is appended to a JSON list in preferences, then uploaded
 * asynchronously, and a successful upload removes it. init must follow construction: it saves the
 * previous handler, installs this one and resends reports stored from earlier runs.
 */
package com.melrador.sdk.android.analytics.exception;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.melrador.sdk.android.analytics.AnalyticsManager;
import com.melrador.sdk.android.analytics.PreferenceManager;
import com.melrador.sdk.android.analytics.entity.UploadCrashRequest;
import com.melrador.sdk.android.analytics.http.AnalyticsAPI;
import com.melrador.sdk.android.analytics.http.AnalyticsIpConfig;
import com.melrador.sdk.android.analytics.http.RetrofitManager;
import com.melrador.sdk.android.analytics.utils.DeviceUtils;
import com.melrador.sdk.android.analytics.utils.ListUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import static com.melrador.sdk.android.analytics.entity.Constants.CRASH_DADA;

/**
 * 捕获并处理异常
 */
public class CustomUncaughtException implements Thread.UncaughtExceptionHandler {
    /**
     * Static fields are shared by every instance, so the most recently constructed handler's
     * context and the most recent init's saved handler are the ones used.
     */
    private static Thread.UncaughtExceptionHandler mDefaultHandler;//系统默认的UncaughtException处理类
    private static CustomUncaughtException customUncaughtException;
    private static Context mContext;//程序的Context对象

    @Deprecated
    private String buildTime = "";

    public CustomUncaughtException(Context context, String buildTime) {
        mContext = context;
        // buildTime is appended to the reported app version: version 1.2.0 with buildTime b7 gives
        // 1.2.0_b7; an empty or null buildTime adds nothing.
        this.buildTime = TextUtils.isEmpty(buildTime) ? "" : "_" + buildTime;
        // Preferences are initialised here because init, handleException and both upload callbacks
        // read and write the stored crash list.
        PreferenceManager.init(context);
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // Any exception while building or sending the report is caught so the finally block
            // still passes the crash on.
            handleException(ex);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //如果系统提供了默认的异常处理器，则交给系统去结束我们的程序，否则就由我们自己结束自己
            if (null != mDefaultHandler) {
                try {
                    mDefaultHandler.uncaughtException(thread, ex);
                } catch (Exception e) {
                    // ignore
                }
            } else {
                // With no earlier handler, the process is killed and exit is called so the app
                // does not keep running after the crash.
                Process.killProcess(Process.myPid());
                System.exit(1);
            }
        }
    }

    /*
    自定义错误处理收集错误信息，发送错误报告
     */
    @SuppressLint("CheckResult")
    private void handleException(Throwable ex) {
        long crashTime = System.currentTimeMillis();
        String bugInfo = getThrowable(ex);

        //设备状态获取
        String errorMessage = ex.getMessage();
        String netWorkName = DeviceUtils.getNetworkType(mContext);
        String appVersion = DeviceUtils.getAppVersion(mContext) + buildTime;
        long deviceMemorySize = DeviceUtils.getAvailMem(mContext);
        String androidInstanceId = DeviceUtils.getDeviceToken(mContext);
        String abis = DeviceUtils.getAbis();
        String deviceName = DeviceUtils.getDeviceName(mContext);
        String systemVersion = DeviceUtils.getSystemVersion(mContext);
        String mobile = AnalyticsManager.getInstance().getPropertyBinder().getProperty().getMobile();
        // An empty or null mobile is reported as the literal 未登录.
        String userName = TextUtils.isEmpty(mobile) ? "未登录" : mobile;
        String appKey = AnalyticsIpConfig.APP_ID;

        // One entry per crash; the debug flag is 2 when the package is debuggable and 1 otherwise,
        // and the crash time in milliseconds is passed as a string.
        List<UploadCrashRequest.CrashInfosBean> crashInfos = new ArrayList<>();
        //拼装上传需要的数据
        crashInfos.add(new UploadCrashRequest.CrashInfosBean(appKey, appVersion, abis, deviceName, systemVersion, errorMessage,
                "", netWorkName, "android", String.valueOf(deviceMemorySize),
                DeviceUtils.isApkDebugable(mContext, AnalyticsIpConfig.packageName) ? 2 : 1, bugInfo, String.valueOf(crashTime),
                ListUtil.stack2String(AnalyticsManager.getStack()), androidInstanceId, userName));
        UploadCrashRequest uploadCrashRequest = new UploadCrashRequest();
        uploadCrashRequest.setCrashInfos(crashInfos);

        // Storing before uploading means that if the process ends before the upload finishes,
        // updatePreData sends the report on the next init.
        updateCrashData(uploadCrashRequest);


        AnalyticsAPI analyticsAPI = RetrofitManager.create(AnalyticsAPI.class, AnalyticsIpConfig.baseUrl);
        // subscribe returns at once, so uncaughtException goes on to the default handler or kill
        // without waiting for this result.
        analyticsAPI.uploadCrashData(uploadCrashRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            // Only code 1 counts as success; any other code or an error leaves the
                            // report stored for a later retry.
                            if (result.code == 1) {
                                Log.d("CustomUncaughtException", "异常上报成功");
                                deleteCrashData(uploadCrashRequest);
                            }
                        },
                        e -> {
                            Log.d("CustomUncaughtException", "异常上报异常: " + e.getMessage());
                        });
    }

    /**
     * @describe: 删除异常上报成功后上报数据更新
     **/
    private void deleteCrashData(UploadCrashRequest uploadCrashRequest) {
        // Removes the uploaded entry by matching the timestamp of its single crash info: stored
        // entries A, B and C with B uploaded leave A and C. With one stored entry the key is
        // cleared without comparing timestamps.
        String json = PreferenceManager.getPreferenceUtil().getString(CRASH_DADA, "");
        if (!TextUtils.isEmpty(json)) {
            UploadCrashRequest storedRequest = new Gson().fromJson(json, UploadCrashRequest.class);
            if (storedRequest.getCrashInfos().size() > 1) {
                List<UploadCrashRequest.CrashInfosBean> crashInfos = storedRequest.getCrashInfos();
                for (UploadCrashRequest.CrashInfosBean crashInfo : crashInfos) {
                    //移除已上报成功的记录
                    if (crashInfo.getTimestamp().equals(uploadCrashRequest.getCrashInfos().get(0).getTimestamp())) {
                        crashInfos.remove(crashInfo);
                        // Stopping right after the removal avoids the
                        // ConcurrentModificationException the for-each iterator would throw on its
                        // next step; only the first match goes.
                        break;
                    }
                }
                PreferenceManager.getPreferenceUtil().put(CRASH_DADA, new Gson().toJson(storedRequest));
            } else {
                PreferenceManager.getPreferenceUtil().put(CRASH_DADA, "");
            }
        }
    }

    /**
     * @describe: 记录异常信息
     **/
    private void updateCrashData(UploadCrashRequest uploadCrashRequest) {
        // Appends to the stored list instead of replacing it, so reports that failed to upload
        // earlier are kept.
        String json = PreferenceManager.getPreferenceUtil().getString(CRASH_DADA, "");
        if (TextUtils.isEmpty(json)) {
            PreferenceManager.getPreferenceUtil().put(CRASH_DADA, new Gson().toJson(uploadCrashRequest));
        } else {
            UploadCrashRequest storedRequest = new Gson().fromJson(json, UploadCrashRequest.class);
            storedRequest.getCrashInfos().addAll(uploadCrashRequest.getCrashInfos());
            PreferenceManager.getPreferenceUtil().put(CRASH_DADA, new Gson().toJson(storedRequest));
        }
    }

    /**
     * @describe: 获取异常错误堆栈
     **/
    private String getThrowable(Throwable e) {
        // Prints the full stack trace, causes included, into an in-memory writer and returns it as
        // text.
        Writer info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        e.printStackTrace(printWriter);
        return info.toString();
    }

    /*
    初始化并修改系统默认捕获异常的方法
     */
    public void init() {
        // Read before the replacement; reading it afterwards would return this handler and make
        // uncaughtException call itself.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        updatePreData();
    }

    /*
        重复上传未上传成功的异常信息
     */
    @SuppressLint("CheckResult")
    private static void updatePreData() {
        // Sends every stored report in one request; on code 1 the whole key is cleared, otherwise
        // the list stays for the next init.
        String json = PreferenceManager.getPreferenceUtil().getString(CRASH_DADA, "");
        if (!TextUtils.isEmpty(json)) {
            UploadCrashRequest uploadCrashRequest = new Gson().fromJson(json ,UploadCrashRequest.class);

            AnalyticsAPI analyticsAPI = RetrofitManager.create(AnalyticsAPI.class, AnalyticsIpConfig.baseUrl);
            analyticsAPI.uploadCrashData(uploadCrashRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            result -> {
                                if (result.code == 1) {
                                    Log.d("CustomUncaughtException", "异常上报成功");
                                    PreferenceManager.getPreferenceUtil().put(CRASH_DADA, "");
                                }
                            },
                            e -> {
                                Log.d("CustomUncaughtException", "异常上报异常: " + e.getMessage());
                            });
        }
    }
}
