/*
 * A single shared instance turns page visits into analytics events and builds log paths for
 * fragment views and clicks. Both sendPageTrack overloads push the page name onto
 * AnalyticsManager's stack before checking the exclusion list, so excluded pages still appear in
 * the origin chain. They then derive the origin page from the stack with slashes removed and pass
 * the event to each registered client. AiHomeAnalyticsClient instances get an EventEntity with
 * action type "0" and the duration in whole seconds. The activity overload also sends any other
 * client the page id, the name and a property map of page_from plus the activity intent's extras.
 * Exceptions in either overload are printed and swallowed.
 */
package com.melrador.sdk.android.analytics.tracker;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.melrador.sdk.android.analytics.AnalyticsManager;
import com.melrador.sdk.android.analytics.clients.AiHomeAnalyticsClient;
import com.melrador.sdk.android.analytics.clients.IAnalyticsClient;
import com.melrador.sdk.android.analytics.entity.EventEntity;
import com.melrador.sdk.android.analytics.utils.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PageTracker {

    /**
     * Created eagerly when the class loads, so getInstance needs no synchronisation.
     */
    private static final PageTracker tracker = new PageTracker();

    private PageTracker() {
    }

    public static PageTracker getInstance() {
        return tracker;
    }

    public interface Callback {
        void page(String name, String id, String params, long duration);

        void click(String name);
    }

    /**
     * 发送页面数据
     *
     * @param pageInfo 页面信息
     */
    public void sendPageTrack(PageInfo pageInfo) {
        try {
            AnalyticsManager.getStack().push(pageInfo.getName());
            // Milliseconds; with PageLifecycleListener setting paused equal to resume this is 0.
            long duration = pageInfo.getPaused() - pageInfo.getResume();
            String pageFrom = StringUtil.stack2FromPage(AnalyticsManager.getStack()).replace("/", "");
            if (AnalyticsManager.getInstance().getExcludePaths().contains(pageInfo.getName())) {
                return;
            }
            for (IAnalyticsClient client : AnalyticsManager.getInstance().getIAnalyticsClients()) {
                boolean isNormalClient = client instanceof AiHomeAnalyticsClient;
                if (isNormalClient) {
                    EventEntity entity = new EventEntity();
                    entity.setFromPage(pageFrom);
                    // An empty id falls back to the current wall-clock time in milliseconds.
                    entity.setPageId(TextUtils.isEmpty(pageInfo.getId()) ? String.valueOf(System.currentTimeMillis()) : pageInfo.getId());
                    entity.setPageName(pageInfo.getName());
                    entity.setActionType("0");
                    // Integer division truncates, so 7800 ms becomes 7 seconds.
                    entity.setDuration(duration / 1000L);
                    entity.setCollectionTimestamp(new Date().getTime());
                    client.trackScreen(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送页面数据
     *
     * @param activity 页面
     * @param pageInfo 页面信息
     */
    public void sendPageTrack(Activity activity, PageInfo pageInfo) {
        try {
            AnalyticsManager.getStack().push(pageInfo.getName());
            long duration = pageInfo.getPaused() - pageInfo.getResume();
            String pageFrom = StringUtil.stack2FromPage(AnalyticsManager.getStack()).replace("/", "");

            if (AnalyticsManager.getInstance().getExcludePaths().contains(pageInfo.getName())) {
                return;
            }

            for (IAnalyticsClient client : AnalyticsManager.getInstance().getIAnalyticsClients()) {
                // Computed inside the loop, so with an empty id each client may receive a
                // different fallback timestamp.
                String pageId = TextUtils.isEmpty(pageInfo.getId()) ? String.valueOf(System.currentTimeMillis()) : pageInfo.getId();
                String pageName = pageInfo.getName();
                boolean isNormalClient = client instanceof AiHomeAnalyticsClient;
                if (isNormalClient) {
                    EventEntity entity = new EventEntity();
                    entity.setFromPage(pageFrom);
                    entity.setPageId(pageId);
                    entity.setPageName(pageInfo.getName());
                    entity.setActionType("0");
                    entity.setDuration(duration / 1000L);
                    entity.setCollectionTimestamp(new Date().getTime());
                    client.trackScreen(entity);
                } else {
                    HashMap<String, Object> properties = new HashMap<>();
                    properties.put("page_from", pageFrom);
                    if (activity != null && activity.getIntent() != null && activity.getIntent().getExtras() != null) {
                        // Extras are added after page_from, so an extra with the key "page_from"
                        // overwrites the origin value.
                        properties.putAll(bundleToMap(activity.getIntent().getExtras()));
                    }
                    client.trackScreen(pageId, pageName,properties);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each key and its value as-is into a new map; a null bundle gives an empty map.
     */
    public static Map<String, Object> bundleToMap(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        if (bundle == null) {
            return map;
        }

        for (String str : bundle.keySet()) {
            map.put(str, bundle.get(str));
        }

        return map;
    }

    public void addViewEvent(Context context, Fragment fragment, long duration) {
        Log.d("Tracker", viewPath(context, fragment) + ":" + duration);
    }

    public void addClickEvent(View view, Fragment fragment) {
        Log.d("Tracker", clickedPath(view, fragment));
    }

    /**
     * Example: an activity MainActivity hosting HomeFragment gives "MainActivity$HomeFragment";
     * without a fragment the result is just "MainActivity".
     */
    public String viewPath(@NonNull Context context, Fragment fragment) {
        StringBuilder path = new StringBuilder();
        path.append(context.getClass().getSimpleName());
        if (fragment != null) {
            path.append("$");
            path.append(fragment.getClass().getSimpleName());
        }
        return path.toString();
    }

    public String clickedPath(@NonNull View view, Fragment fragment) {
        StringBuilder path = new StringBuilder(viewPath(view.getContext(), fragment));
        // Views without an id get no suffix.
        if (view.getId() != View.NO_ID) {
            try {
                // Looking up an id that is not a resource throws; the exception is printed and the
                // path is returned without the "@" suffix.
                String id = view.getResources().getResourceEntryName(view.getId());
                if (!TextUtils.isEmpty(id)) {
                    path.append('@');
                    path.append(id);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return path.toString();
    }

}
