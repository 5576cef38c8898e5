/*
 * Stand-in for the LLPay SDK's card signing and quick pay (com.garlevel.securepay.token), which
 * aren't served and need LLPay's gateway. Every request answers unpaid: the listener gets the
 * SDK's "user cancelled" result (ret_code 1006) at once; nothing is signed or paid.
 */
package com.garlevel.securepay.token;

import android.app.Activity;

import com.garlevel.base.OnResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurePayService {

    static JSONObject cancelled() {
        try {
            return new JSONObject().put("ret_code", "1006").put("ret_msg", "用户中途取消");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void secureSign(Activity activity, String orderInfo, Integer requestCode, OnResultListener listener, boolean autoGetSms) {
        listener.onResult(cancelled());
    }

    public static void securePay(Activity activity, String orderInfo, Integer requestCode, OnResultListener listener, boolean autoGetSms) {
        listener.onResult(cancelled());
    }
}
