/*
 * Registers a recording Analyser with AnalyticsManager, then fires one page view and two events
 * through GATracker's instance and static entry points. Each callback appends a formatted string
 * to mSeen. The assertions therefore check both the call order and how GATracker maps its
 * arguments onto onPageEvent and onClickEvent.
 */
package com.melrador.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.melrador.app.AnalyticsManager;
import com.melrador.service.analytice.Analyser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The screens' page views and events reach every analyser registered with AnalyticsManager.
 */
@RunWith(RobolectricTestRunner.class)
public class GATrackerTest {

    /**
     * Shared by the anonymous analyser and the test; entries are appended in the order the
     * callbacks arrive.
     */
    private final List<String> mSeen = new ArrayList<>();

    private final Analyser mAnalyser = new Analyser() {
        @Override
        public void login(String userId, String loginName) {
        }

        @Override
        public void logout() {
        }

        @Override
        public void register(String userId) {
        }

        @Override
        public void onPageEvent(String addPageid, String pageTitle, Map<String, String> properties) {
            // Only the page id is kept; the title and properties of page views are not checked.
            mSeen.add("page " + addPageid);
        }

        @Override
        public void onClickEvent(String addActionId, String actionLable, Map<String, String> properties) {
            // The properties print through Map.toString, so the expected strings depend on that
            // format.
            mSeen.add("click " + addActionId + " " + actionLable + " " + properties);
        }

        @Override
        public void updatePageProperties(Map<String, String> properties) {
        }

        @Override
        public void onActivityResume(Activity activity) {
        }

        @Override
        public void onActivityPause(Activity activity) {
        }
    };

    @Test
    public void pageViewsAndEventsReachTheAnalysers() {
        // Registered before any tracking call so that all three calls reach it.
        AnalyticsManager.addAnalyser(mAnalyser);
        Map<String, Object> properties = new HashMap<>();
        properties.put("eventName", "头像设置");

        new GATracker(RuntimeEnvironment.getApplication()).sendTracker("/注册");
        GATracker.trackEvent("action_avatar_setting", properties);
        new GATracker(RuntimeEnvironment.getApplication()).sendEventTracker("按钮点击", "退出登录", "设置", 0L);

        assertEquals("page /注册", mSeen.get(0));
        // trackEvent passes the action id through unchanged, with a null label and its property
        // map as given.
        assertEquals("click action_avatar_setting null {eventName=头像设置}", mSeen.get(1));
        // Worked example: sendEventTracker("按钮点击", "退出登录", "设置", 0L) arrives as action id 退出登录,
        // label 按钮点击 and properties {label=设置, value=0}. The second argument becomes the id, the
        // first becomes the label, and the last two become properties.
        assertEquals("click 退出登录 按钮点击 {label=设置, value=0}", mSeen.get(2));
    }
}
