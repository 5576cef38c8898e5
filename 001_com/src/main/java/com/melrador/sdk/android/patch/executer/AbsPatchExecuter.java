/*
 * Shared base for patch executors. The constructor looks up the module currently enabled for the
 * update's module code and the app version, resolves the subclass's download URL, and records the
 * start time. execute and aysnExecute first notify the observer's onStart. If the installed module
 * is already at the latest version with a valid bundle, they report success without downloading.
 * Otherwise they download into the patch download directory and hand the file to the subclass's
 * patch. Download progress is reported as step 1 of mTotalStep. Download errors call onFailure and
 * upload a DOWNLOAD_FAILED status. The observer must be set through subscribe before executing, or
 * no events are delivered.
 */
package com.melrador.sdk.android.patch.executer;

import android.content.Context;

import com.melrador.sdk.android.core.http.download.DownloadListener;
import com.melrador.sdk.android.core.http.download.Downloader;
import com.melrador.sdk.android.patch.ModuleManager;
import com.melrador.sdk.android.patch.PatchLogManager;
import com.melrador.sdk.android.patch.PatchManager;
import com.melrador.sdk.android.patch.PatchObserver;
import com.melrador.sdk.android.patch.PatchResource;
import com.melrador.sdk.android.patch.PatchStatus;
import com.melrador.sdk.android.patch.PatchUtil;
import com.melrador.sdk.android.patch.http.PatchUpdateCheckResponse;
import com.melrador.sdk.android.patch.model.ModuleInfo;
import com.melrador.sdk.android.patch.util.PatchLog;

import java.io.File;

/**
 * 具体执行补丁的类
 */
public abstract class AbsPatchExecuter implements PatchExecuter {
    /**
     * 需要更新的模块
     */
    PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo mPatchUpdateInfo;

    /**
     * 模块服务
     */
    ModuleManager mModuleManager;

    /**
     * 模块名称
     */
    String mModuleName;

    /**
     * 已经存在的可用模块的模块版本信息
     */
    ModuleInfo mModuleInfo;

    /**
     * 补丁上下文
     */
    Context mContext;

    /**
     * 补丁观察者
     */
    PatchObserver mPatchObserver;

    /**
     * Set in the constructor, so getPatchCostTime measures from construction, not from the start
     * of execute.
     */
    long startTimestamp;

    /**
     * 补丁总步骤数
     */
    int mTotalStep;

    String mPatchDownloadUrl;

    /**
     * One downloader per executor, which is the one cancel() stops.
     */
    Downloader mDownloader;

    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param patchUpdateInfo 需要进行补丁的模块信息
     */
    AbsPatchExecuter(Context context, ModuleManager moduleManager, PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo patchUpdateInfo) {
        // mPatchUpdateInfo must be assigned before getDownloadUrl runs below, because subclasses
        // read it there. That call happens before the subclass constructor body, so subclass
        // fields such as mTotalStep are still 0 at that point.
        mContext = context;
        mPatchUpdateInfo = patchUpdateInfo;
        mModuleManager = moduleManager;
        // May return null when no enabled module matches. In that case mModuleName stays null and
        // mModuleInfo is null for the rest of the run.
        mModuleInfo = mModuleManager
                .getAppEnableModule(mPatchUpdateInfo.getModuleCode(), PatchManager.getInstance().getAppVersionCode());
        if (mModuleInfo != null) {
            mModuleName = mModuleInfo.getModuleName();
        }
        mPatchDownloadUrl = getDownloadUrl();
        mDownloader = new Downloader();
        startTimestamp = System.currentTimeMillis();
    }

    /**
     * onStart is sent before downloading. Any exception thrown while the synchronous download runs
     * is turned into onFailure.
     */
    @Override
    public void execute() {
        if (mPatchObserver != null) {
            mPatchObserver.onStart(mPatchUpdateInfo);
        }
        try {
            downloadPatchFile();
        } catch (Exception e) {
            e.printStackTrace();
            if (mPatchObserver != null) {
                mPatchObserver.onFailure();
            }
        }
    }

    /**
     * Same flow as execute, but it starts the download through asynDownload.
     */
    @Override
    public void aysnExecute() {
        if (mPatchObserver != null) {
            mPatchObserver.onStart(mPatchUpdateInfo);
        }
        try {
            asynDownloadPatchFile();
        } catch (Exception e) {
            e.printStackTrace();
            if (mPatchObserver != null) {
                mPatchObserver.onFailure();
            }
        }
    }


    /**
     * 异步下载补丁包
     */
    private void asynDownloadPatchFile() {
        // All three conditions must hold to skip. Example: installed version 5, latest 5 and a
        // valid bundle reports onSuccess with the existing info. Installed version 4 goes on to
        // download.
        if (mModuleInfo != null && mModuleInfo.getVersionCode() == mPatchUpdateInfo.getLatestVersionCode()
                && PatchUtil.isValidModuleBundle(mModuleInfo)) {
            PatchLog.e("PatchSDK",
                    "module " + mModuleInfo.getModuleName() + " version : " + mModuleInfo.getVersionCode()
                            + " is latest , skip patch !");
            if (mPatchObserver != null) {
                mPatchObserver.onSuccess(mModuleInfo);
            }
            return;
        }
        String url = getDownloadUrl();
        // Takes the text after the last '/'. Example: ".../a/mod.zip" gives "mod.zip". With no '/'
        // present, lastIndexOf returns -1 and the whole URL is used.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        PatchLog.e("PatchSDK", "download file name : " + fileName);
        String filePath = PatchResource.getPatchDownloadDir(
                mContext) + File.separator + fileName;
        PatchLog.e("PatchSDK", "download file save path : " + filePath);
        mDownloader.asynDownload(url, filePath, new DownloadListener() {

            @Override
            public void onStart() {
                PatchLog.e("PatchSDK", "download start");
                if (mPatchObserver != null) {
                    mPatchObserver.onProgress(1, mTotalStep, 0, "开始下载更新资源");
                }
            }

            @Override
            public void onProgress(long progress, long total) {
                // Example: 512 of 2048 bytes gives 0.25, shown as "25%". A total of 0 gives NaN or
                // Infinity from float division rather than an exception.
                float ratio = progress / (float) total;
                if (mPatchObserver != null) {
                    mPatchObserver.onProgress(1, mTotalStep, ratio, "开始下载更新资源 " + (int) (ratio * 100) + "%");
                }
            }

            @Override
            public void onSuccess(File file) {
                PatchLog.e("PatchSDK", "download success");
                if (mPatchObserver != null) {
                    mPatchObserver.onProgress(1, mTotalStep, 1, "更新资源下载完毕");
                }
                // A success callback with no file is treated as a failed download and reported the
                // same way.
                if (file == null){
                    PatchLogManager.uploadPatchException(mModuleInfo, PatchStatus.DOWNLOAD_FAILED,"文件下载失败");
                    if (mPatchObserver != null) {
                        mPatchObserver.onFailure();
                    }
                    return;
                }
                // Exceptions from the subclass's patch are caught here so they reach the observer
                // as onFailure.
                try {
                    patch(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mPatchObserver != null) {
                        mPatchObserver.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                PatchLog.e("PatchSDK", "download failure : " + msg);
                // mModuleInfo may be null here when no enabled module was found.
                PatchLogManager.uploadPatchException(mModuleInfo, PatchStatus.DOWNLOAD_FAILED,msg);
                if (mPatchObserver != null) {
                    mPatchObserver.onFailure();
                }
            }


        });
    }


    /**
     * 同步下载更新包
     */
    protected void downloadPatchFile() {
        // Same skip rule as the asynchronous path, reporting the already installed module as the
        // result.
        if (mModuleInfo != null && mModuleInfo.getVersionCode() == mPatchUpdateInfo.getLatestVersionCode()
                && PatchUtil.isValidModuleBundle(mModuleInfo)) {
            PatchLog.e("PatchSDK",
                    "module " + mModuleInfo.getModuleName() + " version : " + mModuleInfo.getVersionCode()
                            + " is latest , skip patch !");
            if (mPatchObserver != null) {
                mPatchObserver.onSuccess(mModuleInfo);
            }
            return;
        }
        String url = getDownloadUrl();
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        PatchLog.e("PatchSDK", "download file name : " + fileName);
        String filePath = PatchResource.getPatchDownloadDir(
                mContext) + File.separator + fileName;
        PatchLog.e("PatchSDK", "download file save path : " + filePath);
        // Synchronous counterpart of asynDownload. The listener below mirrors the asynchronous one
        // and differs only in its progress messages.
        mDownloader.download(url, filePath, new DownloadListener() {

            @Override
            public void onStart() {
                PatchLog.e("PatchSDK", "download start");
                if (mPatchObserver != null) {
                    mPatchObserver.onProgress(1, mTotalStep, 0, "开始下载补丁包...");
                }
            }

            @Override
            public void onProgress(long progress, long total) {
                // Ratio of bytes received; see the asynchronous listener for a worked example.
                float ratio = progress / (float) total;
                if (mPatchObserver != null) {
                    mPatchObserver.onProgress(1, mTotalStep, ratio,
                            "正在下载补丁包，当前进度：" + (int)(ratio * 100) + "%");
                }
            }

            @Override
            public void onSuccess(File file) {
                PatchLog.e("PatchSDK", "download success");
                if (mPatchObserver != null) {
                    mPatchObserver.onProgress(1, mTotalStep, 1, "补丁包下载完毕");
                }
                if (file == null){
                    PatchLogManager.uploadPatchException(mModuleInfo, PatchStatus.DOWNLOAD_FAILED,"文件下载失败");
                    if (mPatchObserver != null) {
                        mPatchObserver.onFailure();
                    }
                    return;
                }
                try {
                    // Hands the downloaded file to the subclass; any exception it throws is
                    // converted to onFailure.
                    patch(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mPatchObserver != null) {
                        mPatchObserver.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                PatchLog.e("PatchSDK", "download failure : " + msg);
                PatchLogManager.uploadPatchException(mModuleInfo, PatchStatus.DOWNLOAD_FAILED,msg);
                if (mPatchObserver != null) {
                    mPatchObserver.onFailure();
                }
            }


        });
    }

    /**
     * 取消下载请求
     */
    @Override
    public void cancel() {
        // Stops this executor's download only; an unzip or patch step already in progress is not
        // affected here.
        mDownloader.cancel();
    }

    /**
     * 获取当前补丁信息
     * 
     * @return
     */
    @Override
    public PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo getPatchUpdateInfo() {
        return mPatchUpdateInfo;
    }

    /**
     * 获取当前模块信息
     * 
     * @return
     */
    @Override
    public ModuleInfo getModuleInfo() {
        return mModuleInfo;
    }


    /**
     * 订阅消息
     * 
     * @param observer 观察者
     */
    @Override
    public void subscribe(PatchObserver observer) {
        // Holds a single observer, so a later call replaces the earlier one. Every notification
        // checks for null, so running unsubscribed is allowed.
        mPatchObserver = observer;
    }

    /**
     * 获取补丁时间
     * @return
     */
    public long getPatchCostTime(){
        // Elapsed milliseconds since this executor was constructed.
        return System.currentTimeMillis() - startTimestamp;
    }

    /**
     * 下载路径
     * 
     * @return
     */
    public abstract String getDownloadUrl();

    /**
     * 具体的补丁过程
     * 
     * @param file 补丁文件
     */
    public abstract void patch(File file) throws Exception;


}
