package com.melrador.imcore;

import androidx.annotation.Nullable;

/**
 * 请求结果回调
 *
 */
public interface RequestCallback<T> {

    /**
     * 请求成功
     *
     * @param param 结果对象
     */
    void onSuccess(T param);

    /**
     * 请求失败
     *
     * @param code 错误码
     */
    void onFailed(int code, @Nullable String msg);

    /**
     * 发生异常
     *
     * @param exception 捕获的异常
     */
    void onException(@Nullable Throwable exception);
}
