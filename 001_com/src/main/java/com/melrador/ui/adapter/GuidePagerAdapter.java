/*
 * Pages through a fixed list of prebuilt views: a view is added to the pager when needed, removed
 * when destroyed, and serves as its own page key.
 */
package com.melrador.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * 启动引导页的页面适配器,每页是一个已经填充好的 View
 */
public class GuidePagerAdapter extends PagerAdapter {
    private ArrayList<View> mViews;

    public GuidePagerAdapter(ArrayList<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view can have only one parent, so destroyItem must remove it before it is added again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
