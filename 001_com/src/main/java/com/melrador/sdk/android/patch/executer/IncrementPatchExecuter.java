/*
 * Applies an incremental update to a module that already has a bundle. The archive is extracted
 * beside itself, and the extracted patch is merged with the current bundle into a new version
 * directory. The merged bundle's MD5 is then checked against the server value, and only a match
 * makes the module manager switch from the old record to a cloned, updated one. A merge failure or
 * an MD5 mismatch runs a full patch with the same update info and observer. An exception in that
 * flow reports a failure instead.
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
import com.melrador.sdk.android.patch.PatchUtil;
import com.melrador.sdk.android.patch.http.PatchUpdateCheckResponse;
import com.melrador.sdk.android.patch.model.ModuleInfo;
import com.melrador.sdk.android.patch.util.PatchLog;

import java.io.File;

public class IncrementPatchExecuter extends AbsPatchExecuter implements PatchExecuter {

    public IncrementPatchExecuter(Context context, ModuleManager moduleManager, PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo patchUpdateInfo) {
        super(context, moduleManager, patchUpdateInfo);
    }

    @Override
    public void patch(File zipFile) {
        // The patch name is the last path segment of the full-package URL, not the incremental
        // one; for example ".../shop_102.zip" gives "shop_102.zip".
        String patchName = mPatchUpdateInfo.getFullUrl().substring(mPatchUpdateInfo.getFullUrl().lastIndexOf("/") + 1);
        // The directory name is cut at the first dot, so "shop_102.zip" becomes
        // ".../shop/shop_102". A name without a dot makes substring(0, -1) throw here, outside any
        // try, so the exception leaves patch.
        final String newModulePath = PatchResource.getModulesDir(mContext) + File.separator + mModuleName.toLowerCase() + File.separator + patchName.substring(0, patchName.indexOf("."));
        PatchLog.e("PatchSDK", "new patch path : " + newModulePath);
        // The archive is extracted into its own parent directory; all later work happens in these
        // callbacks.
        new ArchiverManager().unzip(zipFile.getPath(), zipFile.getParent(), new ArchiverListener() {
            @Override
            public void onStart() {
                PatchLog.e("PatchSDK", "unzip start");
            }

            @Override
            public void onSuccess(File file) {
                try {
                    PatchLog.e("PatchSDK", "increment patch server bundle md5 : " + mPatchUpdateInfo.getBundleFileMd5());
                    PatchLog.e("PatchSDK", "increment patch unzip success path : " + file.getPath() + "/" + PatchResource.getModuleBundleFileName(mModuleName));
                    // The merge takes the current module info and the extracted directory as the
                    // patch source, and writes the merged bundle into newModulePath; it returns
                    // false instead of throwing for an ordinary failure.
                    boolean mergerResult = PatchUtil.mergerBundlePatch(mModuleInfo, file.getPath(), newModulePath, mPatchUpdateInfo);
                    PatchLog.e("PatchSDK", "increment patch bundle marger result : " + mergerResult);
                    if (mergerResult) {
                        boolean mergerCheckResult = false;
                        String mergerPlatchPath = newModulePath + "/" + PatchResource.getModuleBundleFileName(mModuleName);
                        PatchLog.e("PatchSDK", "increment patch after merger path : " + mergerPlatchPath);
                        String mergerModuleMd5 = FileUtil.getFileMD5(new File(mergerPlatchPath));
                        PatchLog.e("PatchSDK", "increment patch after merger md5 : " + mergerModuleMd5);
                        // The check passes only when both MD5s are non-empty and equal; an empty
                        // server MD5 counts as a mismatch and leads to the full patch.
                        if (!TextUtils.isEmpty(mPatchUpdateInfo.getBundleFileMd5()) && !TextUtils.isEmpty(mergerModuleMd5) && mergerModuleMd5.equals(mPatchUpdateInfo.getBundleFileMd5())) {
                            //校验MD5
                            mergerCheckResult = true;
                        }

                        PatchLog.e("PatchSDK", "increment patch merger valid check result : " + mergerCheckResult);
                        if (mergerCheckResult) {
                            //合并校验成功 切换现用模块
                            PatchLog.e("PatchSDK", "increment patch success ，version is " + mPatchUpdateInfo.getLatestVersionCode());
                            // A clone is changed so that the original record can still be passed
                            // to the module manager as the one being replaced.
                            ModuleInfo newModuleInfo = mModuleInfo.clone();
                            newModuleInfo.setBundlePath(newModulePath);
                            newModuleInfo.setVersionCode(mPatchUpdateInfo.getLatestVersionCode());
                            // The stored MD5 is recomputed from the file named by getBundleName in
                            // the new directory, which is not necessarily the file that was
                            // verified above.
                            newModuleInfo.setBundleMD5(FileUtil.getFileMD5(new File(newModulePath + File.separator + mModuleInfo.getBundleName())));
                            mModuleManager.updatePatchModuleInfo(mModuleInfo, newModuleInfo);
                            if (mPatchObserver != null) {
                                mPatchObserver.onSuccess(newModuleInfo);
                            }
                            // The message carries the elapsed time from getPatchCostTime and is
                            // uploaded after the observer has already received onSuccess.
                            PatchStatus patchStatus = PatchStatus.SUCCESS;
                            patchStatus.setMsg("更新成功 cost time : " + getPatchCostTime() + "ms");
                            PatchLogManager.uploadPatchStatus(mModuleInfo, mPatchUpdateInfo, patchStatus);
                        } else {
                            PatchLog.e("PatchSDK", "increment patch merger check invalid will execute full patch");
                            // A mismatch does not notify the observer itself; the full patch
                            // executer reports the result to it.
                            fullPatch();
                        }

                    } else {
                        PatchLog.e("PatchSDK", "increment patch merger failure will execute full patch");
                        fullPatch();
                    }
                } catch (Exception e) {
                    // An exception from the merge, hashing or record switch is reported as
                    // ACTIVE_FAILED, and no full patch is tried.
                    PatchLogManager.uploadPatchException(mModuleInfo, mPatchUpdateInfo, PatchStatus.ACTIVE_FAILED, e.getMessage());
                    e.printStackTrace();
                    if (mPatchObserver != null) {
                        mPatchObserver.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // The catch keeps a failure inside status reporting or the observer from escaping
                // the archiver callback.
                try {
                    PatchLog.e("PatchSDK", "unzip failure");
                    PatchLog.e("PatchSDK", e.getMessage());
                    // An extraction failure is uploaded under the JS_MERGE_FAILED status.
                    PatchLogManager.uploadPatchException(mModuleInfo, mPatchUpdateInfo, PatchStatus.JS_MERGE_FAILED, e.getMessage());
                    if (mPatchObserver != null) {
                        mPatchObserver.onFailure();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onProgress(long progress, long max) {

            }
        });
    }

    /**
     * 增量合并失败时改用全量包，结果交给同一个观察者
     */
    private void fullPatch() {
        FullPatchExecuter fullPatchExecuter = new FullPatchExecuter(mContext, mModuleManager, mPatchUpdateInfo);
        fullPatchExecuter.subscribe(mPatchObserver);
        fullPatchExecuter.execute();
    }

    @Override
    public String getDownloadUrl() {
        // The download uses the incremental URL, while the target directory name in patch comes
        // from the full URL.
        return mPatchUpdateInfo.getIncrementUrl();
    }

    @Override
    public PatchType getPatchType() {
        return PatchType.INCREMENT;
    }

}
