/*
 * Stand-in for the LLPay SDK's (com.garlevel) log helper, which isn't served: writes to the
 * Android log.
 */
package com.garlevel.base.util;

import android.util.Log;

public class LogUtil {

    public static void logd(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
