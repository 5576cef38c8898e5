/*
 * Stand-in for the Qiyu (Unicorn) customer-service SDK (com.qiyukf.unicorn.api): its chat service
 * can't be had here. The calls run and keep what they are given; no chat opens and no message
 * arrives, so the unread count stays 0; a consult opened is told as [qiyu] ... on stdout.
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
     * No chat service here: no chat screen opens; the consult it was handed is told, as the service would take it
     * (the title, the source's address, title and custom text, and the user set by setUserInfo).
     */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        System.out.println("[qiyu] consult \"" + title + "\" from " + (source == null ? "no source"
                : "\"" + source.uri + "\" (" + source.title + ", " + source.custom + ")") + (sUserInfo == null ? " by a visitor"
                : " by user " + sUserInfo.userId + " " + sUserInfo.data));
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
