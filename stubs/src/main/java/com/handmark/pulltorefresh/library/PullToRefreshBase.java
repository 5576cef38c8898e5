// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh, customised fork), which no registry serves; written from the app's calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Stand-in for the PullToRefresh library (com.handmark.pulltorefresh, a customised fork), which no
 * registry serves. It wraps the refreshable view that a subclass creates, keeps its mode, and when
 * the user pulls past a threshold from the start or the end (as the mode allows) it tells the
 * listeners; onRefreshComplete ends the refresh. HeaderHideListener hears when the pulled header
 * shows and hides.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface HeaderHideListener {
        void hideHead();

        void showHead();
    }

    private final T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private HeaderHideListener mHeaderHideListener;
    private boolean mRefreshing;
    private boolean mHeadShown;
    private final int mTouchSlop;
    private final int mRefreshDistance;
    private float mLastY;
    private float mOffset;
    private boolean mDragging;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        // This class reads none of the library's own layout attributes, such as ptrMode, so the
        // mode stays PULL_FROM_START whatever the layout says until setMode is called.
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A fixed 60dp is the refresh threshold here; the library measures the pull against the
        // size of its header or footer loading layout.
        mRefreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Children a layout writes inside this view go into the refreshable view, as the library does. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child != mRefreshableView && mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    /** True when the refreshable view is scrolled to its start. */
    protected boolean isReadyForPullStart() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    /** True when the refreshable view is scrolled to its end. */
    protected boolean isReadyForPullEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public void setHeaderHideListener(HeaderHideListener listener) {
        mHeaderHideListener = listener;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        reset();
    }

    private void reset() {
        mOffset = 0;
        // Snaps back at once, where the library scrolls smoothly back to rest.
        mRefreshableView.setTranslationY(0);
        if (mHeadShown && mHeaderHideListener != null) {
            mHeaderHideListener.hideHead();
        }
        mHeadShown = false;
    }

    private void refresh(boolean fromStart) {
        mRefreshing = true;
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastY;
                if (Math.abs(dy) > mTouchSlop
                        && (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()
                        || dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd())) {
                    mDragging = true;
                    mLastY = event.getY();
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += (event.getY() - mLastY) / 2;
                mLastY = event.getY();
                if (mOffset > 0 && !mMode.permitsPullFromStart() || mOffset < 0 && !mMode.permitsPullFromEnd()) {
                    mOffset = 0;
                }
                // Only the refreshable view moves; no header or footer loading layout is drawn,
                // unlike the library.
                mRefreshableView.setTranslationY(mOffset);
                if (mOffset > 0 && !mHeadShown && mHeaderHideListener != null) {
                    mHeadShown = true;
                    mHeaderHideListener.showHead();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (Math.abs(mOffset) >= mRefreshDistance) {
                    // The view stays wherever the finger left it until onRefreshComplete, whereas
                    // the library eases it to its loading header's height while refreshing.
                    refresh(mOffset > 0);
                } else {
                    reset();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
