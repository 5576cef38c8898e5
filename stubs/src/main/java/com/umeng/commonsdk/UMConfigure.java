/*
 * Stand-in for Umeng's common SDK (com.umeng.commonsdk): Umeng's SDK reports to Umeng's servers, which
 * can't be had here. It keeps the settings it is given and sends nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static String sAppKey;
    private static String sChannel;
    private static boolean sProcessEvent;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        sAppKey = appKey;
        sChannel = channel;
    }

    public static void setProcessEvent(boolean processEvent) {
        sProcessEvent = processEvent;
    }
}
