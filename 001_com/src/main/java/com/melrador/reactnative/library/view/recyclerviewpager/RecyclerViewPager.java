package com.melrador.reactnative.library.view.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that stops on whole pages. When a drag ends, it goes on to the next page once the
 * page has moved by more than triggerOffset of its size, else it goes back; a fling, times
 * flingFactor, moves on by one page with singlePageFling or as far as it carries otherwise. Each
 * page change is told to the OnPageChangedListeners.
 */
public class RecyclerViewPager extends RecyclerView {

    private float mTriggerOffset = 0.25f;
    private float mFlingFactor = 0.15f;
    private boolean mSinglePageFling;
    private int mPosition;
    private final List<OnPageChangedListener> mListeners = new ArrayList<>();

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTriggerOffset(float triggerOffset) {
        mTriggerOffset = triggerOffset;
    }

    public void setFlingFactor(float flingFactor) {
        mFlingFactor = flingFactor;
    }

    public void setSinglePageFling(boolean singlePageFling) {
        mSinglePageFling = singlePageFling;
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        mListeners.add(listener);
    }

    private boolean isVertical() {
        return getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) getLayoutManager()).getOrientation() == VERTICAL;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        int velocity = (int) ((isVertical() ? velocityY : velocityX) * mFlingFactor);
        View page = getChildAt(0);
        if (page == null || velocity == 0) {
            return super.fling(velocityX, velocityY);
        }
        int size = isVertical() ? page.getHeight() : page.getWidth();
        int pages = mSinglePageFling || size == 0 ? 1 : Math.max(1, Math.abs(velocity) / size);
        int target = mPosition + (velocity > 0 ? pages : -pages);
        scrollToPage(target);
        return true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) {
            return;
        }
        View page = getChildAt(0);
        if (page == null) {
            return;
        }
        int position = getChildAdapterPosition(page);
        int size = isVertical() ? page.getHeight() : page.getWidth();
        int offset = -(isVertical() ? page.getTop() : page.getLeft());
        if (offset == 0) {
            setPosition(position);
            return;
        }
        if (position >= mPosition) {
            // moved forward: on past the trigger, else back
            scrollToPage(offset > size * mTriggerOffset ? position + 1 : position);
        } else {
            // moved back: back past the trigger, else forward again
            scrollToPage(offset < size * (1 - mTriggerOffset) ? position : position + 1);
        }
    }

    private void scrollToPage(int target) {
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        if (count == 0) {
            return;
        }
        smoothScrollToPosition(Math.max(0, Math.min(count - 1, target)));
    }

    private void setPosition(int position) {
        if (position != mPosition && position != NO_POSITION) {
            int old = mPosition;
            mPosition = position;
            for (OnPageChangedListener listener : mListeners) {
                listener.OnPageChanged(old, position);
            }
        }
    }

    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }
}
