/*
 * Holds a single log tag string for the HTTP client layer.
 */
package com.melrador.http.core;

public class Constant {

    public static final String TAG = "AiHomeHttpClient";

}
