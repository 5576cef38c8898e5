/*
 * Abstract PagerAdapter that keeps its items in one list and treats each page object as the View
 * itself. Subclasses add a view in instantiateItem and return it; isViewFromObject and destroyItem
 * both rely on that object being the View.
 */
package com.melrador.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 翻页适配器基类: holds the pages; subclasses build each page's view in instantiateItem and add
 * it to the container.
 */
public abstract class MyPagerAdapter<T> extends PagerAdapter {

    protected Context mContext;
    /**
     * Created once and never replaced; getDataList returns this live list, so outside edits need
     * notifyDataSetChanged to be shown.
     */
    private final List<T> mDataList = new ArrayList<>();

    public MyPagerAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list empties the pager; setDataList replaces the items while appendList adds to the
     * end.
     */
    public void setDataList(List<T> list) {
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void appendList(List<T> list) {
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
