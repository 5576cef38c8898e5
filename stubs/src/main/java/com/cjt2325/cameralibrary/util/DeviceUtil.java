// Stand-in for CameraLibrary (com.cjt2325.cameralibrary), which no registry serves; written from the app's calls.
package com.cjt2325.cameralibrary.util;

import android.os.Build;

/**
 * Stand-in for CameraLibrary (com.cjt2325.cameralibrary), which no registry serves: the device's
 * maker and model as Android reports them.
 */
public class DeviceUtil {
    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
