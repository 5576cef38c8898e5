/*
 * Entry point for patch updates. A singleton holds the options given at init, asks the patch
 * server which modules have updates and runs an executer for each update. init has to run first:
 * getInstance returns null until then, and syncDefaultModules dereferences the instance directly.
 * checkPatch queries asynchronously and reports through a callback, while syncModules queries
 * synchronously and downloads every flagged module in a loop. download wraps the caller's
 * observer, so the result callback in the options sees each outcome before the caller's observer
 * does.
 */
package com.melrador.sdk.android.patch;

import android.content.Context;
import android.text.TextUtils;

import com.melrador.sdk.android.core.http.HttpApiFactory;
import com.melrador.sdk.android.patch.callback.MultiPatchCheckCallBack;
import com.melrador.sdk.android.patch.executer.InitPatchExecuter;
import com.melrador.sdk.android.patch.executer.PatchExecuter;
import com.melrador.sdk.android.patch.executer.PatchExecuterFactory;
import com.melrador.sdk.android.patch.http.HttpPatchApi;
import com.melrador.sdk.android.patch.http.PatchUpdateCheckRequest;
import com.melrador.sdk.android.patch.http.PatchUpdateCheckResponse;
import com.melrador.sdk.android.patch.model.ModuleInfo;
import com.melrador.sdk.android.patch.model.ResultCallBack;
import com.melrador.sdk.android.patch.util.PatchLog;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 热更新入口：保存配置，检查更新，下载并执行补丁
 */
public class PatchManager {

    /**
     * Replaced on every init call, so the options from the last init are the ones used.
     */
    private static PatchManager sInstance;

    private final Context mContext;
    private final Options mOptions;
    private final ModuleManager mModuleManager;

    private PatchManager(Context context, Options options) {
        // Keeps the application context, so the singleton does not hold on to an Activity.
        mContext = context.getApplicationContext();
        mOptions = options;
        mModuleManager = new ModuleManager(mContext);
    }

    public static synchronized void init(Context context, Options options) {
        sInstance = new PatchManager(context, options);
        // Server overrides go into static PatchConfig fields. They apply to the whole process, and
        // they stay in place when a later init passes empty URLs.
        if (!TextUtils.isEmpty(options.getPatchServerUrl())) {
            PatchConfig.PATCH_SERVER_PATH = options.getPatchServerUrl();
        }
        if (!TextUtils.isEmpty(options.getPatchServerFullUrl())) {
            PatchConfig.PATCH_SERVER_URL = options.getPatchServerFullUrl();
        }
    }

    public static PatchManager getInstance() {
        return sInstance;
    }

    /**
     * Returns false before init instead of throwing.
     */
    public static boolean isDebug() {
        return sInstance != null && sInstance.mOptions.isDebug();
    }

    public Context getContext() {
        return mContext;
    }

    public String getAppId() {
        return mOptions.getAppId();
    }

    public int getAppVersionCode() {
        return mOptions.getAppVersionCode();
    }

    public String getUserInfo() {
        return mOptions.getUserInfo();
    }

    public List<ModuleInfo> getAppEnableModules(int appVersionCode) {
        return mModuleManager.getAppEnableModules(appVersionCode);
    }

    /**
     * 检查各模块的更新，结果在主线程回调
     */
    public void checkPatch(List<ModuleInfo> moduleInfos, final MultiPatchCheckCallBack callBack) {
        // onStart runs on the caller's thread before the request is queued.
        callBack.onStart();
        createPatchApi().queryUpdate(new PatchUpdateCheckRequest(moduleInfos)).enqueue(new Callback<PatchUpdateCheckResponse>() {
            @Override
            public void onResponse(Call<PatchUpdateCheckResponse> call, Response<PatchUpdateCheckResponse> response) {
                PatchUpdateCheckResponse body = response.body();
                // Success needs a parsed body that has obj; a body without obj is still a failure,
                // even with HTTP 200.
                if (body != null && body.getObj() != null) {
                    callBack.onSuccess(body.getObj().getModules());
                } else {
                    // Uses the server's ext message and code when there is a body; with no body,
                    // as on an HTTP 500, it falls back to the HTTP message and status code.
                    String msg = body != null && body.getExt() != null ? body.getExt().getMsg() : response.message();
                    callBack.onFailure(body != null ? body.getCode() : response.code(), msg);
                }
            }

            @Override
            public void onFailure(Call<PatchUpdateCheckResponse> call, Throwable t) {
                // Transport failures are logged as QUERY_FAILED with no module, and the callback
                // gets code 0 because there is no HTTP status.
                PatchLogManager.uploadPatchException(null, PatchStatus.QUERY_FAILED, t.getMessage());
                callBack.onFailure(0, t.getMessage());
            }
        });
    }

    /**
     * 执行一个模块的补丁：本地已有该模块时按更新类型执行，否则用服务端的全量包初始化
     */
    public void download(List<ModuleInfo> moduleInfos, PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo patchUpdateInfo, PatchObserver patchObserver) {
        PatchExecuter executer;
        if (mModuleManager.getAppEnableModule(patchUpdateInfo.getModuleCode(), getAppVersionCode()) != null) {
            executer = PatchExecuterFactory.createExecuter(mContext, mModuleManager, patchUpdateInfo);
        } else {
            // getModuleInfo returns null when moduleInfos has no entry with this code, and that
            // null is passed on to the executer.
            executer = new InitPatchExecuter(mContext, mModuleManager, getModuleInfo(patchUpdateInfo.getModuleCode(), moduleInfos), patchUpdateInfo);
        }
        // When no executer is produced, the update is dropped without any observer callback.
        if (executer == null) {
            return;
        }
        // The subscribe call comes before execute, so the observer is in place for the first
        // event.
        executer.subscribe(new ResultObserver(patchUpdateInfo, patchObserver));
        executer.execute();
    }

    /**
     * 后台同步：同步检查这些模块的更新并执行其补丁
     */
    public void syncModules(List<ModuleInfo> moduleInfos) {
        // A null or empty list returns without sending a request.
        if (moduleInfos == null || moduleInfos.isEmpty()) {
            return;
        }
        try {
            // execute() blocks until the response arrives, so this has to run off the main thread,
            // where Android rejects network calls.
            PatchUpdateCheckResponse body = createPatchApi().queryUpdate(new PatchUpdateCheckRequest(moduleInfos)).execute().body();
            if (body == null || body.getObj() == null || body.getObj().getModules() == null) {
                return;
            }
            for (PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo info : body.getObj().getModules()) {
                // Modules with updateFlag 0 are skipped. Each flagged module is downloaded with no
                // observer, so only the result callback in the options hears of it.
                if (info.getUpdateFlag() != 0) {
                    download(moduleInfos, info, null);
                }
            }
        } catch (Exception e) {
            // Any exception, including an I/O error from execute, is logged and reported as
            // QUERY_FAILED, and the modules left in the loop are not processed.
            PatchLog.e("PatchSDK", "sync modules failure : " + e.getMessage());
            PatchLogManager.uploadPatchException(null, PatchStatus.QUERY_FAILED, e.getMessage());
        }
    }

    /**
     * 同步默认模块（assets中的 config.json）
     */
    public static void syncDefaultModules() {
        // Throws NullPointerException if init has not run.
        sInstance.syncModules(sInstance.mOptions.getModules());
    }

    private HttpPatchApi createPatchApi() {
        // Built on each call from the current PATCH_SERVER_PATH, so a server change from a later
        // init is picked up.
        return HttpApiFactory.createBasicApi(PatchConfig.PATCH_SERVER_PATH, HttpPatchApi.class);
    }

    private ModuleInfo getModuleInfo(String moduleCode, List<ModuleInfo> moduleInfos) {
        // The first match by module code wins; an entry with a null code throws
        // NullPointerException.
        for (ModuleInfo info : moduleInfos) {
            if (info.getModuleCode().equals(moduleCode)) {
                return info;
            }
        }
        return null;
    }

    /**
     * 把补丁结果交给配置中的 UpdateResultCallback，再转给调用者的观察者
     */
    private class ResultObserver implements PatchObserver {
        private final PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo mInfo;
        private final PatchObserver mObserver;

        ResultObserver(PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo info, PatchObserver observer) {
            mInfo = info;
            mObserver = observer;
        }

        /**
         * Creates a fresh ResultCallBack for each event, carrying the module code and the latest
         * version code from the server.
         */
        private ResultCallBack result() {
            return new ResultCallBack(mInfo.getModuleCode(), mInfo.getLatestVersionCode());
        }

        @Override
        public void onStart(PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo updateInfo) {
            // The result callback in the options is told first, then the caller's observer; either
            // one may be absent.
            if (mOptions.resultCallback != null) {
                mOptions.resultCallback.onStart(result());
            }
            if (mObserver != null) {
                mObserver.onStart(updateInfo);
            }
        }

        /**
         * Progress goes only to the caller's observer, because the result callback has no progress
         * event.
         */
        @Override
        public void onProgress(int step, int total, float progress, String message) {
            if (mObserver != null) {
                mObserver.onProgress(step, total, progress, message);
            }
        }

        @Override
        public void onSuccess(ModuleInfo moduleInfo) {
            if (mOptions.resultCallback != null) {
                mOptions.resultCallback.onSuccess(result());
            }
            if (mObserver != null) {
                mObserver.onSuccess(moduleInfo);
            }
        }

        @Override
        public void onFailure() {
            if (mOptions.resultCallback != null) {
                mOptions.resultCallback.onFailed(result());
            }
            if (mObserver != null) {
                mObserver.onFailure();
            }
        }
    }
}
