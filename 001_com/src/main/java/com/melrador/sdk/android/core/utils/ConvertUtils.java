/*
 * Converts dp to pixels with the system display density, rounding to nearest: 10 dp at density
 * 2.75 gives 27.5 + 0.5, which is 28 px.
 */
package com.melrador.sdk.android.core.utils;

import android.content.res.Resources;

/**
 * 单位换算
 */
public final class ConvertUtils {

    public static int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
