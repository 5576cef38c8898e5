/*
 * Shows one comment's attached images as grid cells and loads each small image into its cell. The
 * cell length depends on the type given at construction: types 1 and 2 each split the screen
 * width, less a different margin, into three equal cells.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrador.R;
import com.melrador.model.art.ArtCommentImage;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.DeviceUtils;
import com.melrador.util.StringUtil;
import com.squareup.picasso.PicassoUtilDelegate;

/**
 * desc   : 作品评论适配器
 */

public class ArtWorkImaCommentAdapter extends AbsListAdapter<ArtCommentImage> {

    /**
     * 1 subtracts 42 dp from the screen width and 2 subtracts 30 dp. Any other value, including
     * the 0 left by the one-argument constructor, sets no length, so a recycled cell keeps
     * whatever length it had.
     */
    private int mType;

    public ArtWorkImaCommentAdapter(Context context) {
        super(context);
    }


    public ArtWorkImaCommentAdapter(Context context,int type) {
        super(context);
        this.mType = type;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ArtCommentImage artCommentImage = getItem(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_ima, null);
            holder.mRatioImageView = (RatioImageView) convertView.findViewById(R.id.im_art_ima_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mType == 1) {
            // Three cells share the remaining width, and integer division drops any remainder. On
            // a 1080-pixel screen where 42 dp is 126 px, each cell is (1080 - 126) / 3 = 318 px;
            // where 30 dp is 90 px, type 2 gives 330 px.
            holder.mRatioImageView.setLength((DeviceUtils.getDisplayWidth(mContext) - StringUtil.dip2px(mContext, 42)) / 3);
        } else if (mType == 2) {
            holder.mRatioImageView.setLength((DeviceUtils.getDisplayWidth(mContext) - StringUtil.dip2px(mContext, 30)) / 3);
        }

        // The load runs on every bind, including for reused cells, so each cell asks for the image
        // of its current item.
        PicassoUtilDelegate.loadImage(mContext, artCommentImage.getSmallImage(), holder.mRatioImageView);
        return convertView;
    }

    static class ViewHolder {
        RatioImageView mRatioImageView;
    }
}
