/*
 * Static logging helpers over android.util.Log that prefix messages with the caller's file name,
 * line number and method name, read from a fresh exception's stack trace. Most methods print only
 * when PatchManager reported debug mode at class load; the three-argument d always prints.
 */
package com.melrador.sdk.android.patch.util;

import android.util.Log;

import com.melrador.sdk.android.patch.PatchManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description: log
 */
public class PatchLog {
    /**
     * Read once when the class is initialised, so a later change in PatchManager's debug setting
     * does not reach these methods.
     */
    private static final boolean DEBUG = PatchManager.isDebug();

    /**
     * Not gated by DEBUG, unlike the other log methods; the caller supplies the location text
     * itself.
     */
    public static void d(String tag, String location, String msg) {
        Log.d(tag, "[" + location + "]" + msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG)
            Log.d(tag, "[" + getFileLineMethod() + "]" + msg);
    }

    public static void d(String msg) {
        if (DEBUG)
            Log.d(_FILE_(), "[" + getLineMethod() + "]" + msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG)
            Log.i(tag, "[" + getFileLineMethod() + "]" + msg);
    }

    public static void i(String msg) {
        if (DEBUG)
            Log.i(_FILE_(), "[" + getLineMethod() + "]" + msg);
    }

    public static void e(String msg) {
        if (DEBUG)
            Log.e(_FILE_(), getLineMethod() + msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG)
            Log.e(tag, getLineMethod() + msg);
    }

    public static void w(String tag, String msg, Throwable throwable) {
        if (DEBUG)
            Log.w(tag, msg, throwable);
    }


    public static String getFileLineMethod() {
        // Index 0 is this method and index 1 is the PatchLog log method calling it, so index 2 is
        // that method's caller. A result looks like "[MainActivity.java | 42 | onCreate]". When
        // this is called directly, it names one frame higher.
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[2];
        StringBuffer toStringBuffer = new StringBuffer("[").append(traceElement.getFileName()).append(" | ")
                .append(traceElement.getLineNumber()).append(" | ").append(traceElement.getMethodName()).append("]");
        return toStringBuffer.toString();
    }

    public static String getLineMethod() {
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[2];
        StringBuffer toStringBuffer = new StringBuffer("[").append(traceElement.getLineNumber()).append(" | ")
                .append(traceElement.getMethodName()).append("]");
        return toStringBuffer.toString();
    }

    // 当前文件
    public static String _FILE_() {
        StackTraceElement caller = new Exception().getStackTrace()[2];
        return caller.getFileName();
    }

    // 当前方法的函数名字
    public static String _FUNC_() {
        // Index 1 is the direct caller of this method, unlike the index 2 used by the helpers
        // above, which expect to sit one call deeper.
        StackTraceElement caller = new Exception().getStackTrace()[1];
        return caller.getMethodName();
    }

    // 当前函数的行号
    public static int _LINE_() {
        StackTraceElement caller = new Exception().getStackTrace()[1];
        return caller.getLineNumber();
    }

    /**
     * 获取日志记录时间
     */
    public static String _TIME_(){
        Date dt = new Date();
        // A new formatter per call, in the default time zone, down to milliseconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return  dateFormat.format(dt);
    }
}
