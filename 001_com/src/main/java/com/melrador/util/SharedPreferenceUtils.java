package com.melrador.util;

/**
 * The older name of {@link com.melrador.util.preference.SharedPreferenceUtils}: the same store.
 */
public class SharedPreferenceUtils extends com.melrador.util.preference.SharedPreferenceUtils {
}
