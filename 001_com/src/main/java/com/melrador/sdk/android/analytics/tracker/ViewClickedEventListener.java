/*
 * Sets itself as accessibility delegate on every clickable view in a fragment's current view tree,
 * then watches the events those views send. A View sends TYPE_VIEW_CLICKED when it performs a
 * click, and that event is passed to PageTracker together with the fragment.
 */
package com.melrador.sdk.android.analytics.tracker;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.fragment.app.Fragment;

/**
 * 点击监听：挂在 Fragment 中可点击的 View 上，View 被点击时（TYPE_VIEW_CLICKED）交给 PageTracker 记录
 */
public class ViewClickedEventListener extends View.AccessibilityDelegate {

    private Fragment mFragment;

    public static ViewClickedEventListener newInstance() {
        return new ViewClickedEventListener();
    }

    public void setFragmentTracker(Fragment fragment) {
        mFragment = fragment;
        // Only the tree that exists now is walked. If the fragment has no view yet, nothing is
        // attached, and views added later are not covered.
        if (fragment.getView() != null) {
            track(fragment.getView());
        }
    }

    private void track(View view) {
        if (view.isClickable()) {
            // Replaces any delegate the view already had.
            view.setAccessibilityDelegate(this);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                track(group.getChildAt(i));
            }
        }
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        // Calling super first keeps the view's normal accessibility behaviour before the click is
        // recorded.
        super.sendAccessibilityEvent(host, eventType);
        if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
            PageTracker.getInstance().addClickEvent(host, mFragment);
        }
    }
}
