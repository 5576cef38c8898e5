/*
 * Keeps horizontal drags inside this horizontal list when it sits in a parent that also scrolls.
 * Each touch event goes first to a gesture detector and then to the superclass. When a scroll
 * moves more sideways than vertically, the parent is told to stop intercepting touches for the
 * current gesture.
 */
package com.melrador.ui.view.hlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 主要是处理滑动冲突
 */
public class CustomHscrollView extends HorizontalListView {
    private static final String TAG = "CustomHScrollView";
    private GestureDetector mGestureDetector;
    View.OnTouchListener mGestureListener;

    public CustomHscrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, onGestureListener);
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result is ignored, so the superclass alone decides the return value.
        mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distance_y) {
            // Ties count as vertical, so equal distances leave the parent free to take the
            // gesture.
            if (Math.abs(distance_y) >= Math.abs(distanceX)) {
                return true;
            } else {
                setParentScrollAble(false);
                return false;
            }
        }
    };

    /**
     * 屏内嵌套使用
     *
     * @param flag
     */
    private void setParentScrollAble(boolean flag) {
        // Passing false here disallows interception, which keeps later moves with this view.
        getParent().requestDisallowInterceptTouchEvent(!flag);// 这里的parentView是listView的父控件
    }
}
