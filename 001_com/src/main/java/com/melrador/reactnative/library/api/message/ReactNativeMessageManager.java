/*
 * Routes native event messages through the default EventBus and forwards them to React Native
 * JavaScript as device events. Objects subscribe with resigter and unsubscribe with unregister;
 * sendMessage posts a NativeEventMessage to them. deliveryReactMessage packs the message's action
 * and data into a map and emits it under one fixed event name.
 */
package com.melrador.reactnative.library.api.message;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper;

import org.greenrobot.eventbus.EventBus;

public class ReactNativeMessageManager {
    private ReactNativeMessageManager() {
    }

    private static volatile ReactNativeMessageManager mReactNativeMessageManager;

    public static ReactNativeMessageManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked check see only a fully
        // built instance, and the second check inside the lock stops two threads from each
        // creating one.
        if (mReactNativeMessageManager == null) {
            synchronized (ResourceDrawableIdHelper.class) {
                if (mReactNativeMessageManager == null) {
                    mReactNativeMessageManager = new ReactNativeMessageManager();
                }
            }
        }
        return mReactNativeMessageManager;
    }

    public void resigter(Object object) {
        EventBus.getDefault().register(object);
    }

    public void unregister(Object object) {
        EventBus.getDefault().unregister(object);
    }

    public void sendMessage(NativeEventMessage message) {
        EventBus.getDefault().post(message);
    }

    public void deliveryReactMessage(ReactContext reactContext, NativeEventMessage message) {
        String action = message.getAction();
        String data = message.getData();
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("action", action);
        writableMap.putString("data", data);
        // With a null context the message is dropped silently.
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(ACTION_MESAAGE, writableMap);
        }
    }

    /**
     * JavaScript listeners must subscribe to this exact event name to receive messages.
     */
    private static final String ACTION_MESAAGE = "ACTION_MESAAGE";
}
