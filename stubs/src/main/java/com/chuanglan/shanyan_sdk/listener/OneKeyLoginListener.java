/*
 * Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk): see OneKeyLoginManager.
 */
package com.chuanglan.shanyan_sdk.listener;

/**
 * Receives what the user did on the auth page: a code and a JSON result.
 */
public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
