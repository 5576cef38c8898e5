/*
 * Stand-in for the LLPay SDK (com.garlevel): the listener a signing or payment hands its result
 * JSON to.
 */
package com.garlevel.base;

import org.json.JSONObject;

public interface OnResultListener {
    void onResult(JSONObject result);
}
