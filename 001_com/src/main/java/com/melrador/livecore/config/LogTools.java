/*
 * Passes debug, info and error messages with their tag straight to Android's Log, adding nothing.
 */
package com.melrador.livecore.config;

import android.util.Log;

/**
 * 直播模块日志
 */
public class LogTools {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
