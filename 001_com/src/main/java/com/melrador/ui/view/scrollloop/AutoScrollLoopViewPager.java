/*
 * Posts a repeating task on the main looper that moves forward one page per interval while auto
 * scroll is on, jumping from the last page back to the first. A touch down cancels the pending
 * step, and up or cancel schedules a fresh one a full interval later, so the pager never turns
 * while held. When the scrollable flag is off, the pager ignores and does not intercept touches,
 * but auto scroll still turns pages. Detaching from the window removes the pending task.
 */
package com.melrador.ui.view.scrollloop;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 自动轮播的 ViewPager：每隔 interval 毫秒翻到下一页，最后一页之后回到第一页；
 * 手指按下时暂停，松开后继续；setScrollble(false) 后不能手动滑动
 */
public class AutoScrollLoopViewPager extends ViewPager {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Page objects keyed by position; a second object for the same position replaces the first.
     */
    private final SparseArray<Object> mObjects = new SparseArray<>();
    /**
     * Defaults to three seconds; setInterval takes effect on the next post.
     */
    private long interval = 3000L;
    private boolean isAutoScroll;
    private boolean scrollable = true;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            // Ends the loop without posting again when auto scroll is off or there are fewer than
            // two pages; startAutoScroll must be called to resume.
            if (!isAutoScroll || getAdapter() == null || getAdapter().getCount() <= 1) {
                return;
            }
            int next = getCurrentItem() + 1;
            // With 4 pages, going from page 1 to 2 animates, but after page 3 the pager jumps to
            // page 0 without smooth scrolling.
            setCurrentItem(next >= getAdapter().getCount() ? 0 : next, next < getAdapter().getCount());
            mHandler.postDelayed(this, interval);
        }
    };

    public AutoScrollLoopViewPager(Context context) {
        super(context);
    }

    public AutoScrollLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        // Removing first ensures repeated calls never leave two loops running.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    public void setScrollble(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * 记下每一页的页面对象
     */
    public void setObjectForPosition(Object obj, int position) {
        mObjects.put(position, obj);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isAutoScroll) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.removeCallbacks(mScrollTask);
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                mHandler.removeCallbacks(mScrollTask);
                mHandler.postDelayed(mScrollTask, interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When not scrollable, returning false here and in interception lets touches pass to the
        // parent.
        return scrollable && super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }
}
