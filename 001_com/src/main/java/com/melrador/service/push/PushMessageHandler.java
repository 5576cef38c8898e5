/*
 * Handles push payloads when they arrive and when their notifications are tapped; each payload is
 * JSON parsed into PushExtra. On arrival, onMessageReceived forwards type 27 content to the event
 * center. For types other than 27 and 28 it stores the raw JSON in the local database on the IO
 * thread, reports the id to the server and broadcasts a received action. On a tap,
 * onNotificationOpened records analytics, reports the message as read, and picks a screen from the
 * open page and the message type. It then marks the row read in the database unless a branch
 * returned early. setTracker serves both paths.
 */
package com.melrador.service.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.melrador.app.EventCenterManager;
import com.melrador.db.DBHelper;
import com.melrador.imcore.IMCoreManager;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.jpush.HttpPushNotificationRequest;
import com.melrador.model.jpush.PushExtra;
import com.melrador.repository.user.UserResource;
import com.melrador.ui.activity.CashCouponActivity;
import com.melrador.ui.activity.common.WebActivity;
import com.melrador.ui.activity.container.ReactIMChatActivity;
import com.melrador.ui.activity.container.ReactNativeActivity;
import com.melrador.ui.activity.home.HomeActivity;
import com.melrador.ui.activity.personal.MyAijiaCoinActivity;
import com.melrador.ui.activity.verify.LoginActivity;
import com.melrador.util.AppUtils;
import com.melrador.util.GATracker;
import com.melrador.util.RouteUtils;
import com.melrador.util.StringUtil;
import com.melrador.util.thread.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP;
import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;

/**
 * des: 推送消息处理
 */

public class PushMessageHandler {

    /**
     * Empty input is dropped before any tracking. Parse errors inside the try are printed and
     * swallowed, so nothing is stored or broadcast for them.
     */
    public static void onMessageReceived(Context context, String message) {
        if (TextUtils.isEmpty(message)) return;
        setTracker(message, "action_push_received", "Push通知送达");
        try {
            PushExtra pushExtra = JSON.parseObject(message, PushExtra.class);
            // Type 27 goes only to the event center. Type 28 is neither stored nor broadcast.
            // Every other type is both stored and broadcast.
            if (pushExtra.getMsgType() == 27) { //RN 推送
                //发送Push 内容
                EventCenterManager.sendPushContent(pushExtra.getMsgContent());
            }else if (pushExtra.getMsgType() != 28) {
                //存储到本地
                saveInSqlite(context, message);
                // The broadcast carries no extras. saveInSqlite runs on the IO thread, so this
                // broadcast can arrive before the row is written.
                Intent intent = new Intent("com.melrador.MESSAGE_RECEIVED_ACTION");
                context.sendBroadcast(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Parses the message again on the IO thread. A message whose saveInMsgCenter flag is 0 is
     * neither stored nor reported. The row is keyed by the user's mobile number, or by an empty
     * string when none is set, and after the insert its single message id is sent to the server.
     */
    private static void saveInSqlite(Context context, String message) {
        ThreadUtil.getIO().execute(() -> {
            PushExtra pushExtra = JSON.parseObject(message, PushExtra.class);
            if (pushExtra.getSaveInMsgCenter() == 0) return;
            if (message == null || message.length() == 0) return;
            DBHelper dbHelper = new DBHelper(context);
            if (!TextUtils.isEmpty(UserResource.getUserInfo().getMoblieNumber())) {
                dbHelper.addMessage(message, UserResource.getUserInfo().getMoblieNumber(), pushExtra.getMsgId(), pushExtra.getMsgType());
            } else {
                dbHelper.addMessage(message, "", pushExtra.getMsgId(), pushExtra.getMsgType());
            }
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(pushExtra.getMsgId());
            sendPushMsg(arrayList);

        });
    }

    //通知服务端更新消息状态
    private static void sendPushMsg(List<String> strings) {
        // Without an access token no request is made, so messages stored while logged out are not
        // reported here.
        if (TextUtils.isEmpty(UserResource.getAccessToken())) return;
        HttpPushNotificationRequest pushNotificationRequest = new HttpPushNotificationRequest();
        pushNotificationRequest.setMsgIdList(strings);
        // No callback is passed and the response type is plain Object, so the result is not used.
        HttpRequestManager.sendJsonRequest(HttpRequestURL.UPDATE_UNREAD_MSG,
                pushNotificationRequest, null, Object.class);
    }

    /**
     * Returns without an event when parsing gives null or the type is 27.
     */
    private static void setTracker(String message, String action, String user_action) {
        PushExtra pushExtra = JSON.parseObject(message, PushExtra.class);
        if (pushExtra == null || pushExtra.getMsgType() == 27) return;
        // The received event also needs a non-empty open page; the click event is tracked without
        // that check.
        if (TextUtils.equals("action_push_received", action)) {
            if (TextUtils.isEmpty(pushExtra.getOpenPage())) return;
        }
        // Each event carries the message id, its title and the page it redirects to.
        Map<String, Object> arg = new HashMap<>();
        arg.put("pushID", pushExtra.getMsgId());
        arg.put("push_content", pushExtra.getMsgTitle());
        arg.put("page_redirect", pushExtra.getOpenPage());
        GATracker.trackEvent(action, user_action, arg);
    }

    /**
     * Records a click event and then a received event for the same payload before any navigation.
     */
    public static void onNotificationOpened(@NonNull Context context, @NonNull String extra) {
        setTracker(extra, "action_push_click", "Push点击");
        setTracker(extra, "action_push_received", "Push通知送达");
        String accessToken = UserResource.getAccessToken();
        PushExtra pushExtra = JSON.parseObject(extra, PushExtra.class);
        if (pushExtra != null) {
            EventCenterManager.sendMessageRead(pushExtra.getMsgId());
        }
        Intent intent = new Intent();
        // Without a parsed payload the web screen opens with no url extra, and the database update
        // at the end is skipped.
        if (pushExtra == null) {
            //启动浏览器
            intent.setClass(context, WebActivity.class);
            intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        } else {
            // A non-empty result from StringUtil.getOpenUrl replaces the open page before the
            // checks below.
            String openUrl = StringUtil.getOpenUrl(pushExtra.getOpenPage());
            if (!TextUtils.isEmpty(openUrl)) {
                pushExtra.setOpenPage(openUrl);
            }
            if (!TextUtils.isEmpty(pushExtra.getOpenPage()) && pushExtra.getOpenPage().startsWith("http://")) {
                // Links ending in .mp4 or .avi go to the video player route, with the title as the
                // name or a default text when the title is empty.
                if (pushExtra.getOpenPage().endsWith(".mp4") || pushExtra.getOpenPage().endsWith(".avi")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_video_path", pushExtra.getOpenPage());
                    bundle.putString("intent_video_name", StringUtil.getText(pushExtra.getMsgTitle(), "艾佳生活"));
                    ARouter.getInstance().build("/video/play").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).with(bundle).navigation();
                } else {
                    intent.setClass(context, WebActivity.class);
                    if (pushExtra.getOpenPage().endsWith("islogin=true")) {
                        String open = pushExtra.getOpenPage().replace("islogin=true", "accessToken=" + accessToken).replaceFirst("^http://", "https://");
                        intent.putExtra("url", open);
                        intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        intent.putExtra("url", pushExtra.getOpenPage());
                        intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            } else {
                // Types 4, 6, 7 and 8 open nothing, but they still reach the database update at
                // the end.
                if (pushExtra.getMsgType() == 4) {
                    // 不做跳转
                } else if (pushExtra.getMsgType() == 5) {
                    intent.setClass(context, CashCouponActivity.class);
                    intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (pushExtra.getMsgType() == 6 || pushExtra.getMsgType() == 7 || pushExtra.getMsgType() == 8) {
                    // 不做跳转
                } else if (pushExtra.getMsgType()==10){
                    String openPage = pushExtra.getOpenPage();
                    if (TextUtils.isEmpty(openPage)) return;
                    // The id is the text after the first '=' in the open page; e.g. id=42 gives
                    // 42, and a=1=2 gives 1.
                    Long id = Long.parseLong(openPage.split("=")[1]);
                    intent.setClass(context, ReactNativeActivity.class);
                    intent.putExtra("intent_rn_module_name", "life");
                    intent.putExtra("extra_int_rn", 4);
                    intent.putExtra("extra_long", id);
                    intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (pushExtra.getMsgType() == 13) {
                    intent.setClass(context, MyAijiaCoinActivity.class);
                    intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (pushExtra.getMsgType() == 15) {
                    // Logged-out users go to login instead, and the message is still marked read
                    // at the end.
                    if (!AppUtils.isLoggedIn()) {
                        intent.setClass(context, LoginActivity.class);
                        intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        String openPage = pushExtra.getOpenPage();
                        if (TextUtils.isEmpty(openPage)) return;
                        Long id = Long.parseLong(openPage.split("=")[1]);
                        intent.setClass(context, ReactNativeActivity.class);
                        intent.putExtra("extra_int_rn", 2);
                        intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("extra_long", id);
                        context.startActivity(intent);
                    }
                } else if (pushExtra.getMsgType() == 16) {
                    intent.setClass(context, HomeActivity.class);
                    intent.putExtra("extra_int", 2);
                    intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (pushExtra.getMsgType() == 18) {
                    if (!AppUtils.isLoggedIn()) {
                        intent.setClass(context, LoginActivity.class);
                        intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        String openPage = pushExtra.getOpenPage();
                        if (TextUtils.isEmpty(openPage)) return;
                        // Same '=' split as above, but the value is passed as a string, so it need
                        // not be numeric.
                        String shareOrderId = String.valueOf(openPage.split("=")[1]);
                        intent.setClass(context, ReactNativeActivity.class);
                        intent.putExtra("intent_rn_module_name", "life");
                        intent.putExtra("extra_int_rn", 8);
                        intent.putExtra("shareOrderId", shareOrderId);
                        intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } else if (pushExtra.getMsgType() == 19) {
                    String openPage = pushExtra.getOpenPage();
                    if (TextUtils.isEmpty(openPage)) return;
                    AppUtils.startWebViewActivity(context, openPage, null, 0);
                } else if (pushExtra.getMsgType() == 21) {
                    intent.setClass(context, HomeActivity.class);
                    intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // Types 21, 22, 26, 28 and 29 return, which skips the database update at the
                    // end. So does any branch that returns on an empty open page.
                    EventCenterManager.sendTabBarChange(0);
                    return;
                } else if (pushExtra.getMsgType() == 22) {
                    intent.setClass(context, HomeActivity.class);
                    intent.putExtra("extra_int", 0);
                    intent.putExtra("extra_boolean", true);
                    intent.putExtra("extra_string", pushExtra.getOpenPage());
                    intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return;
                } else if (pushExtra.getMsgType() == 23 || pushExtra.getMsgType() == 24 || pushExtra.getMsgType() == 25) { // 原生 -- rn 跳转
                    if (!AppUtils.isLoggedIn()) {
                        intent.setClass(context, LoginActivity.class);
                        intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }else {
                        try {
                            String openPage = pushExtra.getOpenPage();
                            if (TextUtils.isEmpty(openPage)) return;
                            Log.d("AllMessageActivity",openPage);
                            intent.setClass(context, ReactNativeActivity.class);
                            intent.putExtra("extra_int_rn", 100);
                            intent.putExtra("app_router",openPage);
                            intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK);
                            // RouteUtils derives the React Native module name from the page. An
                            // exception here is printed, and the database update still runs.
                            intent.putExtra("intent_rn_module_name", RouteUtils.getModuleName(openPage));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (pushExtra.getMsgType() == 26) { //使用优惠券
                    intent.setClass(context, HomeActivity.class);
                    intent.putExtra("extra_int", 0);
                    intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("extra_boolean_2", true);
                    context.startActivity(intent);
                    return;
                } else if (pushExtra.getMsgType() == 28) { //里程碑收到新消息，跳转到聊天界面
                    // Type 28 does nothing at all for a logged-out user, not even the database
                    // update.
                    if (!AppUtils.isLoggedIn()) {
                        return;
                    }
                    Intent intent1 = new Intent(context, HomeActivity.class);
                    intent1.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                    //清除所有通知
                    JPushInterface.clearAllNotifications(context);
                    // The chat screen opens 2500 ms after home is started, through a handler on
                    // the calling thread's looper. The access token in the chat uri is read when
                    // the delay ends.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String imUrl = String.format("rn://im/chat?token=%s", UserResource.getAccessToken());
                            Intent i = new Intent(context, ReactIMChatActivity.class);
                            i.putExtra("rn_uri", imUrl);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);
                        }
                    }, 2500);
                    IMCoreManager.clearNotification();
                    EventCenterManager.sendEmptyMessage("action_clear_message_num");
                    return;
                }
                else if(pushExtra.getMsgType() == 29){
                    try {
                        Uri uri =Uri.parse(pushExtra.getOpenPage());
                        Uri.Builder builder = uri .buildUpon();
                        builder.appendQueryParameter("page_origin","push");
                        RouteUtils.push(builder.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        }
        // Reached by the web, video, no-op, login and React Native paths that did not return. It
        // marks the row with this message id as read on the IO thread.
        ThreadUtil.getIO().execute(() -> {
            DBHelper dbHelper = new DBHelper(context);
            dbHelper.updatebyMsgId(pushExtra.getMsgId());
        });
    }
}
