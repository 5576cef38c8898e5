package com.melrador.livecore.config;

import android.content.Context;

import java.util.Map;

/**
 * 直播配置: the live SDKs' app id, the application context and the listener of the room's events.
 * One instance is shared by the whole process; the application fills it in before Lite, ImLite and
 * Board are created.
 */
public class LiveOptions {

    private static final LiveOptions instance = new LiveOptions();

    private String appId;
    private Context context;
    private EventListener eventListener;

    private LiveOptions() {
    }

    public static LiveOptions newInstance() {
        return instance;
    }

    /**
     * The app id is numeric text, as the live SDKs take it.
     */
    public LiveOptions setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public LiveOptions setContext(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public Context getContext() {
        return context;
    }

    public LiveOptions setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
        return this;
    }

    public EventListener getEventListener() {
        return eventListener;
    }

    /**
     * 直播间事件监听: event names are the Const.EVENT_* values.
     */
    public interface EventListener {
        void onEvent(String eventName, Map<String, Object> params);
    }
}
