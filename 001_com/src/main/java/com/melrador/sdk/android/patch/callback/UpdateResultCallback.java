package com.melrador.sdk.android.patch.callback;

import com.melrador.sdk.android.patch.model.ResultCallBack;

/**
 * 更新结果
 */
public interface UpdateResultCallback {
    /**
     * 更新开始
     * 
     * @param resultCallBack 具体结果带在其中
     */
    void onStart(ResultCallBack resultCallBack);


    /**
     * 更新成功
     * 
     * @param resultCallBack 具体结果带在其中
     */
    void onSuccess(ResultCallBack resultCallBack);

    /**
     * 更新失败
     * 
     * @param resultCallBack 具体结果带在其中
     */
    void onFailed(ResultCallBack resultCallBack);
}
