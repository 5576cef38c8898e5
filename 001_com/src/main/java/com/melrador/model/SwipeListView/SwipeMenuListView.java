/*
 * Wraps the given adapter so every row is a SwipeRow: a FrameLayout with the menu buttons at the
 * right and the adapter's view on top, which translationX moves left to reveal them. onDown
 * records each press, finds the row under the finger and closes any other open row. A mostly
 * sideways move past the touch slop then becomes a swipe, which cancels the list's own handling
 * and drags the row; lifting the finger settles it open or shut. At most one row is remembered as
 * open.
 */
package com.melrador.model.SwipeListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows slide left to show the buttons of a SwipeMenu. The menu of each row is
 * built by the SwipeMenuCreator; a tap on a button reports the row's adapter position, the menu
 * and the button's index.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;

    /**
     * Distance in pixels a finger must move before a drag can count as a swipe.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * The row's translation at the press, so a drag on an open row continues from its open offset.
     */
    private float mStartOffset;
    private boolean mSwiping;
    private SwipeRow mTouchRow;
    /**
     * The one row left open, closed by the next press on any other row.
     */
    private SwipeRow mOpenRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed on without a wrapper.
        super.setAdapter(adapter == null ? null : new SwipeAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recorded here as well because a row's child, such as a menu button, may take the
            // press, and then onTouchEvent never sees the down. Running onDown twice for one press
            // gives the same state.
            onDown(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // A swipe starts only on a row, past the slop and more sideways than up or down.
                // With a slop of 16, a move of dx 20, dy 5 starts one, but dx 20, dy 30 does not.
                if (!mSwiping && mTouchRow != null && Math.abs(dx) > mTouchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeStart(mTouchRow.mPosition);
                    }
                    // A copy of this event turned into CANCEL makes the list drop its own tracking
                    // of the press, so it neither scrolls nor clicks the row. The copy is recycled
                    // right after.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    // The offset is relative to the start: an open row at -200 dragged right by 50
                    // goes to -150.
                    mTouchRow.slideTo(mStartOffset + dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    boolean open = mTouchRow.settle();
                    // Only a row that settles open is remembered.
                    mOpenRow = open ? mTouchRow : null;
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeEnd(mTouchRow.mPosition);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        // Not a swipe: the list handles the event as usual, scrolling and clicking included.
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        mTouchRow = null;
        // pointToPosition gives INVALID_POSITION over no row. The child index is that position
        // minus the first visible one.
        int position = pointToPosition((int) mDownX, (int) mDownY);
        if (position != INVALID_POSITION) {
            View child = getChildAt(position - getFirstVisiblePosition());
            // Header and footer views are not SwipeRows, so they never swipe.
            if (child instanceof SwipeRow) {
                mTouchRow = (SwipeRow) child;
            }
        }
        // Pressing the open row itself keeps it open, so it can be dragged or its button tapped.
        if (mOpenRow != null && mOpenRow != mTouchRow) {
            mOpenRow.slideTo(0);
            mOpenRow = null;
        }
        mStartOffset = mTouchRow == null ? 0 : mTouchRow.mContent.getTranslationX();
    }

    /**
     * A row: the menu buttons at the right edge, under the adapter's own view.
     */
    private class SwipeRow extends FrameLayout {
        /**
         * Built once for the row and kept across rebinding, so every position the row shows has
         * the same buttons.
         */
        private final SwipeMenu mMenu;
        private final LinearLayout mMenuView;
        private View mContent;
        /**
         * The position last bound, reported by the swipe and button callbacks.
         */
        private int mPosition;
        /**
         * The wrapped adapter's view type of mContent, used to decide whether mContent can be
         * reused.
         */
        private int mViewType;

        SwipeRow(Context context, SwipeMenu menu) {
            super(context);
            mMenu = menu;
            mMenuView = new LinearLayout(context);
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.getMenuItems().get(i);
                ImageView button = new ImageView(context);
                button.setScaleType(ImageView.ScaleType.CENTER);
                // A zero resource id means none, so that part is left unset.
                if (item.getBackground() != 0) {
                    button.setBackgroundResource(item.getBackground());
                }
                if (item.getIcon() != 0) {
                    button.setImageResource(item.getIcon());
                }
                // Reports the tap, then closes the row and forgets it as the open row. Inside the
                // lambda, this is the row.
                button.setOnClickListener(v -> {
                    if (mOnMenuItemClickListener != null) {
                        mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
                    }
                    slideTo(0);
                    if (mOpenRow == this) {
                        mOpenRow = null;
                    }
                });
                mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Added before the content, so the content is drawn over the buttons and hides them
            // until moved.
            addView(mMenuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        }

        void bind(View content, int position) {
            mPosition = position;
            // The same view back from the adapter stays attached; a different one replaces the
            // old.
            if (content != mContent) {
                if (mContent != null) {
                    removeView(mContent);
                }
                mContent = content;
                addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Reset so a reused row never shows the previous item's open menu.
            mContent.setTranslationX(0);
        }

        void slideTo(float offset) {
            // Clamped between fully open and closed: with a 180 px menu, -250 gives -180 and 30
            // gives 0.
            mContent.setTranslationX(Math.max(-mMenuView.getWidth(), Math.min(0, offset)));
        }

        /**
         * Opens the menu when more than half of it shows, closes it otherwise.
         */
        boolean settle() {
            // With a 200 px menu, a translation of -120 shows 120, which is more than 100, so the
            // row opens to -200 over 150 ms; at -80 it closes to 0. The result is returned before
            // the animation ends.
            boolean open = -mContent.getTranslationX() > mMenuView.getWidth() / 2f;
            mContent.animate().translationX(open ? -mMenuView.getWidth() : 0).setDuration(150).start();
            return open;
        }
    }

    /**
     * Puts each view of the given adapter in a SwipeRow.
     */
    private class SwipeAdapter implements ListAdapter {
        private final ListAdapter mAdapter;

        SwipeAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row;
            View content;
            int viewType = mAdapter.getItemViewType(position);
            if (convertView instanceof SwipeRow) {
                row = (SwipeRow) convertView;
                // The old content is offered as convertView only when its type matches, so the
                // wrapped adapter never gets a view of another type.
                content = mAdapter.getView(position, row.mViewType == viewType ? row.mContent : null, parent);
            } else {
                SwipeMenu menu = new SwipeMenu(getContext());
                // Without a creator the menu stays empty and the row has no buttons.
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new SwipeRow(getContext(), menu);
                content = mAdapter.getView(position, null, parent);
            }
            row.mViewType = viewType;
            row.bind(content, position);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the wrapped adapter, so its change notices reach the list directly.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // One type for all rows, because every row is a SwipeRow and may be reused at any
            // position. The real type is checked in getView through mViewType.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
