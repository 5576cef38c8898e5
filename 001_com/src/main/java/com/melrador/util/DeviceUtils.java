package com.melrador.util;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * 设备信息: screen size, status bar, network, device id, app version.
 */
public class DeviceUtils {

    public static DisplayMetrics getDisplayInfo(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getDisplayWidth(Context context) {
        return getDisplayInfo(context).widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return getDisplayInfo(context).heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.isNetworkAvailabe(context);
    }

    /**
     * The device's id sent with requests (Settings.Secure.ANDROID_ID), or "".
     */
    public static String getDeviceToken(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The app's sales partner; this build is the app's own ("aihome", 1).
     */
    public static PartenerModel getPartenerValue(Context context) {
        return new PartenerModel();
    }

    public static String getAppVersion(Context context) {
        return AppUtils.getAppVersionName(context);
    }
}
