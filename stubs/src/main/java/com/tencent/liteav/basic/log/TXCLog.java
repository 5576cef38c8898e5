/*
 * Stand-in for Tencent LiteAV's TXCLog: the SDK's native log can't be had here; writes to Logcat.
 */
package com.tencent.liteav.basic.log;

import android.util.Log;

public class TXCLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
