/*
 * Handles a tap on a JPush notification. It reads the message JSON from the intent's data URI, or
 * failing that from the "JMessageExtra" extra, and pulls out the id, the rom_type and the n_extras
 * string. After 200 ms it passes the extras to PushMessageHandler.onNotificationOpened, then
 * reports the open back to JPush. One shared instance is reached through getInstance.
 */
package com.melrador.ui.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.melrador.service.push.PushMessageHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理用户点击极光推送通知的事件
 */

public class NotificationOpenClickHelper {

    private static final String TAG = "NotificationOpenClickHelper";
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";

    public static NotificationOpenClickHelper getInstance() {
        return NotificationOpenClickHelperHolder.notifcation;
    }

    private NotificationOpenClickHelper() {
    }

    /**
     * The instance is built once, when this holder class is first loaded by a getInstance call.
     */
    private static class NotificationOpenClickHelperHolder {
        static final NotificationOpenClickHelper notifcation = new NotificationOpenClickHelper();
    }

    /**
     * 取出extras中的数据，处理点击推送窗口事件
     */

    public void handleOpenClick(Intent intent, final Context context) {

        Log.d(TAG, "用户点击打开了通知");

        // android 从uri 中获取intent
        String content = null;
        // A data URI takes priority; the extras bundle is read only when the URI gives an empty or
        // null string.
        if (intent.getData() != null) {
            content = intent.getData().toString();
        }
        if (TextUtils.isEmpty(content) && intent.getExtras() != null) {

            // 从intent中直接获取
            content = intent.getExtras().getString("JMessageExtra");
        }

        Log.w(TAG, "msg content is " + content);

        // With no message content there is nothing to parse or report, so the tap is ignored.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(content);
            String msgId = json.optString(KEY_MSGID);
            // optInt gives 0 when rom_type is missing, and the value is narrowed to a byte for the
            // JPush report.
            byte which = (byte) json.optInt(KEY_WHICH_PUSH_SDK);

            // 获取推送内容
            final String extras = json.optString(KEY_EXTRAS);

            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // looper thread such as the main thread; a missing n_extras arrives as an empty
            // string.
            new Handler().postDelayed(() -> PushMessageHandler.onNotificationOpened(context, extras), 200);
            JPushInterface.reportNotificationOpened(context, msgId, which);

        } catch (JSONException e) {
            Log.w(TAG, "parse notification error");
        }

    }

}
