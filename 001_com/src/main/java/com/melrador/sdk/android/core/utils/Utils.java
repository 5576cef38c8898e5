/*
 * Returns the current process's Application through ActivityThread, so callers need no prior
 * setup.
 */
package com.melrador.sdk.android.core.utils;

import android.app.ActivityThread;
import android.app.Application;

/**
 * 应用上下文
 */
public final class Utils {

    public static Application getApp() {
        return ActivityThread.currentApplication();
    }
}
