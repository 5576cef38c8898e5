package com.melrador.reactnative.library.utils;

import com.google.gson.JsonObject;
import com.melrador.reactnative.library.api.message.NativeEventMessage;
import com.melrador.reactnative.library.api.message.ReactNativeMessageManager;

/**
 * 路由: hands a page URL (rn://, native:// or a web address) to the React Native router, which
 * opens it from JS; the URL goes out as a NativeEventMessage.
 */
public class IHomeRouteUtil {

    public static final String ACTION_ROUTE_PUSH = "action_route_push";

    public static void push(String url) {
        NativeEventMessage message = new NativeEventMessage();
        message.action = ACTION_ROUTE_PUSH;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("url", url);
        message.data = jsonObject.toString();
        ReactNativeMessageManager.getInstance().sendMessage(message);
    }
}
