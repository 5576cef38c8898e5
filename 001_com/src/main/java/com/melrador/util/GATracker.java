package com.melrador.util;

import android.content.Context;

import com.melrador.app.AnalyticsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计埋点: hands page views and events on to the app's analysers (app.AnalyticsManager, whose
 * SdkAnalyser passes them to the analytics SDK); leaving a page takes it off the SDK's page path.
 */
public class GATracker {

    public GATracker(Context context) {
    }

    /**
     * A page view.
     */
    public void sendTracker(String pageName) {
        trackScreen(pageName, null);
    }

    /**
     * A React Native page view with its size and the page it came from.
     */
    public void sendTracker(String pageName, String title, Long width, Long height, String fromPage) {
        sendTracker(null, pageName, title, width, height, fromPage);
    }

    public void sendTracker(String search, String pageName, String title, Long width, Long height, String fromPage) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("title", title);
        properties.put("width", width);
        properties.put("height", height);
        properties.put("fromPage", fromPage);
        if (search != null) {
            properties.put("search", search);
        }
        AnalyticsManager.onPageEvent(pageName, title, properties);
    }

    /**
     * Leaving a page: takes it off the SDK's page path.
     */
    public void sendTracker() {
        com.melrador.sdk.android.analytics.AnalyticsManager.popStack();
    }

    public void sendEventTracker(String category, String action, String label) {
        sendEventTracker(category, action, label, 0L);
    }

    public void sendEventTracker(String category, String action, String label, long value) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("label", label);
        properties.put("value", value);
        trackEvent(action, category, properties);
    }

    public static void trackEvent(String eventName, Map<String, Object> properties) {
        trackEvent(eventName, null, properties);
    }

    /**
     * An event as the screens send it to AnalyticsManager: its id, then the page or category.
     */
    public static void trackEvent(String eventName, String category, Map<String, Object> properties) {
        AnalyticsManager.onClickEvent(eventName, category, properties);
    }

    public static void trackScreen(String screenName) {
        trackScreen(screenName, null);
    }

    public static void trackScreen(String screenName, Map<String, Object> properties) {
        AnalyticsManager.onPageEvent(screenName, null, properties);
    }
}
