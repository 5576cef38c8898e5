/*
 * Binds PictureAlbum items to item_image cells, each with a ScaleImageView, an album name and a
 * marker layout for image sets. getView reuses cells through a ViewHolder tag. setData fills the
 * name, toggles the marker and loads the picture url into the image view.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.inspiration.PictureAlbum;
import com.melrador.ui.view.pla.ScaleImageView;
import com.melrador.util.AbsListAdapter;
import com.squareup.picasso.PicassoUtilDelegate;

public class PictureAdapter extends AbsListAdapter<PictureAlbum> {

    public PictureAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PictureAlbum image = getItem(position);
        // A null item returns no view for that position.
        if (image == null) {
            return null;
        }

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image, null);
            holder = new ViewHolder();

            holder.mImge = (ScaleImageView) convertView.findViewById(R.id.iv_picture);
            holder.mListLayout = (RelativeLayout) convertView.findViewById(R.id.layout_picture_list);
            holder.mPictureName = (TextView) convertView.findViewById(R.id.tv_picture_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setData(holder, image);

        return convertView;
    }

    private void setData(ViewHolder holder, PictureAlbum image) {
        // A null album name clears the text view.
        if (image.getAlbumName() != null) {
            holder.mPictureName.setText(image.getAlbumName());
        } else {
            holder.mPictureName.setText("");
        }

        // Only a flag of exactly 1 shows the layout. Any other value hides it, which also resets a
        // recycled cell that showed it before.
        if (image.getImageSetFlag() == 1) {
            holder.mListLayout.setVisibility(View.VISIBLE);
        } else {
            holder.mListLayout.setVisibility(View.GONE);
        }

        // Loaded on every bind, recycled cells included.
        PicassoUtilDelegate.loadImage(mContext, image.getUrl(), holder.mImge);

    }

    private class ViewHolder {
        ScaleImageView mImge;
        RelativeLayout mListLayout;
        TextView mPictureName;
    }
}
