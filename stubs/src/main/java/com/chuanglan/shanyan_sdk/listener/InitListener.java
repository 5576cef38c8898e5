/*
 * Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk): see OneKeyLoginManager.
 */
package com.chuanglan.shanyan_sdk.listener;

/**
 * Receives the result of init: a code and a JSON result.
 */
public interface InitListener {
    void getInitStatus(int code, String result);
}
