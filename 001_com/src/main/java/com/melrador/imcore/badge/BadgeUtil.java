/*
 * Shows an unread count on the launcher icon. It sends one broadcast that names the app package
 * and its launch activity class. A count of zero clears the badge.
 */
package com.melrador.imcore.badge;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面角标：以启动器通用的角标广播设置未读数
 */
public class BadgeUtil {
    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void sendBadgeNotification(Notification notification, int notifyId, Context context, int thisNotifyCount, int count) {
        // Negative counts are clamped, so -3 is sent as 0.
        setBadgeCount(context, Math.max(count, 0));
    }

    public static void resetBadgeCount(Context context) {
        setBadgeCount(context, 0);
    }

    private static void setBadgeCount(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // An app with no launch activity gets no broadcast, and the method returns silently.
        if (launch == null || launch.getComponent() == null) {
            return;
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // The launcher uses this activity class to choose which icon shows the badge.
        intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        context.sendBroadcast(intent);
    }
}
