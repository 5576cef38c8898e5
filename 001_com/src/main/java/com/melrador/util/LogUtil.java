/*
 * Static wrappers over android.util.Log; every message goes through String.valueOf, so a null
 * message is logged as the text "null".
 */
package com.melrador.util;

import android.util.Log;

/**
 * 日志: android.util.Log under the app's tag when no tag is given.
 */
public class LogUtil {

    private static final String TAG = "melrador";

    /**
     * Forms without a tag use TAG; forms with one pass the caller's tag through.
     */
    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
