/*
 * Static checks for blank text (null, or only whitespace after trim) and for network connectivity,
 * the latter passed straight to DeviceUtils.
 */
package com.melrador.util;

import android.content.Context;

/**
 * Small checks of the push samples.
 */
public class ExampleUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isConnected(Context context) {
        return DeviceUtils.isNetworkConnected(context);
    }
}
