/*
 * Exposes debug, info and error logging to JavaScript and forwards each call to the matching
 * IhomeLog method.
 */
package com.melrador.log.rn;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.melrador.log.IhomeLog;

import javax.annotation.Nonnull;

public class LoganModule extends ReactContextBaseJavaModule {

    private static final String TAG = "LoganModule";

    public LoganModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * JavaScript passes the message first and the tag second, and the order is swapped for
     * IhomeLog.
     */
    @ReactMethod
    public void debug(String log, String tag) {
        IhomeLog.debug(tag, log);
    }

    @ReactMethod
    public void info(String log, String tag) {
        IhomeLog.info(tag, log);
    }

    @ReactMethod
    public void error(String log, String tag) {
        IhomeLog.error(tag, log);
    }

    @Nonnull
    @Override
    public String getName() {
        // React Native finds the module by this name, so changing TAG changes the name JavaScript
        // must call.
        return TAG;
    }
}
