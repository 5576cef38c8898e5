/*
 * Lists activity labels. getView inflates or reuses a row and caches its three views in a
 * ViewHolder. setData then writes the title and description and decides whether the "more" icon
 * shows.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.expshop.ActivityLabel;
import com.melrador.util.AbsListAdapter;

/**
 * 体验馆顶部活动Adapter
 */
public class ExpActivityLabelAdapter extends AbsListAdapter<ActivityLabel> {

    public ExpActivityLabelAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ActivityLabel info = getItem(position);
        // A null item makes getView return null instead of a row.
        if (info == null) {
            return null;
        }

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_label, null);
            viewHolder = new ViewHolder();
            viewHolder.mTitle = (TextView) convertView.findViewById(R.id.tv_activity_title);
            viewHolder.mDesription = (TextView) convertView.findViewById(R.id.tv_description);
            viewHolder.mMore = (ImageView) convertView.findViewById(R.id.activity_more);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        setData(viewHolder, info);

        return convertView;
    }

    /**
     * Runs on every bind, so title, description and icon visibility are rewritten and a recycled
     * row carries nothing over from its previous item.
     */
    private void setData(ViewHolder holder, ActivityLabel info) {

        holder.mTitle.setText(info.getTitle());
        holder.mDesription.setText(info.getDesc());

        // The more icon appears only when the label has an H5 URL. TextUtils.isEmpty treats null
        // and an empty string alike, so both hide it.
        if (TextUtils.isEmpty(info.getH5Url())) {
            holder.mMore.setVisibility(View.GONE);
        } else {
            holder.mMore.setVisibility(View.VISIBLE);
        }
    }

    private class ViewHolder {
        TextView mTitle;
        TextView mDesription;
        ImageView mMore;
    }
}
