/*
 * Returns the display width and height in pixels from the display metrics of the system resources,
 * with no Context needed.
 */
package com.melrador.sdk.android.core.utils;

import android.content.res.Resources;

/**
 * 屏幕尺寸（像素）
 */
public final class ScreenUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
