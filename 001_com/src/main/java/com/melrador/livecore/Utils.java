/*
 * Reads and writes strings in the app's private SharedPreferences file named after the package, so
 * both methods share one store; a missing key reads back as null.
 */
package com.melrador.livecore;

import android.content.Context;
import android.content.SharedPreferences;

public class Utils {
    
    public static void writeToCache(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply() updates the in-memory store at once and writes to disk later, so an immediate
        // read sees the new value.
        editor.apply();
    }

    public static String resumeFromCache(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }
    
}
