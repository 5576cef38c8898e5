/*
 * Stand-in for the LLPay SDK's (com.garlevel) request builder, which isn't served: the gateway's
 * own fields and signature can't be made here, so the request goes as the caller built it.
 */
package com.garlevel.base.util;

import org.json.JSONObject;

public class RequestParamUtil {

    public static JSONObject build(JSONObject params) {
        return params;
    }
}
