package com.melrador.reactnative.library.api.message;

/**
 * 原生发给 React Native 的事件: an action and its data, a JSON string. ReactNativeMessageManager
 * posts it on the EventBus and hands it to JS as {action, data}.
 */
public class NativeEventMessage {

    public String action;

    public String data;

    public String getAction() {
        return action;
    }

    public String getData() {
        return data;
    }
}
