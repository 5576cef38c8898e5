/*
 * Stand-in for the LLPay SDK's mobile bank payment (com.garlevel.mobilebank), which isn't served
 * and needs the bank's app and LLPay's gateway. Every payment answers unpaid: the listener gets the
 * SDK's "user cancelled" result (ret_code 1006) at once.
 */
package com.garlevel.mobilebank;

import android.app.Activity;

import com.garlevel.base.OnResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileBankService {

    public static void pay(Activity activity, String orderInfo, Integer requestCode, OnResultListener listener) {
        try {
            listener.onResult(new JSONObject().put("ret_code", "1006").put("ret_msg", "用户中途取消"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
