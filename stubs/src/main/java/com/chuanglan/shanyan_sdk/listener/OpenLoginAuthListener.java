/*
 * Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk): see OneKeyLoginManager.
 */
package com.chuanglan.shanyan_sdk.listener;

/**
 * Receives whether the auth page opened: a code and a JSON result.
 */
public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
