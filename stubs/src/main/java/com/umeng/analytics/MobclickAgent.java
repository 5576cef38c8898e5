/*
 * Stand-in for Umeng's analytics agent (com.umeng.analytics): Umeng's SDK reports to Umeng's servers,
 * which can't be had here. It keeps the page that is open and counts events locally; nothing is sent.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }

    private static PageMode sPageMode = PageMode.AUTO;
    private static String sCurrentPage;
    private static final Map<String, Integer> sEventCounts = new HashMap<>();

    public static void setPageCollectionMode(PageMode mode) {
        sPageMode = mode;
    }

    public static synchronized void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Integer count = sEventCounts.get(eventId);
        sEventCounts.put(eventId, count == null ? 1 : count + 1);
    }

    public static synchronized void onPageStart(String pageName) {
        sCurrentPage = pageName;
    }

    public static synchronized void onPageEnd(String pageName) {
        if (pageName != null && pageName.equals(sCurrentPage)) {
            sCurrentPage = null;
        }
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
