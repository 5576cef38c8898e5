/*
 * Chooses an executer from the update flag sent by the server. Flag 1 gives a full patch, 2 an
 * incremental one and 3 a rollback. Any other value means the module is already current, so that
 * case is only logged and null is returned. An exception during construction or lookup is printed
 * and also yields null, so callers must check the result for null before use.
 */
package com.melrador.sdk.android.patch.executer;

import android.content.Context;

import com.melrador.sdk.android.patch.ModuleManager;
import com.melrador.sdk.android.patch.http.PatchUpdateCheckResponse;
import com.melrador.sdk.android.patch.model.ModuleInfo;
import com.melrador.sdk.android.patch.util.PatchLog;

public class PatchExecuterFactory {

    public static PatchExecuter createExecuter(Context context, ModuleManager moduleManager, PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo patchUpdateInfo) {
        PatchExecuter patchExecuter = null;
        try {
            if (patchUpdateInfo.getUpdateFlag() == 1) {
                patchExecuter = new FullPatchExecuter(context, moduleManager, patchUpdateInfo);
            } else if (patchUpdateInfo.getUpdateFlag() == 2) {
                patchExecuter = new IncrementPatchExecuter(context, moduleManager, patchUpdateInfo);
            } else if (patchUpdateInfo.getUpdateFlag() == 3) {
                patchExecuter = new RollbackExecuter(context, moduleManager, patchUpdateInfo);
            } else {
                // The lookup here only feeds the log message; a null result throws inside the try,
                // and null is still returned.
                ModuleInfo moduleInfo = moduleManager.getModuleInfo(patchUpdateInfo.getModuleCode(), patchUpdateInfo.getLatestVersionCode());
                PatchLog.e("PatchSDK", moduleInfo.getModuleName() + " current is last version , needn't update");
            }

            if (null != patchExecuter) {
                // This log line only runs when an executer was created, so a current module logs
                // once, in the branch above.
                PatchLog.e("PatchSDK", patchUpdateInfo.getModuleCode() + " will execute " + patchExecuter.getPatchType().getName());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return patchExecuter;
    }

}
