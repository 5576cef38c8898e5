/*
 * Resolves the external storage root path once at class load and derives a default cache directory
 * beneath it.
 */
package com.melrador.android.media.utils;

import android.os.Environment;

public class Config {
    public final static String SDCARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
    public final static String DEFAULT_CACHE_DIR = SDCARD_DIR + "/PLDroidPlayer";
}
