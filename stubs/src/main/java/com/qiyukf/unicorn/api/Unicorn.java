/*
 * Stand-in for the Qiyu (Unicorn) customer-service SDK (com.qiyukf.unicorn.api): its chat service
 * can't be had here. The calls run and keep what they are given; no chat opens and no message
 * arrives, so the unread count stays 0.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;

import com.qiyukf.unicorn.api.msg.OnPushMessageListener;
import com.qiyukf.unicorn.api.msg.UnicornMessage;

import java.util.ArrayList;
import java.util.List;

public class Unicorn {

    private static String sAppKey;
    private static YSFOptions sOptions;
    private static UnicornImageLoader sImageLoader;
    private static YSFUserInfo sUserInfo;
    private static boolean sNotification;
    private static final List<OnPushMessageListener> sPushMessageListeners = new ArrayList<>();
    private static final List<UnreadCountChangeListener> sUnreadCountChangeListeners = new ArrayList<>();

    public static boolean init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        sAppKey = appKey;
        sOptions = options;
        sImageLoader = imageLoader;
        return true;
    }

    public static boolean setUserInfo(YSFUserInfo userInfo) {
        sUserInfo = userInfo;
        return true;
    }

    public static void updateOptions(YSFOptions options) {
        sOptions = options;
    }

    public static void addPushMessageListener(OnPushMessageListener listener) {
        sPushMessageListeners.add(listener);
    }

    public static void logout() {
        sUserInfo = null;
    }

    /**
     * No chat service here: there is no last message.
     */
    public static UnicornMessage queryLastMessage() {
        return null;
    }

    public static int getUnreadCount() {
        return 0;
    }

    /**
     * No chat service here: nothing opens.
     */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) {
            sUnreadCountChangeListeners.add(listener);
        } else {
            sUnreadCountChangeListeners.remove(listener);
        }
    }

    public static void toggleNotification(boolean on) {
        sNotification = on;
    }
}
