/*
 * Handles JPush SDK callbacks. Custom messages and opened notifications are only serialised to
 * JSON and logged, while tag and alias results drive retries. A tag timeout (6002) schedules a
 * setTags retry after 60 s. Alias codes 6001, 6002 and 6022 schedule a retry after 10 s, chosen by
 * the request sequence. Code 6027 asks the server through LoginManager to delete the alias and
 * re-adds it when that request reports back. Retries are posted to a Handler on the calling
 * thread's Looper and are skipped when no network is connected.
 */
package com.melrador.receiver;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.Gson;
import com.melrador.logic.http.CallBackListener;
import com.melrador.logic.http.HttpAction;
import com.melrador.logic.http.ResponseData;
import com.melrador.service.push.JPushClient;
import com.melrador.service.push.PushManager;
import com.melrador.util.DeviceUtils;
import com.melrador.util.LoginManager;

import java.util.Set;

/**
 * JPush接收器
 */
public class PushMessageReceiver extends JPushMessageReceiver {

    private final String TAG = getClass().getSimpleName();

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        Gson gson = new Gson();
        Log.d(TAG, gson.toJson(customMessage));
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        Log.d(TAG, "用户点击了通知");
        Gson gson = new Gson();
        Log.d(TAG, gson.toJson(notificationMessage));
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);

        // Null results are ignored, but only after the superclass has already been called.
        if (jPushMessage == null) {
            return;
        }

        int errorCode = jPushMessage.getErrorCode();
        int sequence = jPushMessage.getSequence();
        Set<String> tags = jPushMessage.getTags();
        // Only codes 0 and 6002 are handled, and any other tag result code is dropped without
        // logging.
        switch (errorCode){
            case 0:
                Log.i(TAG, "Jpush set tag success " + tags);
                break;
            case 6002:
                Log.d(TAG, "Jpush failed to set tags due to timeout.will Try again after 60s.");
                // The retry reuses the tag set carried by this result.
                timeOutTagsError(context, sequence, tags, 60);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);

        if (jPushMessage == null) {
            return;
        }

        int errorCode = jPushMessage.getErrorCode();
        int sequence = jPushMessage.getSequence();
        String alias = jPushMessage.getAlias();

        Log.i(TAG, "Jpush alias result code : " + errorCode);
        Log.i(TAG, "Jpush alias result sequence: " + sequence);
        Log.i(TAG, "Jpush alias result alias: " + alias);

        // Sequence and alias are logged before the switch, so every alias result code appears in
        // the log even when it is otherwise ignored.
        switch (errorCode) {
            case 0:
                String mark = "";
                // The set-alias sequence is taken as a set request and any other value as a
                // delete. This matches how timeOutAliasError uses the set and delete sequences.
                if (sequence == JPushClient.JPUSH_SET_ALIAS_SEQUENCE) {
                    mark = "set alias success";
                } else {
                    mark = "delete alias success";
                }
                Log.i(TAG, "Jpush " + mark + ":" + alias);
                break;
            case 6001:
            case 6002:
                Log.i(TAG, "Jpush failed to set alias due to timeout. Will try again after 10s.");
                // The alias comes from PushManager at this moment, not from the result. That value
                // is captured for the delayed call, so a later change of alias is not seen by this
                // retry.
                timeOutAliasError(context, sequence, PushManager.getInstance().getAlias(), 10);
                break;
            case 6022:
                // 6022 retries the same way as a timeout but does not write the timeout log line.
                timeOutAliasError(context, sequence, PushManager.getInstance().getAlias(), 10);
                break;
            case 6027:
                Log.d(TAG, "Jpush delete_alias : " + alias);
                // Execution then falls into default, which only breaks.
                deleteAlias(PushManager.getInstance().getAlias());
            default:
                break;
        }
    }

    /**
     * A retry is scheduled only while a network is connected; otherwise it is dropped, not queued.
     * The set-alias sequence re-adds, the delete-alias sequence deletes, and other values do
     * nothing. time is in seconds, so 10 gives a 10000 ms delay.
     */
    private void timeOutAliasError(Context context, int sequence, String alias, int time) {
        if (DeviceUtils.isNetworkConnected(context)) {
            // The lambda captures sequence and alias as they stood when the error arrived.
            new Handler().postDelayed(() -> {
                if (sequence == JPushClient.JPUSH_SET_ALIAS_SEQUENCE) {
                    PushManager.getInstance().addAlias(alias);
                } else if (sequence == JPushClient.JPUSH_DELETE_ALIAS_SEQUENCE) {
                    PushManager.getInstance().deleteAlias();
                }
            }, time * 1000);
        } else {
            Log.i(TAG, "No network");
        }
    }

    /**
     * Drops the retry when offline, like timeOutAliasError. time is in seconds, so 60 gives a
     * 60000 ms delay.
     */
    private void timeOutTagsError(Context context, int sequence, Set<String> tags, int time) {
        if (DeviceUtils.isNetworkConnected(context)) {
            new Handler().postDelayed(() -> {
                // Only the set-tags sequence is retried; tag results with other sequences are
                // dropped after the delay.
                if (sequence == JPushClient.JPUSH_SET_TAGS_SEQUENCE) {
                    Log.d(TAG, "timeOutTagsError: ---reset tag time out-->");
                    PushManager.getInstance().setTags(tags);
                }
            }, time * 1000);
        } else {
            Log.i(TAG, "No network");
        }
    }

    /**
     * Sends the delete to the server through LoginManager with DELETE_ALIAS_ACTION as the request
     * type. The same alias is added back locally when that request reports back, and an error is
     * only logged.
     */
    private void deleteAlias(String alias){
        new LoginManager(new CallBackListener() {
            @Override
            public void onResult(int type, ResponseData res) {
                // The alias is added back only when the result type equals the action passed to
                // deleteAlias below.
                if(type == HttpAction.DELETE_ALIAS_ACTION){
                    PushManager.getInstance().addAlias(alias);
                }
            }

            @Override
            public void onError() {
                Log.d(TAG, "Jpush delete_alias onError: "+alias);
            }
        }).deleteAlias(HttpAction.DELETE_ALIAS_ACTION , alias);
    }
}
