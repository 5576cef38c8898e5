/*
 * Stand-in for Tencent IM's (TIM v4 API) TIMUserStatusListener: Tencent's IM cloud can't be had here.
 */
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
