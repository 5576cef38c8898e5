/*
 * Shows search words as centred text cells from a list set by setList, which also refreshes the
 * view. Clicks are caught on each cell and passed to the listener from setItemClickListener in the
 * shape of an AdapterView item click.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 搜索历史/推荐搜索词的格子,点击一项交给 setItemClickListener 设置的监听
 */
public class SearchAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;
    private AdapterView.OnItemClickListener mItemClickListener;

    public SearchAdapter(Context context) {
        mContext = context;
    }

    public void setList(List<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public int getCount() {
        // Before setList, or with a null list, the grid is empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            // Padding is 8 raw pixels, not scaled by density.
            textView.setPadding(8, 8, 8, 8);
        }
        textView.setText(getItem(position));
        // A fresh listener is set on every bind so a recycled cell reports its new position; the
        // parent is passed only when it is an AdapterView, and the position doubles as the id.
        textView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(parent instanceof AdapterView ? (AdapterView<?>) parent : null, v,
                        position, position);
            }
        });
        return textView;
    }
}
