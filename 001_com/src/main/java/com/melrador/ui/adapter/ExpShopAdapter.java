/*
 * Lists experience stores from a plain list set through setExpList, leaving out the first entry.
 * getCount reports one fewer than the list size and getView reads index position+1, so the two
 * must change together. setData loads the store's first image and fills in name, business hours
 * and distance.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.expshop.ExperienceStore;
import com.squareup.picasso.PicassoUtilDelegate;

import java.util.List;

public class ExpShopAdapter extends BaseAdapter {

    private List<ExperienceStore> expList;

    private Context mContext;

    /**
     * Replaces the list reference and asks the list view to redraw. Passing null or an empty list
     * gives zero rows.
     */
    public void setExpList(List<ExperienceStore> expList) {
        this.expList = expList;
        notifyDataSetChanged();
    }

    public ExpShopAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // Example: five stores give a count of four, and a single store gives zero.
        return (expList == null || expList.isEmpty()) ? 0 : expList.size()-1;
    }

    @Override
    public ExperienceStore getItem(int position) {

        // Reads the list directly, so the list must be set and the index in range.
        return expList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // the first store is not part of this list
        ExperienceStore info = getItem(position+1);
        // With a null entry the convert view is handed back as it came, which may be null.
        if (info == null) {
            return convertView;
        }
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.experience_shop_item, null);
            viewHolder.mExpHeadImg = (ImageView) convertView.findViewById(R.id.iv_experience_image);
            viewHolder.mExperienceName = (TextView) convertView.findViewById(R.id.tv_experience_name);
            viewHolder.mExperienceTime =  (TextView) convertView.findViewById(R.id.tv_experience_time);
            viewHolder.mExperienceDis =  (TextView) convertView.findViewById(R.id.tv_experience_distance);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        setData(viewHolder, info);

        return convertView;
    }

    private void setData(ViewHolder holder, ExperienceStore info) {

        // Only the first image is shown. When there are no images the helper is still called, with
        // null, so the row gets a load request either way.
        if (info.getImages()!= null && !info.getImages().isEmpty()) {
            PicassoUtilDelegate.loadImage(mContext, info.getImages().get(0), holder.mExpHeadImg);
        } else {
            PicassoUtilDelegate.loadImage(mContext, null, holder.mExpHeadImg);
        }

        holder.mExperienceName.setText(info.getCommunityName());
        holder.mExperienceTime.setText(info.getBusinessHours());
        holder.mExperienceDis.setText(info.getDistance());

    }


    private static  class ViewHolder {
        private ImageView mExpHeadImg;
        private TextView  mExperienceName;
        private TextView  mExperienceTime;
        private TextView  mExperienceDis;
    }
}
