package com.melrador.util.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrador.app.PreferenceManager;

/**
 * Key/value access to the app's preference file by a caller's context; the same file as
 * {@link PreferenceManager#getPreferenceUtil()}.
 */
public class SharedPreferenceUtils {

    private static SharedPreferences getShared(Context context) {
        return context.getApplicationContext().getSharedPreferences(PreferenceManager.PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored text, or "" when nothing is stored
     */
    public static String getSharedPreferences(String key, Context context) {
        return getShared(context).getString(key, "");
    }

    public static boolean getSharedPreferences(String key, Context context, boolean defValue) {
        return getShared(context).getBoolean(key, defValue);
    }

    public static void setSharedPreferences(String key, String value, Context context) {
        getShared(context).edit().putString(key, value).commit();
    }

    public static void setSharedPreferences(String key, boolean value, Context context) {
        getShared(context).edit().putBoolean(key, value).commit();
    }
}
