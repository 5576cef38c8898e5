/*
 * Shows toasts from any thread by posting the call to a Handler on the main looper, using the
 * Application from ActivityThread as context; the toast appears once the main thread reaches the
 * posted task.
 */
package com.melrador.sdk.android.core.utils;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 在主线程弹出 Toast，使用当前进程的 Application
 */
public final class ToastUtils {

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(CharSequence text, int duration) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(ActivityThread.currentApplication(), text, duration).show());
    }
}
