/*
 * Returns the application singleton as the app-wide Context.
 */
package com.melrador.app;

import android.content.Context;

import com.melrador.AiHomeApplication;

public class ContextManager {

    public static Context getAppContext() {
        return AiHomeApplication.getInstance();
    }
}
