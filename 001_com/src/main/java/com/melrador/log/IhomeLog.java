/*
 * Static logging front end: each call prints the message to logcat when debug mode is on, then
 * passes it to LoggerManager, which stores it only if its level reaches the configured threshold.
 */
package com.melrador.log;

import android.text.TextUtils;
import android.util.Log;

import com.melrador.log.bean.LogLevel;

public class IhomeLog {

    private static final String TAG = IhomeLog.class.getSimpleName();

    /**
     * A record is kept only when its level's numeric value is at least the threshold's value, so a
     * higher threshold set in LoggerManager silently drops lower levels.
     */
    private static void saveLog(LogLevel logLevel, String tag, String body){
        if (logLevel.getValue() >= LoggerManager.getInstance().getLogLevel().getValue()) {
            LoggerManager.getInstance().saveLoganLog(logLevel, tag, body);
        }
    }

    private static String getBodyShort(String body) {
        try {
            if (!TextUtils.isEmpty(body) && body.length() > 300) {
                body = body.substring(0, 300);
            }
        } catch (Exception e) {
        }
        return body;
    }

    public static void info(String tag, String message) {
        if (LoggerManager.getInstance().isDebug()) {
            // Logcat output uses this class's tag, not the caller's tag, and all three levels
            // print at debug priority.
            Log.d(TAG, "log: ---->" + message);
        }
        saveLog(LogLevel.INFO, tag, message);
    }

    public static void error(String tag, String message) {
        if (LoggerManager.getInstance().isDebug()) {
            Log.d(TAG, "log: ---->" + message);
        }
        saveLog(LogLevel.ERROR, tag, message);
    }

    public static void debug(String tag, String message) {
        if (LoggerManager.getInstance().isDebug()) {
            Log.d(TAG, "log: ---->" + message);
        }
        saveLog(LogLevel.DEBUG, tag, message);
    }
}
