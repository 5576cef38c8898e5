/*
 * Holds one PreferenceUtil for the analytics SDK, opened in multi-process mode on a fixed
 * preferences file inside the package named by AnalyticsIpConfig.packageName. init must run before
 * getInstance or getPreferenceUtil, which throw otherwise.
 */
package com.melrador.sdk.android.analytics;

import android.content.Context;
import android.content.pm.PackageManager;

import com.melrador.sdk.android.analytics.http.AnalyticsIpConfig;
import com.melrador.sdk.android.analytics.utils.PreferenceUtil;

/**
 * 配置管理类
 */
public class PreferenceManager {

    private static PreferenceUtil mSharedPreferences;
    private static PreferenceManager mPreferenceManager;

    private PreferenceManager(Context context) {
        try {
            // If that package is not found the error is printed and the util stays null, so
            // getPreferenceUtil returns null even after init.
            Context hostContext = context.createPackageContext(AnalyticsIpConfig.packageName, Context.CONTEXT_IGNORE_SECURITY);
            mSharedPreferences = new PreferenceUtil(hostContext, "zhimaiquan", Context.MODE_MULTI_PROCESS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public synchronized static void init(Context context) {
        // Later calls are ignored, so the package name in effect at the first call is the one
        // used.
        if (mPreferenceManager == null) {
            mPreferenceManager = new PreferenceManager(context);
        }
    }

    public synchronized static PreferenceManager getInstance(){
        if (mPreferenceManager == null) {
            throw new RuntimeException("please init pref first!");
        }
        return mPreferenceManager;
    }

    public static PreferenceUtil getPreferenceUtil() {
        if (mPreferenceManager == null) {
            throw new RuntimeException("please init pref first!");
        }
        return mSharedPreferences;
    }

}
