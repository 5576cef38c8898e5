package com.melrador.sdk.android.patch;

import com.melrador.sdk.android.patch.http.PatchUpdateCheckResponse;
import com.melrador.sdk.android.patch.model.ModuleInfo;

/**
 * 补丁执行观察者
 */
public interface PatchObserver {

    void onStart(PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo updateInfo);

    /**
     * @param step     当前步骤（1 下载，2 解压，3 更新版本）
     * @param total    总步骤数
     * @param progress 当前步骤的进度 0~1
     */
    void onProgress(int step, int total, float progress, String message);

    void onSuccess(ModuleInfo moduleInfo);

    void onFailure();
}
