/*
 * Stand-in for Tencent IM's (TIM v4 API) TIMCallBack: Tencent's IM cloud can't be had here.
 */
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
