/*
 * Callback for a multi-module patch run: onStart receives the list of patches to apply, and
 * onEvent receives a list of PatchObservable objects.
 */
package com.melrador.sdk.android.patch.callback;

import com.melrador.sdk.android.patch.PatchObservable;
import com.melrador.sdk.android.patch.http.PatchUpdateCheckResponse;

import java.util.List;

/**
 * @desc : 多更新包补丁回调
 */
public interface MultiPatchCallBack {

    void onStart(List<PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo> patchList);

    void onEvent(List<PatchObservable> observables);

}
