/*
 * Shows each ArtworkImage as a single image row. getView reuses a cached ScaleImageView through
 * the view tag and hands the item's image URL to the Picasso helper for loading.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrador.R;
import com.melrador.model.art.ArtworkImage;
import com.melrador.ui.view.pla.ScaleImageView;
import com.melrador.util.AbsListAdapter;
import com.squareup.picasso.PicassoUtilDelegate;

public class EndorsementAdapter extends AbsListAdapter<ArtworkImage> {

    public EndorsementAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ArtworkImage info = getItem(position);
        // A missing item returns null rather than a row view, so the list gets no view for that
        // position.
        if (info == null) {
            return null;
        }
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_endorsement, null);
            viewHolder = new ViewHolder();
            viewHolder.mEndorsementImg = (ScaleImageView) convertView.findViewById(R.id.iv_endorsement);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The load runs on every bind, recycled rows included, so each row is pointed at its
        // current item's URL.
        PicassoUtilDelegate.loadImage(mContext, info.getImageUrl(), viewHolder.mEndorsementImg);

        return convertView;
    }

    private class ViewHolder {
        ScaleImageView mEndorsementImg;
    }
}
