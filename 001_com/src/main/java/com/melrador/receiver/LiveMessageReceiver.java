/*
 * Turns a broadcast that carries a string map under "value" into a ChatBody by converting it to
 * Gson JSON and back. It drops a repeat of the same message id that arrives within one second.
 * Otherwise it opens LiveRoomTipsActivity over the current activity and passes it that ChatBody.
 * The last id and time are instance fields, so duplicate suppression only covers broadcasts
 * delivered to the same receiver instance.
 */
package com.melrador.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.melrador.app.ActivityManager;
import com.melrador.imcore.impacket.packets.ChatBody;
import com.melrador.ui.activity.LiveRoomTipsActivity;

import java.util.HashMap;

public class LiveMessageReceiver extends BroadcastReceiver {

    private String lastMessageId;
    private long lastNoticeTime = 0;
    private Gson gson = new Gson();

    @Override
    public void onReceive(Context context, Intent intent) {
        HashMap<String, String> data = (HashMap<String, String>) intent.getSerializableExtra("value");
        // Writing the map as JSON and parsing it back fills ChatBody fields by matching key names,
        // and Gson ignores keys that have no matching field.
        ChatBody chatBody = gson.fromJson(gson.toJson(data), ChatBody.class);
        long time = System.currentTimeMillis();
        String messageId = chatBody.getId();
        //1000毫秒内，收到同一条消息,只提示一个
        if (time - lastNoticeTime <= 1000 && !TextUtils.isEmpty(lastMessageId) && lastMessageId.equalsIgnoreCase(messageId)) {
            return;
        }

        // State is updated only when a tip gets past the check, so the window runs from the last
        // tip shown. For example, id "A" at t=0 is shown, "a" at t=800 is dropped, and "A" at
        // t=1200 is shown because 1200 > 1000.
        lastMessageId = messageId;
        lastNoticeTime = time;
        //弹出通知
        Activity activity = ActivityManager.getActivityManager().currentActivity();
        // With no current activity nothing is shown, but the id and time are already recorded, so
        // a repeat within a second is still dropped.
        if (activity != null) {
            Intent tipsIntent = new Intent(activity, LiveRoomTipsActivity.class);
            tipsIntent.putExtra("value", chatBody);
            ContextCompat.startActivity(activity, tipsIntent, null);
        }
    }
}
