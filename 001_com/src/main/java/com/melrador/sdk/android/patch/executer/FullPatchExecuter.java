/*
 * Full-package patching downloads the whole bundle archive from the full URL and unzips it into a
 * ".tmp" sibling of the module's directory. It checks the MD5 of the module's bundle file inside
 * against the server value. Only then does it delete the live directory, rename the temporary one
 * into place, and save the new module record through ModuleManager. Progress runs over three
 * steps: download, unzip and version update. An MD5 mismatch removes the temporary directory and
 * reports failure while leaving the live bundle untouched.
 */
package com.melrador.sdk.android.patch.executer;

import android.content.Context;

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

/**
 * 全量补丁执行器
 */
public class FullPatchExecuter extends AbsPatchExecuter implements PatchExecuter {

    /**
     * 该类型补丁总共有3步
     */
    private static final int PATCH_TOTAL_STEP = 3;

    /**
     * mTotalStep is set after super returns, so it is still 0 while the base constructor runs.
     */
    public FullPatchExecuter(Context context, ModuleManager moduleManager,
            PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo patchUpdateInfo) {
        super(context, moduleManager, patchUpdateInfo);
        this.mTotalStep = PATCH_TOTAL_STEP;
    }


    /**
     * 执行补丁
     *
     * @param file 补丁文件
     */
    @Override
    public void patch(File file) {
        // If no enabled module was found, mModuleName is null and toLowerCase throws. The base
        // class's catch around patch then reports onFailure.
        PatchLog.e("PatchSDK", "download success : " + file.getPath());
        final ArchiverManager archiverManager = new ArchiverManager();
        //全量
        //解压补丁文件目录
        final String unzipPath = PatchResource.getModulesDir(
                mContext) + File.separator + mModuleName.toLowerCase();
        // Unzipping to a sibling keeps the current bundle intact until the archive is verified.
        // Example: modules dir "/m" and name "Home" extract to "/m/home.tmp", which later becomes
        // "/m/home".
        final String tmpPath = unzipPath + ".tmp";
        archiverManager.unzip(file.getPath(), tmpPath, new ArchiverListener() {

            @Override
            public void onStart() {
                PatchLog.e("PatchSDK", "unzip start");
                if (mPatchObserver != null) {
                    mPatchObserver.onProgress(2, mTotalStep, 0, "开始解压更新资源");
                }
            }

            @Override
            public void onProgress(long progress, long total) {
                // Fraction of the archive processed, shown as a whole percent in the message.
                float ratio = progress / (float) total;
                if (mPatchObserver != null) {
                    mPatchObserver.onProgress(2, mTotalStep, ratio, "正在解压更新资源 " + (int) (ratio * 100) + "%");
                }
            }

            @Override
            public void onSuccess(File target) {
                try {
                    PatchLog.e("PatchSDK", mModuleName + " full patch unzip success :" + target.getPath());
                    PatchLog.e("PatchSDK", mModuleName + " full patch server md5 : " + mPatchUpdateInfo.getBundleFileMd5());

                    // 解压已完成
                    if (mPatchObserver != null) {
                        mPatchObserver.onProgress(2, mTotalStep, 1, "解压完毕");
                    }

                    // 替换版本号
                    if (mModuleInfo != null) {

                        if (mPatchObserver != null) {
                            mPatchObserver.onProgress(3, mTotalStep, 1, "更新版本");
                        }

                        // 全量补丁可以直接更新版本号
                        ModuleInfo newModuleInfo = mModuleInfo.clone();
                        // The copy carries the new path and version, while mModuleInfo is passed
                        // unchanged as the old record to updatePatchModuleInfo.
                        newModuleInfo.setBundlePath(unzipPath);  // 更新Bundle路径
                        newModuleInfo.setVersionCode(mPatchUpdateInfo.getLatestVersionCode());
                        newModuleInfo.setBundlePath(unzipPath);
                        // 计算md5
                        String newBundleMd5 = FileUtil.getFileMD5(new File(target.getPath() + File.separator + mModuleInfo.getBundleName()));
                        PatchLog.e("PatchSDK", mModuleName + " full patch download md5 : " + newBundleMd5);
                        String serverBundleMd5 = mPatchUpdateInfo.getBundleFileMd5();
                        // A null on either side fails the check. The comparison ignores case, so
                        // uppercase and lowercase hex digests of the same file match.
                        if (newBundleMd5 == null || serverBundleMd5 == null
                                || !serverBundleMd5.equalsIgnoreCase(newBundleMd5)) {
                            PatchLog.e("PatchSDK", mModuleName + " full patch md5 mismatch");
                            // Only the temporary extract is removed; the live directory and
                            // database record stay as they were.
                            deleteDir(new File(tmpPath));
                            PatchLogManager.uploadPatchException(mModuleInfo, PatchStatus.DOWNLOAD_FAILED, "文件校验失败");
                            if (mPatchObserver != null) {
                                mPatchObserver.onFailure();
                            }
                            return;
                        }
                        newModuleInfo.setBundleMD5(newBundleMd5);  // MD5
                        // The old directory is deleted first because renameTo can fail when a
                        // directory already exists at the target.
                        deleteDir(new File(unzipPath));
                        // If the rename fails, the database record is not updated and the failure
                        // is reported as UNZIP_FAILED.
                        if (!new File(tmpPath).renameTo(new File(unzipPath))) {
                            PatchLogManager.uploadPatchException(mModuleInfo, PatchStatus.UNZIP_FAILED, "文件替换失败");
                            if (mPatchObserver != null) {
                                mPatchObserver.onFailure();
                            }
                            return;
                        }
                        // The record is saved only after the new files are in their final place.
                        mModuleManager.updatePatchModuleInfo(mModuleInfo, newModuleInfo);

                        if (mPatchObserver != null) {
                            mPatchObserver.onProgress(3, mTotalStep, 1, "版本更新完毕");
                            mPatchObserver.onSuccess(newModuleInfo);
                        }

                        PatchStatus patchStatus = PatchStatus.SUCCESS;
                        // The message carries time since construction, for example "cost time :
                        // 1200ms".
                        patchStatus.setMsg("更新成功 cost time : " + getPatchCostTime()+"ms");
                        PatchLogManager.uploadPatchStatus(mModuleInfo, mPatchUpdateInfo, patchStatus);
                        PatchLog.e("PatchSDK", mModuleName + " full patch success ，latest version : " +
                                mPatchUpdateInfo.getLatestVersionCode());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mPatchObserver != null) {
                        mPatchObserver.onFailure();
                    }
                }

            }

            @Override
            public void onFailure(Exception e) {
                PatchLog.e("PatchSDK", "unzip failure");
                // The exception's message, possibly null, is uploaded as the failure reason.
                PatchLogManager.uploadPatchException(mModuleInfo, PatchStatus.UNZIP_FAILED,e.getMessage());
                if (mPatchObserver != null) {
                    mPatchObserver.onFailure();
                }
            }
        });
    }


    /**
     * 获取补丁包下载地址
     * 
     * @return
     */
    @Override
    public String getDownloadUrl() {
        // Full patches always download the complete package URL from the update info.
        return mPatchUpdateInfo.getFullUrl();
    }

    @Override
    public PatchType getPatchType() {
        return PatchType.FULL;
    }

    /**
     * Recursive post-order delete: children go first so each directory is empty when removed.
     * listFiles returns null for a plain file or a missing path, which then just gets a single
     * delete. Failed deletions are ignored.
     */
    private static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }

}
