/*
 * Adds scroll-listener support and a header-inclusive item count to the adapter-view base, leaving
 * subclasses to supply the header count and the last visible position.
 */
package com.melrador.ui.view.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * 可滚动的瀑布流列表：滚动状态与可见范围变化时回调 OnScrollListener
 */
public abstract class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

    public interface OnScrollListener {
        /**
         * State values a subclass passes to onScrollStateChanged.
         */
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(PLA_AbsListView view, int scrollState);

        void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    /**
     * Protected so subclasses call it directly; null means no scroll callbacks are made.
     */
    protected OnScrollListener mOnScrollListener;

    public PLA_AbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /** 最后一个露出在屏幕上的项（含头部）的位置 */
    public abstract int getLastVisiblePosition();

    /** 列表的项数（含头部） */
    public int getCount() {
        ListAdapter adapter = getAdapter();
        // Two headers and ten adapter items give 12; without an adapter only the headers are
        // counted.
        return getHeaderViewsCount() + (adapter == null ? 0 : adapter.getCount());
    }

    public abstract int getHeaderViewsCount();
}
