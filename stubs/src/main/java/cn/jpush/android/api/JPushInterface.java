/*
 * Stand-in for JPush (cn.jpush.android.api.JPushInterface): JPush's push cloud can't be had here.
 * It keeps the alias and tags it is given (answering each operation to the app's JPushMessageReceiver
 * as JPush would), and a message it is handed through receiveMessage / receiveNotification /
 * openNotification reaches the app's receivers with JPush's own actions and extras.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.service.JPushMessageReceiver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static String sRegistrationId;
    private static String sAlias;
    private static Set<String> sTags = new LinkedHashSet<>();
    private static int sLatestNotificationNumber;
    private static final List<String> sOpenedMsgIds = new ArrayList<>();
    private static final AtomicInteger sMsgId = new AtomicInteger(1000);

    /**
     * Does nothing, unlike JPush, which turns its debug logging on or off.
     */
    public static void setDebugMode(boolean debug) {
    }

    /**
     * Registers this device: a registration id is made once and announced, as JPush announces it.
     */
    public static void init(Context context) {
        // The id is made here on the device, once per process, rather than assigned by JPush's
        // servers.
        if (sRegistrationId == null) {
            sRegistrationId = UUID.randomUUID().toString().replace("-", "");
            Intent intent = appIntent(context, ACTION_REGISTRATION_ID);
            intent.putExtra(EXTRA_REGISTRATION_ID, sRegistrationId);
            context.sendBroadcast(intent);
        }
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
        // Only stored; unlike JPush, nothing here limits how many notifications stay shown.
        sLatestNotificationNumber = maxNum;
    }

    /**
     * Here each alias or tag result is sent at once with error code 0; JPush reports it only after
     * its servers answer, and can report failures.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
        JPushMessage result = new JPushMessage(0, sequence, alias, null);
        JPushMessageReceiver.dispatch(context, JPushMessageReceiver.TYPE_ALIAS, result);
    }

    public static void deleteAlias(Context context, int sequence) {
        String alias = sAlias;
        sAlias = null;
        JPushMessageReceiver.dispatch(context, JPushMessageReceiver.TYPE_ALIAS, new JPushMessage(0, sequence, alias, null));
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        sTags = tags == null ? new LinkedHashSet<>() : new LinkedHashSet<>(tags);
        JPushMessageReceiver.dispatch(context, JPushMessageReceiver.TYPE_TAG, new JPushMessage(0, sequence, null, sTags));
    }

    /**
     * The older API: a null alias or tag set leaves that part as it is.
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (alias != null) {
            sAlias = alias;
        }
        if (tags != null) {
            sTags = new LinkedHashSet<>(tags);
        }
        if (callback != null) {
            // Called at once with code 0 and the arguments as given, not after JPush's servers
            // answer.
            callback.gotResult(0, alias, tags);
        }
    }

    public static void clearAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public static void reportNotificationOpened(Context context, String msgId) {
        // Only kept in memory; unlike JPush, nothing is sent to its statistics.
        sOpenedMsgIds.add(msgId);
    }

    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
        sOpenedMsgIds.add(msgId);
    }

    /**
     * Hands the app a custom (pass-through) message, as JPush delivers one from its cloud.
     */
    public static void receiveMessage(Context context, String message, String extras) {
        String msgId = String.valueOf(sMsgId.incrementAndGet());
        Intent intent = appIntent(context, ACTION_MESSAGE_RECEIVED);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_EXTRA, extras);
        intent.putExtra(EXTRA_MSG_ID, msgId);
        context.sendBroadcast(intent);
        JPushMessageReceiver.dispatch(context, JPushMessageReceiver.TYPE_MESSAGE, new CustomMessage(msgId, message, extras));
    }

    /**
     * Hands the app a notification; returns its id, which openNotification takes.
     */
    public static int receiveNotification(Context context, String title, String alert, String extras) {
        int notificationId = sMsgId.incrementAndGet();
        context.sendBroadcast(notificationIntent(context, ACTION_NOTIFICATION_RECEIVED, notificationId, title, alert, extras));
        return notificationId;
    }

    /**
     * The user taps the notification: JPush tells the app's receivers it was opened.
     */
    public static void openNotification(Context context, int notificationId, String title, String alert, String extras) {
        context.sendBroadcast(notificationIntent(context, ACTION_NOTIFICATION_OPENED, notificationId, title, alert, extras));
        JPushMessageReceiver.dispatch(context, JPushMessageReceiver.TYPE_NOTIFICATION_OPENED,
                new NotificationMessage(String.valueOf(notificationId), notificationId, title, alert, extras));
    }

    private static Intent notificationIntent(Context context, String action, int notificationId, String title, String alert, String extras) {
        Intent intent = appIntent(context, action);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_NOTIFICATION_ID, notificationId);
        bundle.putString(EXTRA_MSG_ID, String.valueOf(notificationId));
        bundle.putString(EXTRA_NOTIFICATION_TITLE, title);
        bundle.putString(EXTRA_ALERT, alert);
        bundle.putString(EXTRA_EXTRA, extras);
        intent.putExtras(bundle);
        return intent;
    }

    private static Intent appIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        return intent;
    }
}
