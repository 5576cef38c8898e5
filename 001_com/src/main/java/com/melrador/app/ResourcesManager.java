/*
 * Reads strings, colors and booleans by resource id from the application context, so callers need
 * no Context; ContextCompat resolves colors on every API level.
 */
package com.melrador.app;

import androidx.core.content.ContextCompat;

/**
 * 资源管理: the app's resources through the application context.
 */
public class ResourcesManager {

    public static String getString(int resId) {
        return ContextManager.getAppContext().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(ContextManager.getAppContext(), resId);
    }

    public static boolean getBool(int resId) {
        return ContextManager.getAppContext().getResources().getBoolean(resId);
    }
}
