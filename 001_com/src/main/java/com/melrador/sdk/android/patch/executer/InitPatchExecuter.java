/*
 * Installs a module for the first time from a full package and reports three numbered progress
 * steps to the observer. This class sends step 2 (extraction, with a fraction) and step 3 (version
 * update). The archive is extracted into the modules directory under the lower-cased module name.
 * Next, the MD5 of the bundle file is checked against the server value. On success the caller's
 * ModuleInfo is filled in and inserted as the module's default record. Each failure path uploads a
 * status and calls onFailure.
 */
package com.melrador.sdk.android.patch.executer;

import android.content.Context;
import android.text.TextUtils;

import com.melrador.sdk.android.core.archiver.ArchiverListener;
import com.melrador.sdk.android.core.archiver.ArchiverManager;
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

public class InitPatchExecuter extends AbsPatchExecuter implements PatchExecuter {

    /**
     * This is the step count sent with every progress event; this class itself reports steps 2 and
     * 3 only.
     */
    private static final int PATCH_TOTAL_STEP = 3;

    public InitPatchExecuter(Context context, ModuleManager moduleManager, ModuleInfo moduleInfo, PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo patchUpdateInfo) {
        super(context, moduleManager, patchUpdateInfo);
        mTotalStep = PATCH_TOTAL_STEP;
        // The module record comes from the caller instead of a lookup, and it is changed in place
        // on success.
        this.mModuleInfo = moduleInfo;
    }

    @Override
    public void patch(File zipFile) {
        // The target directory is fixed by module name, so each init extracts into the same place
        // for a given module.
        new ArchiverManager().unzip(zipFile.getPath(), PatchResource.getModulesDir(mContext) + File.separator + mModuleInfo.getModuleName().toLowerCase(), new ArchiverListener() {
            @Override
            public void onStart() {
                PatchLog.e("PatchSDK", "unzip start");
                if (null != mPatchObserver) {
                    mPatchObserver.onProgress(2, mTotalStep, 0, "开始解压更新资源");
                }
            }

            @Override
            public void onProgress(long progress, long max) {
                // Float division gives the fraction, for example 512 of 2048 bytes gives 0.25 and
                // "25%". A max of 0 gives NaN or Infinity instead of an exception.
                float p = (float) progress / max;
                if (null != mPatchObserver) {
                    mPatchObserver.onProgress(2, mTotalStep, p, "正在解压更新资源 " + (int) (p * 100) + "%");
                }
            }

            @Override
            public void onSuccess(File file) {
                // This flag marks that onSuccess has already been sent, so an exception while
                // uploading the status afterwards does not also call onFailure.
                boolean notified = false;
                try {
                    PatchLog.e("PatchSDK", mModuleInfo.getModuleName() + " init patch unzip success :" + file.getPath());
                    PatchLog.e("PatchSDK", mModuleInfo.getModuleName() + " init patch server md5 : " + mPatchUpdateInfo.getBundleFileMd5());
                    if (null != mPatchObserver) {
                        mPatchObserver.onProgress(2, mTotalStep, 1, "解压完毕");
                    }
                    if (null != mPatchObserver) {
                        mPatchObserver.onProgress(3, mTotalStep, 1, "更新版本");
                    }

                    // Only the bundle file named by the module info inside the extracted directory
                    // is hashed.
                    String bundleMd5 = FileUtil.getFileMD5(new File(file.getPath() + File.separator + mModuleInfo.getBundleName()));
                    PatchLog.e("PatchSDK", mModuleInfo.getModuleName() + " init patch download md5 : " + bundleMd5);
                    //校验MD5
                    if (TextUtils.isEmpty(mPatchUpdateInfo.getBundleFileMd5()) || TextUtils.isEmpty(bundleMd5) || !bundleMd5.equals(mPatchUpdateInfo.getBundleFileMd5())) {
                        // This path is reached when the server MD5 or the computed MD5 is empty or
                        // they differ; nothing is written to the module manager, and the extracted
                        // files are left in place.
                        PatchLog.e("PatchSDK", mModuleInfo.getModuleName() + " init patch md5 check invalid");
                        PatchLogManager.uploadPatchException(mModuleInfo, mPatchUpdateInfo, PatchStatus.ACTIVE_FAILED, "init patch bundle md5 check invalid");
                        if (null != mPatchObserver) {
                            mPatchObserver.onFailure();
                        }
                        return;
                    }

                    mModuleInfo.setBundlePath(file.getPath());
                    mModuleInfo.setVersionCode(mPatchUpdateInfo.getLatestVersionCode());
                    mModuleInfo.setBundlePath(file.getPath());
                    // The module is enabled before it is stored, so the inserted record is
                    // immediately usable.
                    mModuleInfo.setModuleStatus(ModuleInfo.MODULE_STATUE_ENABLE);
                    mModuleInfo.setBundleMD5(bundleMd5);
                    // The filled-in record is persisted only after the MD5 check has passed.
                    mModuleManager.insertDefaultModule(mModuleInfo);

                    PatchLog.e("PatchSDK", mModuleInfo.getModuleName() + " from server init success, new version : " + mModuleInfo.getVersionCode());
                    if (null != mPatchObserver) {
                        mPatchObserver.onProgress(3, mTotalStep, 1, "版本更新完毕");
                        mPatchObserver.onSuccess(mModuleInfo);
                    }
                    notified = true;
                    PatchStatus patchStatus = PatchStatus.SUCCESS;
                    patchStatus.setMsg("版本初始化成功 cost time : " + getPatchCostTime() + "ms");
                    PatchLogManager.uploadPatchStatus(mModuleInfo, mPatchUpdateInfo, patchStatus);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!notified) {
                        PatchLogManager.uploadPatchException(mModuleInfo, mPatchUpdateInfo, PatchStatus.ACTIVE_FAILED, e.getMessage());
                        if (null != mPatchObserver) {
                            mPatchObserver.onFailure();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                PatchLog.e("PatchSDK", "unzip failure");
                // This overload carries no update info and reports the UNZIP_FAILED status.
                PatchLogManager.uploadPatchException(mModuleInfo, PatchStatus.UNZIP_FAILED, e.getMessage());
                if (null != mPatchObserver) {
                    mPatchObserver.onFailure();
                }
            }
        });
    }

    @Override
    public String getDownloadUrl() {
        // Init always downloads the full package.
        return mPatchUpdateInfo.getFullUrl();
    }

    @Override
    public PatchType getPatchType() {
        return PatchType.INIT;
    }

}
