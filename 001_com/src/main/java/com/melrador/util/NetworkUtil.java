/*
 * Reports whether the device has an active network that says it is available, and returns false
 * when the connectivity service or the active network info is missing.
 */
package com.melrador.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接
 */
public class NetworkUtil {

    public static boolean isNetworkAvailabe(Context context) {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        "connectivity"); // 获得网络连接服务
        if (mConnectivityManager == null) {
            return false;
        }
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

}
