/*
 * Callbacks for when the IM login is forced offline or its signature expires.
 */
package com.melrador.livecore.listener;

/**
 * IM 登录状态回调
 */
public interface TICIMStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
