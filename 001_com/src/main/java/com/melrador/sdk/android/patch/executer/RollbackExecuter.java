/*
 * Rolls a module back to a version that is already stored instead of downloading anything. The
 * download URL is null, and patch does nothing. In execute, the module manager is asked for the
 * stored record with this module's code and the version named in the update info. If that bundle
 * is valid, it is enabled and saved, the current module record is deleted, and the observer
 * receives the restored record. If the bundle is invalid, nothing changes and the observer gets no
 * callback at all.
 */
package com.melrador.sdk.android.patch.executer;

import android.content.Context;

import com.melrador.sdk.android.patch.ModuleManager;
import com.melrador.sdk.android.patch.PatchObserver;
import com.melrador.sdk.android.patch.PatchType;
import com.melrador.sdk.android.patch.PatchUtil;
import com.melrador.sdk.android.patch.http.PatchUpdateCheckResponse;
import com.melrador.sdk.android.patch.model.ModuleInfo;

import java.io.File;

public class RollbackExecuter extends AbsPatchExecuter implements PatchExecuter {

    public RollbackExecuter(Context context, ModuleManager moduleManager, PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo patchUpdateInfo) {
        super(context, moduleManager, patchUpdateInfo);
    }

    @Override
    public ModuleInfo getModuleInfo() {
        return mModuleInfo;
    }

    @Override
    public void subscribe(PatchObserver patchObserver) {
        // A null observer is ignored, so any observer set before stays subscribed.
        if (null != patchObserver) {
            this.mPatchObserver = patchObserver;
        }
    }

    @Override
    public void patch(File zipFile) {

    }

    @Override
    public void execute() {
        // The target version is the latest version code in the update info, looked up under the
        // current module's code.
        ModuleInfo rollModuleInfo = mModuleManager.getModuleInfo(mModuleInfo.getModuleCode(), mPatchUpdateInfo.getLatestVersionCode());
        if (PatchUtil.isValidModuleBundle(rollModuleInfo)) {
            rollModuleInfo.setModuleStatus(ModuleInfo.MODULE_STATUE_ENABLE);
            // The restored record is saved as enabled before the current one is deleted, so the
            // module is never left without a stored record.
            mModuleManager.updateModule(rollModuleInfo);
            mModuleManager.deleteModule(mModuleInfo);
            if (null != mPatchObserver) {
                mPatchObserver.onSuccess(rollModuleInfo);
            }
        }
    }

    @Override
    public PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo getPatchUpdateInfo() {
        return mPatchUpdateInfo;
    }

    @Override
    public PatchType getPatchType() {
        return PatchType.ROLL_BACK;
    }

    @Override
    public String getDownloadUrl() {
        // Rollback needs no download, so there is no URL.
        return null;
    }

}
