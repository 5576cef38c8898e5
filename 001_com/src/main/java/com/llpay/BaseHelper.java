/*
 * Turns payment result text into a JSONObject, returning an empty object when the text cannot be
 * parsed.
 */
package com.llpay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连连支付结果辅助类
 */
public class BaseHelper {

    /**
     * 把支付结果的 JSON 文本转成 JSONObject；不是 JSON 时返回空对象
     */
    public static JSONObject string2JSON(String str) {
        try {
            return new JSONObject(str);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
