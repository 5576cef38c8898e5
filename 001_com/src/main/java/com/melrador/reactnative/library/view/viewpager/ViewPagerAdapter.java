/*
 * Adapter over an ordered list of views in which each page object is the View itself.
 * instantiateItem attaches the list entry to the container, and destroyItem detaches it. Every
 * edit calls notifyDataSetChanged. getItemPosition reports each view's current index, or
 * POSITION_NONE once the view is gone, which lets ViewPager drop removed pages and shift the rest.
 */
package com.melrador.reactnative.library.view.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of an IhomeDesignViewPager: the views React Native adds as its children, in order.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final List<View> mViews = new ArrayList<>();

    public void addView(View view, int index) {
        // index must lie in 0..size; otherwise the list throws IndexOutOfBoundsException.
        mViews.add(index, view);
        notifyDataSetChanged();
    }

    public void removeViewAt(int index) {
        mViews.remove(index);
        notifyDataSetChanged();
    }

    public void removeAllViews() {
        mViews.clear();
        notifyDataSetChanged();
    }

    public View getItem(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = mViews.indexOf(object);
        // Example: after index 0 is removed from [a, b], b answers 0 and a answers POSITION_NONE,
        // so a is destroyed.
        return index < 0 ? POSITION_NONE : index;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViews.get(position);
        // Inserted at child index 0 and sized to fill the pager. A view can have only one parent,
        // so destroyItem must have detached it before it is instantiated again.
        container.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the view itself.
        return view == object;
    }
}
