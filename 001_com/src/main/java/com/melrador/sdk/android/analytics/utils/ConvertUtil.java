/*
 * Copies a map's entries into a new JSONObject, and a null map yields an empty object.
 * JSONObject.put drops a key whose value is null and throws JSONException for a non-finite number.
 */
package com.melrador.sdk.android.analytics.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class ConvertUtil {

    public static JSONObject convertToJSONObject(Map<String, Object> map) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        }
        return jsonObject;
    }
}
