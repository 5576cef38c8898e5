/*
 * Adds a lock flag to HackyViewPager. While locked, the pager neither intercepts nor handles
 * touches, so swiping cannot change pages. The flag can be set, toggled or read.
 */
package com.melrador.ui.view.imageViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可锁定的 ViewPager：锁定后不能左右滑动翻页；并吞掉图片缩放时多指事件引起的 IllegalArgumentException
 */
public class MyViewPager extends HackyViewPager {
    private boolean isLocked;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, children keep all touches.
        if (isLocked) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While locked, the short-circuit skips ViewPager's handling entirely and reports the
        // touch as unconsumed.
        return !isLocked && super.onTouchEvent(event);
    }

    public void toggleLock() {
        isLocked = !isLocked;
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public boolean isLocked() {
        return isLocked;
    }
}
