/*
 * Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk): see OneKeyLoginManager.
 */
package com.chuanglan.shanyan_sdk.listener;

/**
 * Receives the result of getPhoneInfo: a code and a JSON result.
 */
public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
