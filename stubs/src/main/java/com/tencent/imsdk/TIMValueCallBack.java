/*
 * Stand-in for Tencent IM's (TIM v4 API) TIMValueCallBack: Tencent's IM cloud can't be had here.
 */
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
