/*
 * Extends the React Native root view to measure how long a module takes to show its first content.
 * startReactApplication records the start time. The first dispatchDraw that finds a child while
 * statistics are allowed then logs the elapsed milliseconds, fires the display callback and clears
 * the flag. Because the flag is cleared, a caller reusing the view must call
 * setAllowStatistic(true) again to get another report.
 */
package com.melrador.reactnative;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

import javax.annotation.Nullable;

public class AJReactRootView extends ReactRootView {


    /**
     * Set by startReactApplication and subtracted in dispatchDraw; for example, a start at 1000
     * with the first child drawn at 1850 logs 850.
     */
    private long mStartTime = 0;
    /**
     * One-shot gate: true arms a single report, and dispatchDraw resets it so later frames stay
     * silent.
     */
    private boolean mAllowStatistic = false;
    private OnReactRootViewDisplayCallback mDisplayCallback;

    public AJReactRootView(Context context) {
        this(context, null);
    }

    public AJReactRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AJReactRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public void setAllowStatistic(boolean allowStatistic) {
        this.mAllowStatistic = allowStatistic;
    }

    public void setReactRootViewDisplayCallback(OnReactRootViewDisplayCallback displayCallback) {
        this.mDisplayCallback = displayCallback;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, and a child count above zero is taken as the moment React
        // content appeared. Exceptions from drawing or from the callback go to handleException
        // instead of escaping the draw pass.
        try {
            super.dispatchDraw(canvas);

            if (getChildCount() > 0) {
                if (mAllowStatistic) {
                    Log.d("ReactRootView", "加载时间" + (System.currentTimeMillis() - mStartTime));
                    if (mDisplayCallback != null) {
                        mDisplayCallback.reactRootViewPageDisplay();
                    }
                    // Cleared after the callback so the report happens once per arming, although
                    // dispatchDraw runs on every frame.
                    mAllowStatistic = false;
                }
            }
        } catch (Exception e) {
            handleException(e);
        }
    }

    @Override
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, @Nullable Bundle initialProperties, @Nullable String initialUITemplate) {
        // Recorded before super starts the application so the measured time covers the whole
        // start.
        mStartTime = System.currentTimeMillis();
        super.startReactApplication(reactInstanceManager, moduleName, initialProperties, initialUITemplate);
    }

    public interface OnReactRootViewDisplayCallback {
        void reactRootViewPageDisplay();
    }
}
