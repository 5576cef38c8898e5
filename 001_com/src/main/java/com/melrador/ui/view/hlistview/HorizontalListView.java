/*
 * A horizontal list built on AdapterView. On every adapter change it creates one child per item,
 * lays the children out left to right, and scrolls the whole view with View.scrollTo. A
 * GestureDetector sees each touch: drags become scrolls, flings become a Scroller animation driven
 * by computeScroll, and confirmed taps become item clicks. mCurrentX is kept within 0..mMaxX, and
 * mMaxX is recomputed on each layout.
 */
package com.melrador.ui.view.hlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表：按适配器的顺序从左到右排列各项，手指左右拖动或甩动滚动，点击某项回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Current horizontal scroll offset in pixels, mirrored into the View's scroll position.
     */
    private int mCurrentX;
    /**
     * Largest allowed offset: total child width minus the view's width, never below 0.
     */
    private int mMaxX;
    private final Scroller mScroller;
    private final GestureDetector mGesture;
    /**
     * Any adapter change, or invalidation, rebuilds every child from scratch.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which scrolls toward later
                // items.
                scrollTo(mCurrentX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a leftward fling has negative velocity but should
                // increase the offset. The fling is bounded to 0..mMaxX.
                mScroller.fling(mCurrentX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // The tap's x is in view coordinates, so adding the scroll offset converts it
                    // to the children's layout coordinates. The child index equals the adapter
                    // position because rebuild adds children in adapter order.
                    if (e.getX() + mCurrentX >= child.getLeft() && e.getX() + mCurrentX < child.getRight()) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        rebuild();
    }

    private void rebuild() {
        // Each item's view is created with no convertView. addViewInLayout avoids a layout request
        // per child, and a single requestLayout follows the loop.
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // Children without layout params get wrap-content width and match-parent
                    // height.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        // Selection is not supported: there is no selected view, and setSelection does nothing.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * 滚动到横向位置 x（像素），超出范围时停在两端
     */
    public void scrollTo(int x) {
        // Clamps first, so x = 500 with mMaxX = 300 stops at 300; then the content is moved.
        mCurrentX = Math.max(0, Math.min(x, mMaxX));
        super.scrollTo(mCurrentX, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children may be at most as tall as this view, or unbounded when the parent gives no
        // limit.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(),
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // Only a positive fixed width is imposed; wrap or match width lets the child choose
            // its own width.
            int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Unless the height is exact, the view wraps to its tallest child.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // For example, children totalling 900px in a 600px-wide view give an mMaxX of 300.
        mMaxX = Math.max(0, x - (right - left));
        // Re-clamps the offset after size or content changes, such as when the list shrinks.
        scrollTo(mCurrentX);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event before dispatch, even events a child consumes. The event
        // counts as handled if either the detector or the normal dispatch took it.
        boolean handled = mGesture.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev) || handled;
    }
}
