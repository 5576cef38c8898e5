/*
 * Plays a screen-entry animation chosen beforehand with setShowMethod. show collects the window
 * size, the status bar height and the target's on-screen rectangle into an InfoBean. It then lays
 * a full-size ImageView over the activity's content and calls the ShowMethod's translate on the
 * content, loadCopyView on the copy and loadTargetView on the target, in that order. The method
 * sits in a static field, so the last one set applies to every later show call.
 */
package com.melrador.util.animation.transition;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melrador.util.DeviceUtils;
import com.melrador.util.animation.transition.bean.InfoBean;
import com.melrador.util.animation.transition.method.ShowMethod;

/**
 * 转场动画: plays the set ShowMethod when a screen opens.
 */
public class TransitionsHelper {

    /**
     * Static and public, so it is shared by all callers and can be replaced from outside
     * setShowMethod.
     */
    public static ShowMethod showMethod;

    private static TransitionsHelper sInstance;

    public static synchronized TransitionsHelper getInstance() {
        if (sInstance == null) {
            sInstance = new TransitionsHelper();
        }
        return sInstance;
    }

    public TransitionsHelper setShowMethod(ShowMethod method) {
        showMethod = method;
        return this;
    }

    /**
     * Lays a copy view over the activity's content and hands it, and the target view when there is
     * one, to the ShowMethod.
     */
    public void show(Activity activity, ImageView targetView) {
        // With no method set, nothing is added to the screen.
        if (showMethod == null) {
            return;
        }
        InfoBean bean = new InfoBean();
        bean.windowWidth = DeviceUtils.getDisplayWidth(activity);
        bean.windowHeight = DeviceUtils.getDisplayHeight(activity);
        bean.statusBarHeight = DeviceUtils.getStatusBarHeight(activity);
        if (targetView != null) {
            // Without a target the rectangle stays empty, all zeros.
            targetView.getGlobalVisibleRect(bean.targetRect);
        }
        FrameLayout content = activity.findViewById(android.R.id.content);
        ImageView copyView = new ImageView(activity);
        // Added last, the copy view lies above the content's existing children.
        content.addView(copyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showMethod.translate(bean, content);
        showMethod.loadCopyView(bean, copyView);
        if (targetView != null) {
            showMethod.loadTargetView(bean, targetView);
        }
    }
}
