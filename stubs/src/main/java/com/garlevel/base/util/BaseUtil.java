/*
 * Stand-in for the LLPay SDK's (com.garlevel) helpers, which aren't served: random strings for the
 * request's keys, and handing a result back to the merchant, which goes to the listener the SDK's
 * entry (SecurePayService, not served) registers; none is registered here, so it is dropped.
 */
package com.garlevel.base.util;

import org.json.JSONObject;

import java.security.SecureRandom;

public class BaseUtil {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getRandomString(int length) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) {
            s.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return s.toString();
    }

    public static void returnMerchant(JSONObject result) {
        LogUtil.logd("BaseUtil", "returnMerchant: " + result);
    }
}
