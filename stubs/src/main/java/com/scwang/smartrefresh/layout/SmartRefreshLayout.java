// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves; written from the app's calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves.
 * It lays out its content child (the first child from XML) with the header above and the
 * footer below, moves them with the finger (times the drag rate, up to the max drag rate of
 * the header height), tells the multi-purpose listener of moves and releases, and on a
 * release past trigger rate × header height starts a refresh and tells the refresh listener;
 * finishRefresh springs back.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private View mContent;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private OnRefreshListener mRefreshListener;
    private OnMultiPurposeListener mMultiListener;
    private ScrollBoundaryDecider mBoundaryDecider;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mEnableOverScrollDrag = false;
    private boolean mEnableHeaderTranslationContent = true;
    private boolean mDisableContentWhenRefresh = false;
    private boolean mEnablePureScrollMode = false;
    private float mDragRate = 0.5f;
    private float mHeaderMaxDragRate = 2.5f;
    private float mHeaderTriggerRate = 1f;
    private int mReboundDuration = 300;
    private boolean mRefreshing;
    private final int mTouchSlop;
    private float mLastY;
    private float mSpinner;
    private boolean mDragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        boolean isHeader = mHeader != null && mHeader.getView() == child;
        boolean isFooter = mFooter != null && mFooter.getView() == child;
        if (mContent == null && !isHeader && !isFooter) {
            mContent = child;
        }
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mHeader != null) {
            removeView(mHeader.getView());
        }
        mHeader = header;
        if (header != null) {
            addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mFooter != null) {
            removeView(mFooter.getView());
        }
        mFooter = footer;
        if (footer != null) {
            addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mMultiListener = listener;
        return this;
    }

    public SmartRefreshLayout setScrollBoundaryDecider(ScrollBoundaryDecider decider) {
        mBoundaryDecider = decider;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    /**
     * Ignored in this stub, so a fling never bounces past the edge, unlike SmartRefreshLayout,
     * where this turns that bounce on or off.
     */
    public SmartRefreshLayout setEnableOverScrollBounce(boolean enabled) {
        return this;
    }

    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        mEnableOverScrollDrag = enabled;
        return this;
    }

    public SmartRefreshLayout setDragRate(float rate) {
        mDragRate = rate;
        return this;
    }

    public SmartRefreshLayout setHeaderMaxDragRate(float rate) {
        mHeaderMaxDragRate = rate;
        return this;
    }

    public SmartRefreshLayout setHeaderTriggerRate(float rate) {
        mHeaderTriggerRate = rate;
        return this;
    }

    public SmartRefreshLayout setReboundDuration(int duration) {
        mReboundDuration = duration;
        return this;
    }

    public SmartRefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        mEnableHeaderTranslationContent = enabled;
        return this;
    }

    public SmartRefreshLayout setDisableContentWhenRefresh(boolean disable) {
        mDisableContentWhenRefresh = disable;
        return this;
    }

    public SmartRefreshLayout setEnablePureScrollMode(boolean enabled) {
        mEnablePureScrollMode = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableNestedScroll(boolean enabled) {
        setNestedScrollingEnabled(enabled);
        return this;
    }

    public SmartRefreshLayout finishRefresh() {
        mRefreshing = false;
        moveSpinner(0, true);
        return this;
    }

    private int headerHeight() {
        return mHeader == null ? (int) (60 * getResources().getDisplayMetrics().density) : Math.max(1, mHeader.getView().getMeasuredHeight());
    }

    private int footerHeight() {
        return mFooter == null ? (int) (60 * getResources().getDisplayMetrics().density) : Math.max(1, mFooter.getView().getMeasuredHeight());
    }

    private boolean canPullDown() {
        if (!(mEnableRefresh || mEnablePureScrollMode || mEnableOverScrollDrag) || mContent == null) {
            return false;
        }
        return mBoundaryDecider != null ? mBoundaryDecider.canRefresh(mContent) : !mContent.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        if (!(mEnableLoadMore || mEnablePureScrollMode || mEnableOverScrollDrag) || mContent == null) {
            return false;
        }
        return mBoundaryDecider != null ? mBoundaryDecider.canLoadMore(mContent) : !mContent.canScrollVertically(1);
    }

    private void moveSpinner(float spinner, boolean animate) {
        mSpinner = spinner;
        if (mContent != null && (mEnableHeaderTranslationContent || spinner < 0)) {
            if (animate) {
                mContent.animate().translationY(spinner).setDuration(mReboundDuration).start();
            } else {
                mContent.setTranslationY(spinner);
            }
        }
        if (mHeader != null) {
            mHeader.getView().setTranslationY(Math.max(0, spinner));
        }
        if (mFooter != null) {
            mFooter.getView().setTranslationY(Math.min(0, spinner));
        }
        if (mMultiListener != null) {
            if (spinner >= 0) {
                int h = headerHeight();
                mMultiListener.onHeaderMoving(mHeader, mDragging, spinner / h, (int) spinner, h, (int) (h * mHeaderMaxDragRate));
            } else {
                int h = footerHeight();
                mMultiListener.onFooterMoving(mFooter, mDragging, -spinner / h, (int) -spinner, h, (int) (h * mHeaderMaxDragRate));
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing && mDisableContentWhenRefresh) {
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                if (Math.abs(dy) > mTouchSlop && (dy > 0 && canPullDown() || dy < 0 && canPullUp())) {
                    mDragging = true;
                    mLastY = ev.getY();
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Linear here: the spinner moves the finger's distance times twice the drag rate,
                // so 0.5 tracks the finger one to one, with no damping toward the limit such as
                // SmartRefreshLayout applies.
                float spinner = mSpinner + (ev.getY() - mLastY) * mDragRate * 2;
                mLastY = ev.getY();
                // Pulls up are clamped with the header's height and max drag rate too, whereas
                // SmartRefreshLayout has its own footer max drag rate for them.
                float max = headerHeight() * mHeaderMaxDragRate;
                spinner = Math.max(-max, Math.min(max, spinner));
                moveSpinner(spinner, false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mSpinner > 0) {
                    int h = headerHeight();
                    if (mMultiListener != null) {
                        mMultiListener.onHeaderReleased(mHeader, h, (int) (h * mHeaderMaxDragRate));
                    }
                    if (mEnableRefresh && !mEnablePureScrollMode && mSpinner >= h * mHeaderTriggerRate && !mRefreshing) {
                        mRefreshing = true;
                        moveSpinner(h, true);
                        if (mRefreshListener != null) {
                            mRefreshListener.onRefresh(this);
                        }
                        return true;
                    }
                } else if (mSpinner < 0 && mMultiListener != null) {
                    // A pull up never starts a load here; the footer only reports its release and
                    // springs back, whereas SmartRefreshLayout calls its load-more listener once
                    // the footer is pulled far enough.
                    int h = footerHeight();
                    mMultiListener.onFooterReleased(mFooter, h, (int) (h * mHeaderMaxDragRate));
                }
                if (!mRefreshing) {
                    moveSpinner(0, true);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mContent) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            } else {
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mContent == null ? 0 : mContent.getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mContent != null) {
            mContent.layout(0, 0, width, height);
        }
        if (mHeader != null) {
            View header = mHeader.getView();
            header.layout(0, -header.getMeasuredHeight(), width, 0);
        }
        if (mFooter != null) {
            View footer = mFooter.getView();
            footer.layout(0, height, width, height + footer.getMeasuredHeight());
        }
    }
}
