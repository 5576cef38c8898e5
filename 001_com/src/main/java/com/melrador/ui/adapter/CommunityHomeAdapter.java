/*
 * Binds each experience store to a row showing its image and community name, sized according to
 * how many items the adapter holds. getView inflates item_community_recommend only for new rows
 * and keeps the looked-up views in a ViewHolder stored as the view tag, so recycled rows skip the
 * lookups. setData then loads the image and sizes the views on every call.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.expshop.ExperienceStore;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.DeviceUtils;
import com.melrador.util.StringUtil;
import com.squareup.picasso.PicassoUtilDelegate;

/**
 * 体验店小区首页
 *
 */
public class CommunityHomeAdapter extends AbsListAdapter<ExperienceStore> {

    public CommunityHomeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ExperienceStore experienceStore = getItem(position);

        // The count is read on every bind because setData switches on it: a single store gets a
        // full-width banner, while two or more each get half the width.
        int count = getCount();

        if (null == experienceStore) {
            return null;
        }

        if (null == convertView) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_community_recommend, null);
            ViewHolder holder = new ViewHolder();
            holder.mHeadImg = (RatioImageView) convertView.findViewById(R.id.community_img);
            holder.mCommunityName = (TextView) convertView.findViewById(R.id.tv_community_name);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        setData(holder, experienceStore, count);

        return convertView;
    }

    private void setData(ViewHolder holder, ExperienceStore experienceStore, int count) {
        if (count == 1) {
            // Worked example, assuming a 1080 px display and dip2px(15) returning 45: the width is
            // 1035 and the name's minimum height is 1035 * 9 / 32 = 291 with integer division.
            int screenWidth = DeviceUtils.getDisplayWidth(mContext) - StringUtil.dip2px(mContext, 15);
            PicassoUtilDelegate.loadImage(mContext, experienceStore.getExpStoreImage(), holder.mHeadImg);
            // 屏幕宽度，高度
            holder.mHeadImg.setLength(screenWidth);
            // 宽度所占比例
            holder.mHeadImg.setRatioWidth(32);
            // 高度所占比例
            holder.mHeadImg.setRatioHeight(9);
            holder.mCommunityName.setText(experienceStore.getCommunityName());
            // 设置TextVIew高度
            holder.mCommunityName.setMinimumHeight(screenWidth * 9 / 32);
        } else {
            // The same inputs give (1080 - 45) / 2 = 517 and a minimum name height of 517 * 9 / 16
            // = 290, so both branches end up close in height.
            int screenWidth = (DeviceUtils.getDisplayWidth(mContext) - StringUtil.dip2px(mContext, 15)) / 2;
            PicassoUtilDelegate.loadImage(mContext, experienceStore.getExpStoreImage(), holder.mHeadImg);
            holder.mHeadImg.setLength(screenWidth);
            holder.mCommunityName.setText(experienceStore.getCommunityName());
            holder.mCommunityName.setMinimumHeight(screenWidth * 9 / 16);
        }
    }

    private class ViewHolder {
        private RatioImageView mHeadImg;
        private TextView mCommunityName;
    }
}
