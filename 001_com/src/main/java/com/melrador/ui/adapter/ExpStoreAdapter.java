/*
 * Renders ExperienceStore items as store cards. getView reuses a row via its ViewHolder, and
 * setData fills in the image, name, distance, address, house count and an optional coloured label.
 * A missing distance or address becomes empty text, so recycled rows show no stale values for
 * them.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.expshop.ExperienceStore;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.StringUtil;
import com.squareup.picasso.PicassoUtilDelegate;

/**
 * 体验门店Adapter
 */
public class ExpStoreAdapter extends AbsListAdapter<ExperienceStore> {

    public ExpStoreAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ExperienceStore info = getItem(position);
        // A null item yields a null row instead of a view.
        if (info == null) {
            return null;
        }

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_experience_shop, null);
            viewHolder = new ViewHolder();
            viewHolder.mShopImg = (RatioImageView) convertView.findViewById(R.id.iv_shop_img);
            viewHolder.mDistance = (TextView) convertView.findViewById(R.id.tv_distance);
            viewHolder.mShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
            viewHolder.mAddress = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.mHouseCount = (TextView) convertView.findViewById(R.id.tv_house_count);
            viewHolder.mLabel = (TextView) convertView.findViewById(R.id.tv_label);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        setData(viewHolder, info);

        return convertView;
    }

    private void setData(ViewHolder holder, ExperienceStore info) {

        if (info.getImages() != null && !info.getImages().isEmpty()) {
            PicassoUtilDelegate.loadImage(mContext, info.getImages().get(0), holder.mShopImg);
        } else {
            PicassoUtilDelegate.loadImage(mContext, null, holder.mShopImg);
        }

        // The image length is set on each bind to 89 dp, converted to pixels for the screen
        // density.
        holder.mShopImg.setLength(StringUtil.dip2px(mContext, 89));

        holder.mShopName.setText(info.getCommunityName());
        if (info.getDistance() != null) {
            holder.mDistance.setText(info.getDistance());
        } else {
            holder.mDistance.setText("");
        }
        if (info.getExpAddress() != null) {
            holder.mAddress.setText(info.getExpAddress());
        } else {
            holder.mAddress.setText("");
        }

        // Example: a count of 3 fills the house_count format with "3". A count of zero or below
        // shows the no_house text instead.
        if (info.getHouseCount() > 0) {
            holder.mHouseCount.setText(mContext.getString(R.string.house_count, String.valueOf(info.getHouseCount())));
        } else {
            holder.mHouseCount.setText(R.string.no_house);
        }

        // A null or empty label hides the label view. Otherwise its text is set and a background
        // is picked.
        if (TextUtils.isEmpty(info.getExpLabel())) {
            holder.mLabel.setVisibility(View.GONE);
        } else {
            holder.mLabel.setVisibility(View.VISIBLE);
            holder.mLabel.setText(info.getExpLabel());

            // The background is chosen by comparing the label text with three string resources. A
            // label matching none of them keeps whatever background the view already had.
            if (info.getExpLabel().equals(mContext.getString(R.string.label_orange))) {
                holder.mLabel.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.label_orange));
            } else if (info.getExpLabel().equals(mContext.getString(R.string.label_blue))) {
                holder.mLabel.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.label_blue));
            } else if (info.getExpLabel().equals(mContext.getString(R.string.label_green))) {
                holder.mLabel.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.label_green));
            }

        }
    }

    /**
     * Holds the views found once at inflation, so rebinding skips findViewById.
     */
    private class ViewHolder {
        RatioImageView mShopImg;
        TextView mShopName;
        TextView mDistance;
        TextView mAddress;
        TextView mHouseCount;
        TextView mLabel;
    }
}
