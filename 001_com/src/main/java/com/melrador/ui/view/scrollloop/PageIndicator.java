/*
 * Contract for page indicators that attach to a ViewPager, receive its page-change callbacks and
 * can pass them on to another listener.
 */
package com.melrador.ui.view.scrollloop;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);
    void setViewPager(ViewPager view, int initialPosition);
    void setCurrentItem(int item);
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    void notifyDataSetChanged();
}
