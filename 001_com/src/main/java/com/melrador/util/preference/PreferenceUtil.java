package com.melrador.util.preference;

import android.content.Context;

/**
 * The app's preference store: the same named SharedPreferences file that
 * {@link SharedPreferenceUtils} reads and writes.
 */
public class PreferenceUtil extends com.melrador.sdk.android.analytics.utils.PreferenceUtil {

    public PreferenceUtil(Context context, String name, int mode) {
        super(context, name, mode);
    }
}
