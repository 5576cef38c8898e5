/*
 * Shows each AppButton as a single recommendation image. getView reuses a row holding one
 * ScaleImageView and loads the item's image URL into it through the Picasso helper.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrador.R;
import com.melrador.model.home.AppButton;
import com.melrador.ui.view.pla.ScaleImageView;
import com.melrador.util.AbsListAdapter;
import com.squareup.picasso.PicassoUtilDelegate;

public class FamilyRecommendAdapter extends AbsListAdapter<AppButton> {

    public FamilyRecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppButton info = getItem(position);
        // A null item gives a null row instead of a view.
        if (info == null) {
            return null;
        }
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_family_recommend, null);
            viewHolder = new ViewHolder();
            viewHolder.mRecommendImg = (ScaleImageView) convertView.findViewById(R.id.family_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the image is used; the button name is not shown in this row.
        PicassoUtilDelegate.loadImage(mContext, info.getImageUrl(), viewHolder.mRecommendImg);

        return convertView;
    }

    private class ViewHolder {
        ScaleImageView mRecommendImg;
    }
}
