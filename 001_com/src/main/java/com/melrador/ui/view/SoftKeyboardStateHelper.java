/*
 * Watches global layout passes of a root view and infers the soft keyboard state from how much
 * height the visible window frame lost. Registered listeners hear only about transitions: opened,
 * with the height difference, or closed.
 */
package com.melrador.ui.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 监听软键盘的弹出与收起：根据窗口可见区域高度的变化判断（变化超过 100px 视为键盘弹出）
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();
    private final View activityRootView;
    private boolean isSoftKeyboardOpened;

    public SoftKeyboardStateHelper(View activityRootView) {
        this.activityRootView = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);
        // Root height minus visible frame height; for example, 1920 minus a visible 1200 gives
        // 720, which is reported as the keyboard height.
        final int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
        // A difference of exactly 100 changes nothing in either direction. The flag stops repeated
        // callbacks while the state holds.
        if (!isSoftKeyboardOpened && heightDiff > 100) {
            isSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (isSoftKeyboardOpened && heightDiff < 100) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }
}
