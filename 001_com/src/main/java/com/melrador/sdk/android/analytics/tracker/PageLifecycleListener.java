/*
 * Reports a page event each time an activity annotated with Page starts, and ignores activities
 * without the annotation. The page name is the annotation's name, or the activity's simple class
 * name when that name is empty. Each start builds a PageInfo, records it in a set and forwards it
 * with the activity to PageTracker.sendPageTrack.
 */
package com.melrador.sdk.android.analytics.tracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.melrador.sdk.android.analytics.annotation.Page;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * 页面生命周期回调类
 */
public class PageLifecycleListener implements Application.ActivityLifecycleCallbacks {

    private final Set<PageInfo> pageInfos = new HashSet<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        Page page = getPage(activity);
        if (page == null) {
            return;
        }
        PageInfo pageInfo = new PageInfo();
        String name = getPageName(activity, page);
        pageInfo.setName(name);
        long uptimeMillis = SystemClock.uptimeMillis();
        pageInfo.setResume(uptimeMillis);
        // The page event goes out at start, before any stay is measured, so its duration is 0.
        pageInfo.setPaused(uptimeMillis);
        // Because PageInfo equality is by name, starting a page again leaves the earlier entry in
        // the set and does not store this object, though this object is still the one sent.
        pageInfos.add(pageInfo);
        PageTracker.getInstance().sendPageTrack(activity, pageInfo);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Sets the paused time on the entry with this name; at most one matches because the set is
     * keyed by name.
     */
    private void paused(String pageName) {
        for (PageInfo pageInfo : pageInfos) {
            if (Objects.equals(pageInfo.getName(), pageName)) {
                pageInfo.setPaused(SystemClock.uptimeMillis());
            }
        }
    }

    /**
     * Returns the stored entry whose name matches, or null if none does.
     */
    private PageInfo getPage(String pageName) {
        for (PageInfo pageInfo : pageInfos) {
            if (Objects.equals(pageInfo.getName(), pageName)) {
                return pageInfo;
            }
        }
        return null;
    }

    static Page getPage(Activity activity) {
        return activity.getClass().getAnnotation(Page.class);
    }

    private String getPageName(Activity activity, Page page) {
        String name = page.name();
        // Example: an empty annotation name on a class named HomeActivity gives the page name
        // "HomeActivity".
        if (TextUtils.isEmpty(name)) {
            return activity.getClass().getSimpleName();
        } else {
            return name;
        }
    }
}
