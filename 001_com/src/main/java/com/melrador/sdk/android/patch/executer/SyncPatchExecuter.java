/*
 * Applies a full patch to one module in three reported steps. First it downloads the archive from
 * the update's full URL, then unzips it into the module's own directory, then records the new
 * version and bundle MD5. downloadPatchFile starts the chain, and a download that yields a file
 * calls patch, whose unzip listener finishes the update. Each stage reports (step, mTotalStep,
 * fraction, message) to mPatchObserver when one is set. A download or unzip failure uploads an
 * exception status and calls the observer's onFailure. Inherited fields such as mModuleInfo,
 * mPatchUpdateInfo, mDownloader and mModuleName carry the state.
 */
package com.melrador.sdk.android.patch.executer;

import android.content.Context;

import com.melrador.sdk.android.core.archiver.ArchiverListener;
import com.melrador.sdk.android.core.archiver.ArchiverManager;
import com.melrador.sdk.android.core.http.download.DownloadListener;
import com.melrador.sdk.android.core.utils.FileUtil;
import com.melrador.sdk.android.patch.ModuleManager;
import com.melrador.sdk.android.patch.PatchLogManager;
import com.melrador.sdk.android.patch.PatchResource;
import com.melrador.sdk.android.patch.PatchStatus;
import com.melrador.sdk.android.patch.PatchType;
import com.melrador.sdk.android.patch.http.PatchUpdateCheckResponse;
import com.melrador.sdk.android.patch.model.ModuleInfo;
import com.melrador.sdk.android.patch.util.PatchLog;

import java.io.File;

public class SyncPatchExecuter extends AbsPatchExecuter implements PatchExecuter {

    private static final String TAG = "PatchSDK";

    /**
     * Total passed with every progress report; the steps are 1 for download, 2 for unzip and 3 for
     * the version update.
     */
    private static final int PATCH_TOTAL_STEP = 3;

    public SyncPatchExecuter(Context context,
                             ModuleManager moduleManager,
                             PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo updateInfo) {
        super(context, moduleManager, updateInfo);
        // Replaces the base class's total, so observers see each step counted out of 3.
        mTotalStep = PATCH_TOTAL_STEP;
    }

    /**
     * Unzips into the modules dir plus the module name in lower case, so module "Home" goes to
     * .../home. The File handed to onSuccess is then used as the unzipped directory and becomes
     * the new bundle path.
     */
    @Override
    public void patch(File file) {
        PatchLog.e(TAG, "download success : " + file.getPath());
        new ArchiverManager().unzip(file.getPath(), PatchResource.getModulesDir(mContext) + File.separator + mModuleName.toLowerCase(), new ArchiverListener() {
            @Override
            public void onStart() {
                PatchLog.e(TAG, "unzip start");
                if (mPatchObserver != null) {
                    mPatchObserver.onProgress(2, mTotalStep, 0, "开始解压补丁包");
                }
            }

            @Override
            public void onProgress(long progress, long total) {
                // Fraction of bytes unzipped, e.g. 256 of 1024 gives 0.25; the float cast keeps
                // the division from truncating to 0.
                float p = (float) progress / total;
                if (mPatchObserver != null) {
                    mPatchObserver.onProgress(2, mTotalStep, p, "解压补丁包");
                }
            }

            @Override
            public void onSuccess(File file) {
                PatchLog.e(TAG, "unzip success :" + file.getPath());
                if (mPatchObserver != null) {
                    mPatchObserver.onProgress(2, mTotalStep, 1, "解压完毕");
                }
                // The new version is recorded and success reported only when current module info
                // exists. Otherwise the callback ends after the step-2 completion report.
                if (mModuleInfo != null) {
                    if (mPatchObserver != null) {
                        mPatchObserver.onProgress(3, mTotalStep, 0, "更新版本");
                    }
                    // Works on a clone, so the old info can still be passed next to the new one to
                    // updatePatchModuleInfo.
                    ModuleInfo newModuleInfo = mModuleInfo.clone();
                    newModuleInfo.setBundlePath(file.getPath());
                    newModuleInfo.setVersionCode(mPatchUpdateInfo.getLatestVersionCode());
                    newModuleInfo.setBundlePath(file.getPath());
                    // The MD5 is taken of the bundle file inside the unzipped directory, named by
                    // the current module's bundle name.
                    String md5 = FileUtil.getFileMD5(new File(file.getPath() + File.separator + mModuleInfo.getBundleName()));
                    PatchLog.e(TAG, mModuleName + " full patch download md5 : " + md5);
                    newModuleInfo.setBundleMD5(md5);
                    mModuleManager.updatePatchModuleInfo(mModuleInfo, newModuleInfo);
                    if (mPatchObserver != null) {
                        mPatchObserver.onProgress(3, mTotalStep, 1, "版本更新完毕");
                        mPatchObserver.onSuccess(newModuleInfo);
                    }
                    // The message, with the elapsed time from getPatchCostTime, is set on the
                    // shared SUCCESS constant just before it is uploaded.
                    PatchStatus.SUCCESS.setMsg("更新成功 cost time : " + getPatchCostTime() + "ms");
                    PatchLogManager.uploadPatchStatus(mModuleInfo, mPatchUpdateInfo, PatchStatus.SUCCESS);
                    PatchLog.e(TAG, mModuleName + " sync patch success ，latest version : " + mPatchUpdateInfo.getLatestVersionCode());
                }
            }

            @Override
            public void onFailure(Exception e) {
                PatchLog.e(TAG, "unzip failure");
                // Reports UNZIP_FAILED with the exception message, then tells the observer; module
                // info is left unchanged.
                PatchLogManager.uploadPatchException(mModuleInfo, PatchStatus.UNZIP_FAILED, e.getMessage());
                if (mPatchObserver != null) {
                    mPatchObserver.onFailure();
                }
            }
        });
    }

    //下载补丁包
    @Override
    protected void downloadPatchFile() {
        // Saves under the patch download dir, named by the URL's last path segment:
        // .../v2/home.zip gives home.zip. With no slash, lastIndexOf is -1, so the whole URL
        // becomes the name, and any query string stays in the name.
        String url = getDownloadUrl();
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        PatchLog.e(TAG, "download file name : " + fileName);
        String filePath = PatchResource.getPatchDownloadDir(mContext) + File.separator + fileName;
        PatchLog.e(TAG, "download file save path : " + filePath);
        mDownloader.download(url, filePath, new DownloadListener() {//下载补丁包
            @Override
            public void onStart() {
                PatchLog.e(TAG, "download start");
                if (mPatchObserver != null) {
                    mPatchObserver.onProgress(1, mTotalStep, 0, "开始下载补丁包...");
                }
            }

            @Override
            public void onProgress(long progress, long total) {
                float p = (float) progress / total;
                if (mPatchObserver != null) {
                    // The percentage is the fraction times 100, e.g. 512 of 1024 gives 50.0 in the
                    // message.
                    mPatchObserver.onProgress(1, mTotalStep, p, "正在下载补丁包，当前进度：" + 100 * p);
                }
            }

            @Override
            public void onSuccess(File file) {
                PatchLog.e(TAG, "download success");
                if (mPatchObserver != null) {
                    mPatchObserver.onProgress(1, mTotalStep, 1, "补丁包下载完毕");
                }
                // A null file still counts as a download failure, reported after the step-1
                // completion progress has already been sent.
                if (file == null) {
                    PatchLogManager.uploadPatchException(mModuleInfo, PatchStatus.DOWNLOAD_FAILED, "文件下载失败");
                    if (mPatchObserver != null) {
                        mPatchObserver.onFailure();
                    }
                } else {
                    // Hands off to patch, which begins step 2.
                    patch(file);
                }
            }

            @Override
            public void onFailure(int code, String errMsg) {
                PatchLog.e(TAG, "download failure : " + errMsg);
                PatchLogManager.uploadPatchException(mModuleInfo, PatchStatus.DOWNLOAD_FAILED, errMsg);
                if (mPatchObserver != null) {
                    mPatchObserver.onFailure();
                }
            }
        });
    }

    @Override
    public String getDownloadUrl() {
        // Full patches always download from the update's full URL.
        return mPatchUpdateInfo.getFullUrl();
    }

    @Override
    public PatchType getPatchType() {
        return PatchType.FULL;
    }

    @Override
    public void cancel() {
        // Any exception from cancelling the download is printed and swallowed, so cancel does not
        // throw.
        try {
            mDownloader.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
