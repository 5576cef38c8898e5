/*
 * Static helpers that read device, network and app details from system services, Build constants
 * and the network interfaces. Each returns a plain value for the analytics records. Most lookups
 * that can fail return an empty string or false instead of throwing.
 */
package com.melrador.sdk.android.analytics.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备、网络与应用信息
 */
public class DeviceUtils {

    /**
     * WIFI / MOBILE，无网络时为空串
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Any connected network other than Wi-Fi, Ethernet included, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    /**
     * 本机的内网IPv4地址
     */
    public static String getIPAddress(Context context) {
        // Both address lookups share findAddress and differ only in the site-local flag they pass.
        return findAddress(true);
    }

    /**
     * 本机网卡上的公网IPv4地址，没有时为空串
     */
    public static String getNetIp() {
        return findAddress(false);
    }

    private static String findAddress(boolean siteLocal) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()
                            && address.isSiteLocalAddress() == siteLocal) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while listing addresses is printed and then ends in the empty-string
            // result.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 会话id，每次生成新的
     */
    public static String getUuid(Context context) {
        // A new random UUID on every call, so callers must store the value to keep one id for a
        // session.
        return UUID.randomUUID().toString();
    }

    public static String getDeviceName(Context context) {
        // Manufacturer and model joined by a single space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getSystemVersion(Context context) {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getOperatorCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator name can be an empty string when no network operator is registered.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    public static String getDeviceToken(Context context) {
        // ANDROID_ID from secure settings.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 可用内存（字节）
     */
    public static long getAvailMem(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Fills memoryInfo in place. availMem is the system-wide available memory in bytes.
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    public static String getAbis() {
        // Example result: "arm64-v8a,armeabi-v7a", in Build.SUPPORTED_ABIS order, most preferred
        // first.
        return android.text.TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    public static boolean isApkDebugable(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            // Checks the named package, which need not be this app; an unknown package counts as
            // not debuggable.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
