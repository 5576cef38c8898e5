/*
 * A pager whose pages are kept in its own ViewPagerAdapter list instead of as plain children.
 * addViewToAdapter and removeViewFromAdapter edit that list, and removeAllViews empties both the
 * list and the attached children. A Runnable posted on the view moves to the next page once per
 * autoScroll period and then reposts itself. setAutoScroll cancels any pending run before posting,
 * so only one chain is active. Every page selection, by swipe or by timer, passes through the
 * page-change listener and is sent to JavaScript as a PageSelectedEvent.
 */
package com.melrador.reactnative.library.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;

/**
 * The React Native "ViewPager": its children are the pages of a ViewPagerAdapter. With autoScroll
 * (ms, 0 = off) it turns to the next page by itself; with loop it goes on from the last page to
 * the first. Each page change is sent to JS as a PageSelectedEvent.
 */
public class IhomeDesignViewPager extends ViewPager {

    /**
     * Final and set as the adapter in the constructor, so the pager keeps this one page list for
     * its whole life.
     */
    private final ViewPagerAdapter mAdapter = new ViewPagerAdapter();
    private boolean mLoop;
    private int mAutoScroll;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            int next = getCurrentItem() + 1;
            // Example: with 3 pages and the current page at 2, next is 3, which is past the end.
            // With loop on, it wraps to 0. With loop off, the task returns without reposting, and
            // auto scroll stays stopped until setAutoScroll is called again.
            if (next >= mAdapter.getCount()) {
                if (!mLoop || mAdapter.getCount() == 0) {
                    return;
                }
                next = 0;
            }
            setCurrentItem(next, true);
            // Reads mAutoScroll on each run, so the delay always follows the latest period.
            postDelayed(this, mAutoScroll);
        }
    };

    public IhomeDesignViewPager(Context context) {
        this(context, null);
    }

    public IhomeDesignViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(mAdapter);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Events go through UIManagerModule's dispatcher only when the view is hosted in a
                // ReactContext; in any other context, page changes are not reported.
                if (getContext() instanceof ReactContext) {
                    ((ReactContext) getContext()).getNativeModule(UIManagerModule.class).getEventDispatcher()
                            .dispatchEvent(new PageSelectedEvent(getId(), position));
                }
            }
        });
    }

    public void addViewToAdapter(View view, int index) {
        mAdapter.addView(view, index);
    }

    public void removeViewFromAdapter(int index) {
        mAdapter.removeViewAt(index);
    }

    /**
     * Empties the page list as well as the attached child views, so the adapter holds no pages for
     * the pager to instantiate again.
     */
    @Override
    public void removeAllViews() {
        mAdapter.removeAllViews();
        super.removeAllViews();
    }

    public boolean isLoop() {
        return mLoop;
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
    }

    /**
     * Another name for setLoop; both set the same flag.
     */
    public void setInfiniteLoop(boolean loop) {
        setLoop(loop);
    }

    public int getAutoScroll() {
        return mAutoScroll;
    }

    /**
     * autoScroll is a period in milliseconds, and zero or a negative value only cancels. Example:
     * 3000 removes any pending run and schedules the next page 3 s later.
     */
    public void setAutoScroll(int autoScroll) {
        mAutoScroll = autoScroll;
        removeCallbacks(mScrollTask);
        if (autoScroll > 0) {
            postDelayed(mScrollTask, autoScroll);
        }
    }
}
