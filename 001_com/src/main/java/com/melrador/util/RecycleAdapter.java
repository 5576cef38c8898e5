/*
 * Abstract RecyclerView adapter that keeps rows in one list and a click listener for subclasses to
 * call; view holder creation and binding are left to subclasses.
 */
package com.melrador.util;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器基类: holds the rows; subclasses make and bind the view holders.
 */
public abstract class RecycleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    /**
     * Null until setOnItemClickListener is called.
     */
    protected OnItemClickListener mOnItemClickListener;
    /**
     * Never replaced; getDataList hands out this live list, so direct edits need a notify call to
     * be shown.
     */
    private final List<T> mDataList = new ArrayList<>();

    public RecycleAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list clears all rows; each call redraws the whole list through notifyDataSetChanged.
     */
    public void setDataList(List<T> list) {
        mDataList.clear();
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
    public int getItemCount() {
        return mDataList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
