/*
 * Binds artistic list entries from the detail response to grid cells, each with an image and a
 * caption. getView inflates item_grid_dna_detail once per cell and reuses the cached ViewHolder.
 * setData sizes the image view, loads the entry's image URL through PicassoImageLoader at a
 * smaller 16:9 size, and sets the caption text.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.home.HttpHomeDnaDetailResponse;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.DeviceUtils;
import com.melrador.util.image.PicassoImageLoader;

public class ArtisticAdapter extends AbsListAdapter<HttpHomeDnaDetailResponse.ArtisticBean.ArtisticListBean> {

    public ArtisticAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final HttpHomeDnaDetailResponse.ArtisticBean.ArtisticListBean artisticBean = getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_dna_detail, null);
            holder.mRatioImageView = (RatioImageView) convertView.findViewById(R.id.iv_item_grid);
            holder.mTextView = (TextView) convertView.findViewById(R.id.tv_artistic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setData(holder, artisticBean);

        return convertView;
    }


    static class ViewHolder {
        RatioImageView mRatioImageView;
        TextView mTextView;
    }

    private void setData(ViewHolder holder, HttpHomeDnaDetailResponse.ArtisticBean.ArtisticListBean artisticBean) {
        // The view's length is half the screen width, while the image is requested at only a
        // quarter of the width.
        holder.mRatioImageView.setLength(DeviceUtils.getDisplayWidth(mContext) / 2);
        final int width = DeviceUtils.getDisplayWidth(mContext) / 4;
        // The height keeps a 16:9 ratio, and multiplying before dividing limits integer
        // truncation. On a 1080-pixel screen the width is 270 and the height is 270 * 9 / 16 =
        // 2430 / 16 = 151.
        final int height = width * 9 / 16;
        PicassoImageLoader.displayImage(artisticBean.getArtisticImgUrl(), width, height, holder.mRatioImageView);
        holder.mTextView.setText(artisticBean.getArtistic());
    }
}
