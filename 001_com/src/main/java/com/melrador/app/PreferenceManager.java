package com.melrador.app;

import android.content.Context;

import com.melrador.util.preference.PreferenceUtil;

/**
 * 配置管理类: the app's one preference file, opened on the application context.
 */
public class PreferenceManager {

    /**
     * The file every app preference lives in, read through PreferenceUtil and both SharedPreferenceUtils.
     */
    public static final String PREF_NAME = "aijia_preference";

    public static PreferenceUtil getPreferenceUtil() {
        return new PreferenceUtil(ContextManager.getAppContext(), PREF_NAME, Context.MODE_PRIVATE);
    }
}
