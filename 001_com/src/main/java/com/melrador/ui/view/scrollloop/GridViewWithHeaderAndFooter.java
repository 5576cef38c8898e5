/*
 * Wraps the adapter so the GridView lays out header rows, content cells and footer rows as one
 * flat list of cells. Each header or footer fills a whole row: the row's first cell is a container
 * measured to the grid's full content width, and the other cells of that row are invisible fillers
 * that copy its height. Content is padded with zero-height fillers to complete its last row, so
 * footers always start on a new row. Header and footer counts are read live by the wrapper, but
 * the wrapper exists only if some were added before setAdapter.
 */
package com.melrador.ui.view.scrollloop;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可加头部和尾部的 GridView：每个头部/尾部占满一整行（行首格子放内容并撑满整行宽度，其余格子留空），
 * 内容的最后一行不足时用空格子补齐。头部和尾部须在 setAdapter 之前加入。
 */
public class GridViewWithHeaderAndFooter extends GridView {
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View v) {
        mHeaderViews.add(v);
    }

    public void addFooterView(View v) {
        mFooterViews.add(v);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // When both lists are empty, the adapter is passed unwrapped, so views added later appear
        // only after setAdapter is called again.
        super.setAdapter(mHeaderViews.isEmpty() && mFooterViews.isEmpty() || adapter == null
                ? adapter : new HeaderFooterAdapter(adapter));
    }

    private int columns() {
        // getNumColumns can return AUTO_FIT, which is below 1, before the grid has laid out, so
        // the result is kept at least 1.
        return Math.max(1, getNumColumns());
    }

    /** 行首格子：测量时取整个 GridView 的内容宽度 */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            GridView grid = GridViewWithHeaderAndFooter.this;
            // Takes the whole grid's inner width instead of one column's, so with width 1080 and
            // 16 px padding on each side the cell is 1048 px wide; it is clamped to 0 before the
            // grid has been measured.
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** 空格子：头部、尾部那一行的其余格子高度跟行首格子一致，内容补齐的格子高度为 0 */
    private static class FillerView extends View {
        /**
         * The container holding the row's header or footer; it stays null for content padding
         * cells.
         */
        View rowHead;

        FillerView(Context context) {
            super(context);
            // Invisible, so the cell keeps its space but draws nothing.
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Copies the row head's current measured height, so it matches only when the head has
            // already been measured; padding cells without a head are zero tall.
            int height = rowHead != null ? rowHead.getMeasuredHeight() : 0;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    private class HeaderFooterAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;

        /**
         * Forwards the inner adapter's notifications to whoever observes this wrapper.
         */
        private final DataSetObserver mInnerObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            };
        private int mObserverCount;

        HeaderFooterAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            // The inner adapter is observed only while this wrapper has observers: the first
            // registration subscribes and removing the last unsubscribes.
            if (mObserverCount++ == 0) {
                mAdapter.registerDataSetObserver(mInnerObserver);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            if (--mObserverCount == 0) {
                mAdapter.unregisterDataSetObserver(mInnerObserver);
            }
        }

        private int headerCells() {
            // Each header takes a full row: 2 headers with 3 columns give 6 cells.
            return mHeaderViews.size() * columns();
        }

        private int contentCells() {
            int count = mAdapter.getCount();
            int cols = columns();
            // Rounds up to whole rows: 7 items in 3 columns give 9 cells, 2 of them fillers.
            return (count + cols - 1) / cols * cols;
        }

        @Override
        public int getCount() {
            // One header, 7 items and one footer in 3 columns give 3 + 9 + 3 = 15 cells.
            return headerCells() + contentCells() + mFooterViews.size() * columns();
        }

        /** 内容项在适配器中的序号；头部、尾部和补齐的空格子返回 -1 */
        private int adapterPosition(int position) {
            int p = position - headerCells();
            // With 3 header cells and 7 items, positions 3..9 map to items 0..6, while padding
            // positions 10 and 11 return -1.
            return p >= 0 && p < mAdapter.getCount() ? p : -1;
        }

        @Override
        public Object getItem(int position) {
            int p = adapterPosition(position);
            return p >= 0 ? mAdapter.getItem(p) : null;
        }

        @Override
        public long getItemId(int position) {
            int p = adapterPosition(position);
            return p >= 0 ? mAdapter.getItemId(p) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header, footer and filler cells report disabled, so not every cell can be clicked or
            // selected.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int p = adapterPosition(position);
            return p >= 0 && mAdapter.isEnabled(p);
        }

        @Override
        public int getViewTypeCount() {
            // Wrapper cells use IGNORE_ITEM_VIEW_TYPE, so they are never recycled into content
            // positions and the inner adapter's type count is enough.
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int p = adapterPosition(position);
            if (p >= 0) {
                return mAdapter.getItemViewType(p);
            }
            return IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int p = adapterPosition(position);
            if (p >= 0) {
                return mAdapter.getView(p, convertView, parent);
            }
            int cols = columns();
            View fixed = null;
            if (position < headerCells()) {
                // Header and content cell counts are multiples of the column count, so dividing by
                // cols gives the row: with 3 columns, position 4 belongs to header 1.
                fixed = mHeaderViews.get(position / cols);
            } else if (position >= headerCells() + contentCells()) {
                fixed = mFooterViews.get((position - headerCells() - contentCells()) / cols);
            }
            // A header or footer row starts where position is a multiple of cols; only that first
            // cell holds the real view.
            if (fixed != null && position % cols == 0) {
                FullWidthLayout container = new FullWidthLayout(parent.getContext());
                // A view can have one parent only, and every call builds a new container, so the
                // view is moved out of any earlier container into this one.
                if (fixed.getParent() instanceof ViewGroup) {
                    ((ViewGroup) fixed.getParent()).removeView(fixed);
                }
                container.addView(fixed);
                return container;
            }
            FillerView filler = new FillerView(parent.getContext());
            // Other cells of the row take their height from the container now holding the view;
            // content padding cells have no fixed view and keep a null head.
            if (fixed != null && fixed.getParent() instanceof View) {
                filler.rowHead = (View) fixed.getParent();
            }
            return filler;
        }
    }
}
