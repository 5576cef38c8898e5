/*
 * A ScrollView whose scrolling is switched on and off by a state that another class sets. In any
 * state but HIDE it neither intercepts nor handles touches, so events stay with its children; in
 * HIDE it scrolls like a normal ScrollView. Every scroll change is passed to the listener with the
 * new and old offsets.
 */
package com.melrador.DoublePullUtils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.melrador.DoublePullUtils.ScrollState;
import com.melrador.DoublePullUtils.listener.OnScrollChangedListener;

/**
 * 外层滚动容器：只有内容区（BodyRelativeLayout）收起（HIDE）后才由自己滚动，
 * 否则触摸交给内容区去拖动；滚动位置变化时通知 OnScrollChangedListener
 */
public class PullScrollView extends ScrollView {
    private OnScrollChangedListener mOnScrollChangedListener;
    /**
     * Starts as SHOW, so scrolling stays off until setPullRelativeLayoutState(HIDE) is called.
     */
    private ScrollState mPullState = ScrollState.SHOW;

    public PullScrollView(Context context) {
        super(context);
    }

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    public void setPullRelativeLayoutState(ScrollState state) {
        mPullState = state;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so outside HIDE the ScrollView's own interception code does not
        // run at all.
        return mPullState == ScrollState.HIDE && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Outside HIDE, returning false lets the touch go back to the parent instead of scrolling.
        return mPullState == ScrollState.HIDE && super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }
}
