/*
 * A patch executer can be run with execute or aysnExecute, can be cancelled, and exposes its
 * update info, target module and patch type; as a PatchObservable it also takes an observer for
 * the results.
 */
package com.melrador.sdk.android.patch.executer;

import com.melrador.sdk.android.patch.PatchObservable;
import com.melrador.sdk.android.patch.PatchType;
import com.melrador.sdk.android.patch.http.PatchUpdateCheckResponse;
import com.melrador.sdk.android.patch.model.ModuleInfo;

public interface PatchExecuter extends PatchObservable {

    void aysnExecute();

    void execute();

    void cancel();

    PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo getPatchUpdateInfo();

    ModuleInfo getModuleInfo();

    PatchType getPatchType();

}
