/*
 * Holds the log tag used by every Log.d call in ArchiverManager.
 */
package com.melrador.sdk.android.core;

public class Constant {

    public static final String TAG = "AiJiaCore";

}
