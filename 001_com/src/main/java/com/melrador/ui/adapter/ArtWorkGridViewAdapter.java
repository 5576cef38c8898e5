/*
 * Fills grid cells with artworks, each showing an image sized from half the screen width, a
 * category label that is hidden when empty, the name, the artist name and a formatted price.
 * getView inflates items_art_grid_view_select once per cell and reuses its cached ViewHolder.
 * setData overwrites every field on each bind, so a recycled cell carries nothing over from its
 * previous artwork.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.home.ArtWork;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.DeviceUtils;
import com.squareup.picasso.PicassoUtilDelegate;

import java.text.DecimalFormat;

public class ArtWorkGridViewAdapter extends AbsListAdapter<ArtWork> {

    public ArtWorkGridViewAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ArtWork work = getItem(position);

        if (work == null) {
            return null;
        }

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.items_art_grid_view_select, null);
            holder.mHeadImage = (RatioImageView) convertView.findViewById(R.id.im_life_art);
            //作品名称
            holder.mName = (TextView) convertView.findViewById(R.id.tv_life_art_name);
            //艺术家标签
            holder.mLabel = (TextView) convertView.findViewById(R.id.tv_life_art_type);
            //作品价格
            holder.mDesc = (TextView) convertView.findViewById(R.id.tv_price);
            //艺术家姓名
            holder.mArtistName = (TextView) convertView.findViewById(R.id.tv_artist_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setData(holder, work);
        return convertView;
    }

    private void setData(ViewHolder holder, ArtWork art) {

        // The image view's length is set on every bind to half the display width, before the image
        // is loaded.
        holder.mHeadImage.setLength(DeviceUtils.getDisplayWidth(mContext) / 2);

        //作品图片
        if (art.getHeadImgObj() != null) {
            String url = art.getHeadImgObj().getSmallImage();
            // The small-image URL is rewritten by replacing each occurrence of the full display
            // width with half of it: on a 1080-pixel-wide screen every "1080" in the URL becomes
            // "540", and the image is then requested at 540 by 540. A URL without that number is
            // loaded as given.
            url = url.replace(DeviceUtils.getDisplayWidth(mContext) + "", DeviceUtils.getDisplayWidth(mContext) / 2 + "");
            PicassoUtilDelegate.loadImage(mContext, url, null, holder.mHeadImage, DeviceUtils.getDisplayWidth(mContext) / 2, DeviceUtils.getDisplayWidth(mContext) / 2);
        } else {
            PicassoUtilDelegate.loadImage(mContext, null, holder.mHeadImage);
        }

        //艺术家标签
        if (!TextUtils.isEmpty(art.getCategory())) {
            // The label is shown only for a non-empty category, and visibility is set in both
            // branches so a recycled cell does not keep an earlier label.
            holder.mLabel.setVisibility(View.VISIBLE);
            holder.mLabel.setText(art.getCategory());
        } else {
            holder.mLabel.setVisibility(View.GONE);
        }
        //作品名称
        if (art.getName() != null) {
            // A null name or artist name becomes empty text instead of leaving a recycled cell's
            // old text.
            holder.mName.setText(art.getName());
        } else {
            holder.mName.setText("");
        }
        //艺术家姓名
        if (art.getArtistName() != null) {
            holder.mArtistName.setText(art.getArtistName());
        } else {
            holder.mArtistName.setText("");
        }
        //作品价格
        holder.mDesc.setText(mContext.getString(R.string.yuan,mDf.format(art.getPrice())));

    }

    private static class ViewHolder {
        RatioImageView mHeadImage;
        TextView mName;
        TextView mDesc;
        TextView mLabel;
        TextView mArtistName;
    }

    /**
     * Formats each price with the default locale's pattern before it goes into the yuan string
     * resource; in an English locale 1234.5 prints as 1,234.5.
     */
    private DecimalFormat mDf = new DecimalFormat();
}
