package com.melrador.livecore.listener;

/**
 * 操作结果回调: module is the SDK that failed ("imsdk", "ticsdk").
 */
public interface TICCallback<T> {
    void onSuccess(T data);

    void onError(String module, int errCode, String errMsg);
}
