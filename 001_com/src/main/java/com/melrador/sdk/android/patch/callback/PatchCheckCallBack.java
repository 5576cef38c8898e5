package com.melrador.sdk.android.patch.callback;

import com.melrador.sdk.android.patch.http.PatchUpdateCheckResponse;

/**
 * @desc : 补丁更新回调接口
 */
public interface PatchCheckCallBack {

    /**
     * 开始检测
     */
    void onStart();

    /**
     * 检测成功
     * 
     * @param updateInfo 更新信息
     */
    void onSuccess(PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo updateInfo);

    /**
     * 检测失败
     * 
     * @param errorCode
     * @param errorMsg
     */
    void onFailure(int errorCode, String errorMsg);
}
