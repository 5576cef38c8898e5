/*
 * Forwards the app's analytics calls to the analytics SDK singleton, which is fetched again on
 * each call and skipped when it returns null. Page events become screen tracking, clicks become
 * named events, and page properties become super properties. Both login and register report the
 * user through the SDK's login with the user id. String property maps are widened to Object maps
 * first, and activity resume and pause do nothing.
 */
package com.melrador.service.analytice;

import android.app.Activity;

import com.melrador.sdk.android.analytics.AnalyticsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 把 com.melrador.app.AnalyticsManager 的页面、点击与用户事件交给统计SDK
 * (com.melrador.sdk.android.analytics.AnalyticsManager)；SDK 未初始化时不做任何事
 */
public class SdkAnalyser implements Analyser {

    private static AnalyticsManager sdk() {
        return AnalyticsManager.getInstance();
    }

    /**
     * Copies into a new HashMap<String, Object> because the SDK takes Object values; a null map
     * stays null rather than becoming empty.
     */
    private static Map<String, Object> toObjectMap(Map<String, String> properties) {
        return properties == null ? null : new HashMap<String, Object>(properties);
    }

    @Override
    public void login(String userId, String loginName) {
        if (sdk() != null) {
            sdk().login(userId);
        }
    }

    @Override
    public void logout() {
        if (sdk() != null) {
            sdk().logout();
        }
    }

    @Override
    public void register(String userId) {
        if (sdk() != null) {
            sdk().login(userId);
        }
    }

    @Override
    public void onPageEvent(String addPageid, String pageTitle, Map<String, String> properties) {
        if (sdk() != null) {
            sdk().trackScreen(addPageid, toObjectMap(properties));
        }
    }

    /**
     * 调用方传入 (事件id, 页面/分类, 属性)
     */
    @Override
    public void onClickEvent(String addActionId, String actionLable, Map<String, String> properties) {
        if (sdk() != null) {
            sdk().trackEvent(addActionId, actionLable, toObjectMap(properties));
        }
    }

    @Override
    public void updatePageProperties(Map<String, String> properties) {
        if (sdk() != null) {
            sdk().registerSuperProperties(toObjectMap(properties));
        }
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    /**
     * 无状态，一个就够：重复注册不会重复上报
     */
    @Override
    public boolean equals(Object o) {
        // Equality rests only on the type, so any two instances match, and hashCode below returns
        // one fixed value to keep the two consistent.
        return o instanceof SdkAnalyser;
    }

    @Override
    public int hashCode() {
        return SdkAnalyser.class.hashCode();
    }
}
