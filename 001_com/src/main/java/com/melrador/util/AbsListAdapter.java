package com.melrador.util;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类: holds the rows; subclasses draw them in getView.
 */
public abstract class AbsListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    private final List<T> mDataList = new ArrayList<>();

    public AbsListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the rows; null empties the list.
     */
    public void setDataList(List<T> list) {
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds rows after the present ones (the next page).
     */
    public void appendList(List<T> list) {
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
