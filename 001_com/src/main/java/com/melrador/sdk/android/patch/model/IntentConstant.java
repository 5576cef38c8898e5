/*
 * String keys shared by the writer and the reader of a value, so both use identical names.
 */
package com.melrador.sdk.android.patch.model;

public interface IntentConstant {
    public static final String EXTRA_SERIALIZABLE = "extra_serial";
    public static final String EXTRA_SERIALIZABLE_2 = "extra_serial_2";
    public static final String EXTRA_INT = "extra_int";
    public static final String NEXT_ACTIVITY = "next_activity";
}
