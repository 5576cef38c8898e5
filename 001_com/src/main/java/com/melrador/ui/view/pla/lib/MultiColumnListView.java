/*
 * Stacks header views at full width, then places every adapter item into whichever of two columns
 * currently ends higher, and scrolls all of this content with the view's own scroll offset instead
 * of recycling children. rebuild creates a view for every item at once; it runs on setAdapter, on
 * addHeaderView and on each adapter change notification. A GestureDetector turns touches into drag
 * scrolling, into flings that an OverScroller drives through computeScroll, and into taps that are
 * hit-tested against child bounds. State transitions and every scroll position are reported to the
 * OnScrollListener inherited from the base class.
 */
package com.melrador.ui.view.pla.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import com.melrador.ui.view.pla.lib.internal.PLA_AbsListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 两列瀑布流：头部占满整行排在最上方，之后每一项放进当前较矮的一列；上下拖动、甩动滚动，
 * 点击某项回调 OnItemClickListener（position 含头部数），滚动时回调 OnScrollListener
 */
public class MultiColumnListView extends PLA_AbsListView {
    /**
     * onLayout compares columnBottoms[0] with columnBottoms[1] directly, so any other column count
     * would also require rewriting that choice.
     */
    private static final int COLUMN_COUNT = 2;

    /**
     * Headers are always the first children, so subtracting this list's size from a child's index
     * gives its adapter position.
     */
    private final List<View> mHeaderViews = new ArrayList<>();
    private final OverScroller mScroller;
    private final GestureDetector mGesture;
    private ListAdapter mAdapter;
    /**
     * The bottom of the taller column plus the bottom padding, recomputed on every layout;
     * maxScroll derives the scroll limit from it.
     */
    private int mContentHeight;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * Both a data change and an invalidation discard every child and build them all again.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public MultiColumnListView(Context context) {
        this(context, null);
    }

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops any running fling as soon as a finger goes down, so a drag starts from
                // where the content currently is.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                // distanceY is positive when the finger moves up, so scrollY grows and the content
                // follows the finger; scrollToY clamps the result.
                scrollToY(getScrollY() + (int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                setScrollState(OnScrollListener.SCROLL_STATE_FLING);
                // velocityY is negative for an upward fling, which must increase scrollY, so it is
                // negated; the fling is bounded to 0..maxScroll.
                mScroller.fling(0, getScrollY(), 0, (int) -velocityY, 0, 0, 0, maxScroll());
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Children are laid out in content coordinates, so the touch y has the scroll
                // offset added before it is compared with child bounds.
                float y = e.getY() + getScrollY();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                        // The listener receives the child index including headers, and id -1 for a
                        // header. With 1 header, tapping child 3 reports position 3 and the id of
                        // adapter item 2.
                        int adapterPosition = i - mHeaderViews.size();
                        long id = adapterPosition >= 0 ? mAdapter.getItemId(adapterPosition) : -1;
                        return performItemClick(child, i, id);
                    }
                }
                return false;
            }
        });
    }

    public void addHeaderView(View v) {
        mHeaderViews.add(v);
        rebuild();
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        rebuild();
    }

    /** 最后一个露出在屏幕上的项（含头部）的位置 */
    public int getLastVisiblePosition() {
        // Stays -1 when there are no children.
        int last = -1;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getTop() < getScrollY() + getHeight()) {
                last = i;
            }
        }
        return last;
    }

    private void rebuild() {
        // Each item view is created with a null convertView, so every item exists as a child at
        // once, regardless of how many are visible.
        removeAllViewsInLayout();
        for (View header : mHeaderViews) {
            addViewInLayout(header, -1, generateDefaultLayoutParams(), true);
        }
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                // A child's own layout params are kept; otherwise it gets match-parent width and
                // wrap-content height.
                LayoutParams params = child.getLayoutParams() != null ? child.getLayoutParams() : generateDefaultLayoutParams();
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int inner = width - getPaddingLeft() - getPaddingRight();
        int columnWidth = inner / COLUMN_COUNT;
        // An unspecified height lets each child report its natural height, which onLayout then
        // stacks.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            // Headers take the full inner width and items one column; width 1080 with 20 px
            // padding on each side gives 1040 for headers and 520 per column.
            int w = i < mHeaderViews.size() ? inner : columnWidth;
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), unspecified);
        }
        // The view's own height comes straight from the spec; content taller than that is reached
        // by scrolling.
        setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        int left = getPaddingLeft();
        int columnWidth = (r - l - getPaddingLeft() - getPaddingRight()) / COLUMN_COUNT;
        for (int i = 0; i < mHeaderViews.size() && i < getChildCount(); i++) {
            View header = getChildAt(i);
            header.layout(left, top, left + header.getMeasuredWidth(), top + header.getMeasuredHeight());
            top += header.getMeasuredHeight();
        }
        int[] columnBottoms = new int[COLUMN_COUNT];
        for (int c = 0; c < COLUMN_COUNT; c++) {
            columnBottoms[c] = top;
        }
        for (int i = mHeaderViews.size(); i < getChildCount(); i++) {
            // Picks the column with the lower bottom, and the left one on a tie; bottoms of 400
            // and 350 place the next item in the right column at y 350.
            int column = columnBottoms[0] <= columnBottoms[1] ? 0 : 1;
            View child = getChildAt(i);
            int x = left + column * columnWidth;
            child.layout(x, columnBottoms[column], x + child.getMeasuredWidth(), columnBottoms[column] + child.getMeasuredHeight());
            columnBottoms[column] += child.getMeasuredHeight();
        }
        mContentHeight = Math.max(columnBottoms[0], columnBottoms[1]) + getPaddingBottom();
        // Re-clamps the current offset against the new content height, for example after data
        // shrinks, and reports the visible range.
        scrollToY(getScrollY());
    }

    private int maxScroll() {
        // Never negative, so content shorter than the view cannot scroll.
        return Math.max(0, mContentHeight - getHeight());
    }

    private void scrollToY(int y) {
        scrollTo(0, Math.max(0, Math.min(y, maxScroll())));
        if (mOnScrollListener != null) {
            int first = -1;
            int visible = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // A child counts as visible when any part of it overlaps the viewport from scrollY
                // to scrollY plus the height.
                if (child.getBottom() > getScrollY() && child.getTop() < getScrollY() + getHeight()) {
                    if (first < 0) {
                        first = i;
                    }
                    visible++;
                }
            }
            // When nothing is visible, first is reported as 0 instead of -1.
            mOnScrollListener.onScroll(this, Math.max(first, 0), visible, getChildCount());
        }
    }

    private void setScrollState(int state) {
        // The listener hears only real transitions, so the many onScroll calls of one drag report
        // TOUCH_SCROLL once.
        if (mScrollState != state) {
            mScrollState = state;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(this, state);
            }
        }
    }

    @Override
    public void computeScroll() {
        // While the fling runs, each frame applies its current y and asks for another frame; after
        // it ends, a FLING state returns to IDLE.
        if (mScroller.computeScrollOffset()) {
            scrollToY(mScroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (mScrollState == OnScrollListener.SCROLL_STATE_FLING) {
            setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepted events also feed the detector, so a drag that begins over a child still
        // changes the scroll state; once dragging, move events are taken from the children.
        mGesture.onTouchEvent(ev);
        return ev.getAction() == MotionEvent.ACTION_MOVE && mScrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = mGesture.onTouchEvent(ev);
        // The detector calls onFling during this same up event, before this check, so a fling has
        // already switched to FLING and is not reset here; computeScroll sets IDLE when it
        // finishes.
        if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
                && mScrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
        }
        return handled || super.onTouchEvent(ev);
    }
}
