/*
 * Shows a list of plain strings, one per row, in a TextView that each row reuses through a tagged
 * holder.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.util.AbsListAdapter;

public class OneKeyWordAdapter extends AbsListAdapter<String> {

    public OneKeyWordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String word = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_art_hunt, null);
            holder.mTextView = (TextView) convertView.findViewById(R.id.tv_hunt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is set on every call, so recycled rows always show the word for their current
        // position.
        holder.mTextView.setText(word);
        return convertView;
    }

    static class ViewHolder {
        TextView mTextView;
    }
}
