/*
 * Tracks every live activity of the app in creation order, through lifecycle callbacks the
 * application registers. The stack grows on each create and shrinks on each destroy, so its top is
 * the newest activity still alive. Callers reach the one shared instance through
 * getActivityManager and use it to find the current activity, ask whether a class is open, or
 * finish them all.
 */
package com.melrador.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 栈管理: the application registers it for the activity lifecycle, so it holds every
 * live activity in the order they were created.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private static ActivityManager sActivityManager;

    private final Stack<Activity> mActivityStack = new Stack<>();

    /**
     * Synchronized on the class, so two threads that call first at the same time still share a
     * single instance.
     */
    public static synchronized ActivityManager getActivityManager() {
        if (sActivityManager == null) {
            sActivityManager = new ActivityManager();
        }
        return sActivityManager;
    }

    /**
     * @return the activity created last that is still alive, or null
     */
    public Activity currentActivity() {
        // The top is the newest live activity, since onActivityCreated appends and
        // onActivityDestroyed removes.
        return mActivityStack.isEmpty() ? null : mActivityStack.lastElement();
    }

    public boolean activityIsExist(Class<?> cls) {
        for (Activity activity : mActivityStack) {
            // Only an exact class match counts; a subclass of cls does not.
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes every live activity.
     */
    public void popAllActivity() {
        // Loops over a copy, so the stack can change during the loop without a
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(mActivityStack)) {
            activity.finish();
        }
        // Empties the stack right away, so currentActivity returns null before any destroy
        // callback arrives; the later removes then find nothing and leave the stack unchanged.
        mActivityStack.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivityStack.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivityStack.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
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
}
