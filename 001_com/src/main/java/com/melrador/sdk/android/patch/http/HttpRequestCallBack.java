package com.melrador.sdk.android.patch.http;

/**
 * 请求结果回调
 */
public interface HttpRequestCallBack<T> {

    /**
     * <p>请求逻辑成功</p>
     *
     * @param data
     */
    void onRequestSuccess(T data, boolean isFromCache);

    /**
     * <p>网络请求失败响应</p>
     */
    void onRequestFailed(Long code, Object errorMsg);

}
