package com.melrador.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread after a delay, and cancels it.
 */
public class ThreadUtils {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        sMainHandler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallback(Runnable runnable) {
        sMainHandler.removeCallbacks(runnable);
    }
}
