/*
 * Converts a React Native map to a JSONObject by parsing the map's toString() text as JSON and
 * taking the object nested under the map's class name. Any failure is logged and yields null.
 */
package com.melrador.analytics.utils;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.sensorsdata.analytics.android.sdk.SALog;

import org.json.JSONObject;

/**
 * @Description: react-native 工具类
 */
public class RNUtils {

    /**
     * 将 react-native 传递过来的数据转换成 JSONObject
     *
     * @param nativeMap 原始数据
     * @return JSON数据
     */
    public static JSONObject convertToJSONObject(ReadableMap nativeMap) {
        if (nativeMap == null) {
            return null;
        }
        JSONObject result = null;
        ReadableNativeMap readableNativeMap = null;
        try {
            // A map that is not a ReadableNativeMap fails this cast while readableNativeMap is
            // still null, so the catch block returns null.
            readableNativeMap = (ReadableNativeMap) nativeMap;
            result = new JSONObject(nativeMap.toString()).getJSONObject("NativeMap");
        } catch (Exception e) {
            SALog.printStackTrace(e);
            if (readableNativeMap == null) {
                return null;
            }
            // The fallback key is the simple name of the runtime class's superclass.
            String nativeMapName = readableNativeMap.getClass().getSuperclass().getSimpleName();
            try {
                result = new JSONObject(nativeMap.toString()).getJSONObject(nativeMapName);
            } catch (Exception e1) {
                SALog.printStackTrace(e1);
            }
        }

        return result;
    }

}
