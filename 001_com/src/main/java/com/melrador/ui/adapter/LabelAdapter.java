/*
 * Shows each package label string in a text row inflated from a shared item layout.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.util.AbsListAdapter;

/**
 * 套餐标签
 */
public class LabelAdapter extends AbsListAdapter<String> {

    public LabelAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and reused; inflating without a parent leaves the list to supply
        // layout params.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_text, null);
        }
        TextView label = convertView.findViewById(R.id.tv_text);
        label.setText(getItem(position));
        return convertView;
    }
}
