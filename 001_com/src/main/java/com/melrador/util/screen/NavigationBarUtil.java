package com.melrador.util.screen;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 导航栏
 */
public class NavigationBarUtil {

    /**
     * @return whether a navigation bar takes part of the screen: the real display is larger than
     * the part the app may use
     */
    public static boolean hasNavBar(Activity activity) {
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
        return real.heightPixels > usable.heightPixels || real.widthPixels > usable.widthPixels;
    }
}
