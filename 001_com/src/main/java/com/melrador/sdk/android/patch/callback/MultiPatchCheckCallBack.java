/*
 * Callback for a multi-patch update check: it reports the start, a list of update infos on
 * success, or an error code and message on failure.
 */
package com.melrador.sdk.android.patch.callback;

import com.melrador.sdk.android.patch.http.PatchUpdateCheckResponse;

import java.util.List;

/**
 * @desc : 多补丁更新检查回调接口
 */
public interface MultiPatchCheckCallBack {

    void onStart();

    void onSuccess(List<PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo> updateInfos);
    
    void onFailure(int errorCode, String errorMsg);
}
