/*
 * Central sender of native events to the React Native layer. Each send method builds a
 * NativeEventMessage with an action name and, in most cases, a JSON string payload, and hands it
 * to the ReactNativeMessageManager singleton. The class also owns one static receiver for the IM
 * notification-click broadcast. That receiver brings the app's task forward, opens the chat route
 * after a short delay, clears IM notifications and tells the script side to clear its message
 * count. pushBroadcast must be called to register the receiver.
 */
package com.melrador.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.melrador.imcore.IMCoreManager;
import com.melrador.reactnative.library.api.message.NativeEventMessage;
import com.melrador.reactnative.library.api.message.ReactNativeMessageManager;
import com.melrador.repository.user.UserResource;
import com.melrador.util.RouteUtils;

public class EventCenterManager {

    /**
     * 系统消息数量变化
     **/
    public static final String EVENT_MESSAGE_COUNT = "action_message_count";
    /**
     * Action used by sendTabBarChange, with a payload naming one of the HomeTabBarName values.
     */
    public static final String HOME_PAGE_TAB_CHANGE = "home_page_tab_change";
    public static final String MESSAGE_REFRESH_HOME = "refreshHomeRn";
    public static final String EVENT_USER_LOGIN = "action_user_login";
    public static final String EVENT_USER_LOGOUT = "action_user_logout";
    public static final String EVENT_ACTIVITY_RESUME = "action_activity_resume";
    public static final String EVENT_ACTIVITY_PAUSE = "action_activity_pause";
    public static final String EVENT_ACTIVITY_DESTROY = "action_activity_destroy";
    public static final String EVENT_UPDATE_COLLECTION = "DAN_UPDATE_LIST";
    public static final String EVENT_CHANGE_USER_INFO = "action_change_user_info";
    public static final String MESSAGE_ACTION_HOME_PUSH = "message.action.home.push";
    public static final String NOTIFY_CLICK_PENDING_INTENT = "action_im_notify_pending_intent";
    public static final int NOTIFY_PENDING_INTENT_REQUEST = 9081;


    /**
     * Action used by sendMessageIsCurrentPage.
     */
    public static final String ACTION_DECORATION_IS_SOLUTIONDETAIL_PAGE = "ACTION_DECORATION_IS_SOLUTIONDETAIL_PAGE";

    /**
     * 消息已读消息
     */
    public static final String ACTION_MESSAGE_READ ="action_message_read";



    /**
     * Has no body. Calling it only forces the class to load, which creates the static receiver.
     */
    public static void init(){}

    /**
     * One shared instance, so pushBroadcast can unregister and re-register the same object rather
     * than add duplicates.
     */
    public static final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action != null) {
                if (action.equals(NOTIFY_CLICK_PENDING_INTENT)) {
                    Log.d("EventCenterManager", ">>> NOTIFY_PENDING_INTENT_REQUEST <<<");
                    // The access token is read at receive time and fixed into the path before the
                    // delayed push.
                    String path = String.format("rn://im/chat?token=%s", UserResource.getAccessToken());
                    ApppForegound.setTopApp(context);
                    // The route is pushed 150 ms after the task is moved forward. A Handler built
                    // here uses the looper of the thread running onReceive, which is the main
                    // thread for receivers registered without a handler.
                    new Handler().postDelayed(() -> {
                        RouteUtils.push(path);
                    }, 150);
                    //清除im收到的通知栏消息
                    IMCoreManager.clearNotification();
                    EventCenterManager.sendEmptyMessage("action_clear_message_num");
                }
            }
        }
    };

    /**
     * 注册广播
     */
    public static void pushBroadcast(Context context) {
        try {
            // Unregistering first means repeated calls leave exactly one registration. The finally
            // block registers whether or not unregistering threw.
            context.unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            // 尚未注册时注销会抛异常，忽略后重新注册
        } finally {
            IntentFilter filter = new IntentFilter(NOTIFY_CLICK_PENDING_INTENT);
            // On Android 13 and later the receiver is registered as not exported, so only
            // broadcasts from this app reach it. Older versions have no such flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(mBroadcastReceiver, filter);
            }
        }
    }

    private static void sendMessage(NativeEventMessage message) {
        ReactNativeMessageManager.getInstance().sendMessage(message);
    }


    public static void sendEmptyMessage(String action) {
        NativeEventMessage message = new NativeEventMessage();
        message.action = action;
        // Sends "{}" rather than no data, so listeners always get a parseable JSON object.
        message.data = "{}";
        ReactNativeMessageManager.getInstance().sendMessage(message);
    }

    public static void sendLoginEvent() {
        sendEmptyMessage(EventCenterManager.EVENT_USER_LOGIN);
    }

    public static void sendLogoutEvent() {
        sendEmptyMessage(EventCenterManager.EVENT_USER_LOGOUT);
    }

    public static void sendMessageCount(int count) {
        NativeEventMessage message = new NativeEventMessage();
        message.action = EVENT_MESSAGE_COUNT;
        JsonObject jsonObject = new JsonObject();
        // A negative count sends "{}" with no messageCount key. A count of 3 sends
        // {"messageCount":3}.
        if (count >= 0) {
            jsonObject.addProperty("messageCount", count);
        }
        message.data = jsonObject.toString();
        sendMessage(message);
    }

    /**
     * home rn 底部切换
     */
    public static void sendTabBarChange(int tabIndex) {
        NativeEventMessage message = new NativeEventMessage();
        message.action = HOME_PAGE_TAB_CHANGE;
        JsonObject jsonObject = new JsonObject();
        // Indexes 0 to 3 map to Home, Mall, Life and User, and any other index, such as -1 or 7,
        // falls back to Home. For example, 2 sends {"tab":"Life"}.
        switch (tabIndex) {
            case 0:
                jsonObject.addProperty("tab", HomeTabBarName.HOME_HOME_ROUTER_NAME);
                break;
            case 1:
                jsonObject.addProperty("tab", HomeTabBarName.HOME_MALL_ROUTER_NAME);
                break;
            case 2:
                jsonObject.addProperty("tab", HomeTabBarName.HOME_LIFE_ROUTER_NAME);
                break;
            case 3:
                jsonObject.addProperty("tab", HomeTabBarName.HOME_USER_ROUTER_NAME);
                break;
            default:
                jsonObject.addProperty("tab", HomeTabBarName.HOME_HOME_ROUTER_NAME);
                break;
        }

        message.data = jsonObject.toString();
        sendMessage(message);
    }

    public static void gotoHomeMall() {
        // Index 1 maps to the Mall tab.
        sendTabBarChange(1);
    }

    public static void sendActivityResume() {
        NativeEventMessage message = new NativeEventMessage();
        // Unlike the other senders, the resume, pause and destroy messages set no data field.
        message.action = EVENT_ACTIVITY_RESUME;
        sendMessage(message);
    }

    public static void sendActivityPause() {
        NativeEventMessage message = new NativeEventMessage();
        message.action = EVENT_ACTIVITY_PAUSE;
        sendMessage(message);
    }

    public static void sendActivityDestroy() {
        NativeEventMessage message = new NativeEventMessage();
        message.action = EVENT_ACTIVITY_DESTROY;
        sendMessage(message);
    }

    public static void sendChangeUserInfoMsg() {
        NativeEventMessage message = new NativeEventMessage();
        message.action = EVENT_CHANGE_USER_INFO;
        // An empty fastjson object, which serializes to "{}".
        message.data = new JSONObject().toJSONString();
        sendMessage(message);
    }

    public static void sendPushContent(String content) {
        NativeEventMessage message = new NativeEventMessage();
        message.action = MESSAGE_ACTION_HOME_PUSH;
        // The content string is sent as the payload unchanged.
        message.data = content;
        sendMessage(message);
    }

    public static void artPaySuccess() {
        NativeEventMessage message = new NativeEventMessage();
        // This action is a literal, not one of the class constants.
        message.action = "artPayResultSuccess";
        message.data = "{}";
        sendMessage(message);
    }

    /**
     * 刷新首页信息
     */
    public static void refreshHome() {
        NativeEventMessage message = new NativeEventMessage();
        message.action = MESSAGE_REFRESH_HOME;
        message.data = "{}";
        sendMessage(message);
    }


    public static void sendUpdateLikeMessage(String productId) {
        // An empty or null id sends nothing.
        if(TextUtils.isEmpty(productId)){
            return;
        }
        NativeEventMessage message = new NativeEventMessage();
        message.action = EVENT_UPDATE_COLLECTION;
        JsonObject jsonObject = new JsonObject();
        // The id is sent as a JSON number, so "42" gives {"productId":42}. A non-numeric id makes
        // Integer.valueOf throw, and nothing is sent.
        jsonObject.addProperty("productId", Integer.valueOf(productId));
        message.data = jsonObject.toString();
        sendMessage(message);
    }


    /**
     * 发送消息已读事件
     */
    public static void sendMessageRead(String msgId){
        if(TextUtils.isEmpty(msgId)){
            return;
        }
        NativeEventMessage message = new NativeEventMessage();
        message.action = EventCenterManager.ACTION_MESSAGE_READ;
        JsonObject jsonObject = new JsonObject();
        // Unlike productId, msgId stays a JSON string.
        jsonObject.addProperty("msgId", msgId);
        message.data = jsonObject.toString();
        sendMessage(message);
    }


    /**
     * 发送个性化页面是否显示的rn事件
     */
    public static void sendMessageIsCurrentPage(JsonObject jsonObject) {
        NativeEventMessage message = new NativeEventMessage();
        message.action = ACTION_DECORATION_IS_SOLUTIONDETAIL_PAGE;
        // The caller's object is sent as-is. FloatingManager fills it with orderId, solutionId and
        // solutionVersionId.
        message.data = jsonObject.toString();
        sendMessage(message);
    }


    /**
     * RN底部Tab的名称
     */
    public interface HomeTabBarName {
        /**
         * These are the tab values that sendTabBarChange puts in its payload.
         */
        String HOME_HOME_ROUTER_NAME = "Home";
        String HOME_MALL_ROUTER_NAME = "Mall";
        String HOME_LIFE_ROUTER_NAME = "Life";
        String HOME_USER_ROUTER_NAME = "User";
    }


}
