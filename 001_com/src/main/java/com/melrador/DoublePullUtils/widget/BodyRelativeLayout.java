/*
 * Splits drag handling in two. onInterceptTouchEvent takes the gesture away from children once the
 * finger has moved down by more than the touch slop. onTouchEvent then moves the view by
 * translationY and, on release, either hides it or springs it back. mState is written by these
 * paths and by the animation end actions, and interception only happens in SHOW or MOVE, so a
 * hidden or opening view leaves touches to its children. The listener hears each move and each
 * settled state.
 */
package com.melrador.DoublePullUtils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.melrador.DoublePullUtils.ScrollState;
import com.melrador.DoublePullUtils.listener.OnStateChangeListener;

/**
 * 可下拉收起的内容区：向下拖动时跟随手指（MOVE），松手时超过 maxOffset 就滑到底部收起（HIDE），
 * 否则弹回（SHOW）；open 从收起状态滑回。状态变化都通知 OnStateChangeListener
 */
public class BodyRelativeLayout extends RelativeLayout {
    /**
     * 200 ms, used by open, by the spring back and by the hide on release.
     */
    private static final long BACK_DURATION = 200;
    private ScrollState mState = ScrollState.SHOW;
    private OnStateChangeListener mListener;
    /**
     * Stays 0 until setMaxOffset is called, and with 0 any drag of more than 0 px hides the view
     * on release.
     */
    private int mMaxOffset;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mDragging;

    public BodyRelativeLayout(Context context) {
        this(context, null);
    }

    public BodyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mListener = listener;
    }

    public void setMaxOffset(int maxOffset) {
        mMaxOffset = maxOffset;
    }

    public ScrollState getState() {
        return mState;
    }

    /**
     * 用 duration 毫秒滑到父布局底部并收起
     */
    public void hide(long duration) {
        // The distance from the view's top to the parent's bottom: a view whose top is at 300 in a
        // parent 1000 tall moves 700 px. Without a View parent it moves by its own height, and a
        // negative distance becomes 0.
        int distance = getParent() instanceof View ? ((View) getParent()).getHeight() - getTop() : getHeight();
        // mState becomes HIDE only when the animation ends, so during the slide it keeps its
        // previous value, MOVE after a drag.
        animate().translationY(Math.max(distance, 0)).setDuration(duration).withEndAction(() -> {
            mState = ScrollState.HIDE;
            if (mListener != null) {
                mListener.pullViewHide(ScrollState.HIDE);
            }
        }).start();
    }

    /**
     * 从收起状态滑回原位
     */
    public void open() {
        // OPEN_START is set at once, which stops onInterceptTouchEvent from taking touches while
        // the view slides back.
        mState = ScrollState.OPEN_START;
        if (mListener != null) {
            mListener.pullViewOpenStart();
        }
        animate().translationY(0).setDuration(BACK_DURATION).withEndAction(() -> {
            mState = ScrollState.SHOW;
            if (mListener != null) {
                mListener.pullViewOpenFinish();
                mListener.pullViewShow(ScrollState.SHOW);
            }
        }).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only SHOW and MOVE can start a drag; HIDE and OPEN_START leave all touches to the
        // children.
        if (mState != ScrollState.SHOW && mState != ScrollState.MOVE) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view's own translation changes
                // during the drag, which would shift view-local y values.
                mDownY = ev.getRawY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move counts: with a slop of 8, moving down 8 px is not enough
                // and 9 px is.
                if (ev.getRawY() - mDownY > mTouchSlop) {
                    mDragging = true;
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true for DOWN keeps the rest of the gesture coming here when no child
                // took it.
                mDownY = ev.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // When a child had the DOWN, mDownY comes from onInterceptTouchEvent, so the
                // offset is measured from the first touch. Upward movement is clamped to 0, so the
                // view never goes above its resting place.
                float offset = Math.max(0, ev.getRawY() - mDownY);
                setTranslationY(offset);
                mState = ScrollState.MOVE;
                if (mListener != null) {
                    mListener.move(offset);
                    mListener.pullViewMove(ScrollState.MOVE, (int) offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // With mMaxOffset at 200, a release at 250 px hides the view and a release at 150
                // px springs it back.
                if (getTranslationY() > mMaxOffset) {
                    hide(BACK_DURATION);
                } else {
                    animate().translationY(0).setDuration(BACK_DURATION).withEndAction(() -> {
                        mState = ScrollState.SHOW;
                        if (mListener != null) {
                            mListener.pullViewShow(ScrollState.SHOW);
                        }
                    }).start();
                }
                return true;
        }
        // Other actions are left to RelativeLayout's own handling.
        return super.onTouchEvent(ev);
    }
}
