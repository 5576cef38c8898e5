/*
 * A TextView that shows the current page, counted from one, over the page total, and updates it as
 * the attached ViewPager selects pages.
 */
package com.melrador.ui.view.scrollloop;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * 页码指示器：以“当前页/总页数”显示，例如 2/5
 */
public class CountPageIndicator extends TextView implements ViewPager.OnPageChangeListener {
    private int mPageSize;
    private int mCurrentPage;

    public CountPageIndicator(Context context) {
        this(context, null);
    }

    public CountPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x66000000);
    }

    public void setViewPager(ViewPager view) {
        // Removing first means calling this again with the same pager does not register the
        // indicator twice.
        view.removeOnPageChangeListener(this);
        view.addOnPageChangeListener(this);
        // Without an adapter the page total keeps its previous value.
        if (view.getAdapter() != null) {
            mPageSize = view.getAdapter().getCount();
        }
        setCurrentPage(view.getCurrentItem());
    }

    public void setPageSize(int pageSize) {
        // Re-renders the text so the new total shows at once.
        mPageSize = pageSize;
        setCurrentPage(mCurrentPage);
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
        // Modulo maps positions beyond the total back into range: total 5 and position 7 show
        // "3/5"; a total of 0 shows "0/0".
        setText((mPageSize == 0 ? 0 : currentPage % mPageSize + 1) + "/" + mPageSize);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
