/*
 * Stand-in for JPush's JPushMessageReceiver (cn.jpush.android.service): the app's subclass is declared
 * in the manifest with action cn.jpush.android.intent.RECEIVE_MESSAGE; the JPush stand-in sends it
 * that broadcast and this class hands it to the callback the message type names.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

import java.io.Serializable;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_NOTIFICATION_OPENED = "notification_opened";
    public static final String TYPE_TAG = "tag";
    public static final String TYPE_ALIAS = "alias";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_DATA = "data";

    /**
     * Sends a message of the given type to the app's JPushMessageReceiver.
     */
    public static void dispatch(Context context, String type, Serializable data) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_DATA, data);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(EXTRA_TYPE);
        Serializable data = intent.getSerializableExtra(EXTRA_DATA);
        if (TYPE_MESSAGE.equals(type)) {
            onMessage(context, (CustomMessage) data);
        } else if (TYPE_NOTIFICATION_OPENED.equals(type)) {
            onNotifyMessageOpened(context, (NotificationMessage) data);
        } else if (TYPE_TAG.equals(type)) {
            onTagOperatorResult(context, (JPushMessage) data);
        } else if (TYPE_ALIAS.equals(type)) {
            onAliasOperatorResult(context, (JPushMessage) data);
        }
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
