/*
 * Lists real-scene background images as square 64dp thumbnails, each item being a drawable
 * resource id.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.melrador.util.AbsListAdapter;

/**
 * 艺术品实景背景列表:每项是一张背景图的资源 id
 */
public class ArtRealAdapter extends AbsListAdapter<Integer> {

    public ArtRealAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // A new view is built only when none is recycled; its side is 64dp in pixels, e.g. 128px
        // at density 2.0, and center-crop fills the square.
        if (imageView == null) {
            imageView = new ImageView(mContext);
            int size = (int) (mContext.getResources().getDisplayMetrics().density * 64);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageView.setImageResource(getItem(position));
        return imageView;
    }
}
