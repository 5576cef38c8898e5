/*
 * Fills list rows for saved design cases. Each row holds a header image, the designer's avatar,
 * the case name, read count, style, size and designer name. Rows reuse views through a tagged
 * holder, and setData binds every field again on each call so a recycled row shows none of its old
 * contents.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.favorite.UserInspirationFavorites;
import com.melrador.ui.view.CircleImageView;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.DeviceUtils;
import com.squareup.picasso.PicassoUtilDelegate;

public class MoreCaseCollectionAdpater extends AbsListAdapter<UserInspirationFavorites> {

    public MoreCaseCollectionAdpater(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A missing item yields a null row view.
        final UserInspirationFavorites item = getItem(position);
        if (item == null) {
            return null;
        }

        ViewHolder viewHolder = null;

        // Views are looked up only when a row is first inflated; later calls read them back from
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_more_case_collection, null);
            viewHolder = new ViewHolder();
            viewHolder.mHeadImg = (RatioImageView)convertView.findViewById(R.id.iv_head_img);
            viewHolder.mDesignerImg = (CircleImageView)convertView.findViewById(R.id.iv_designer_avatar);
            viewHolder.mCaseName = (TextView)convertView.findViewById(R.id.tv_case_name);
            viewHolder.mReadCount = (TextView)convertView.findViewById(R.id.tv_read_count);
            viewHolder.mStyle = (TextView)convertView.findViewById(R.id.tv_case_style);
            viewHolder.mSize = (TextView)convertView.findViewById(R.id.tv_case_size);
            viewHolder.mDesignerName = (TextView)convertView.findViewById(R.id.tv_case_designer_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        setData(viewHolder, item);

        return convertView;
    }

    private void setData(ViewHolder viewHolder, UserInspirationFavorites item) {
        PicassoUtilDelegate.loadImage(mContext, item.getHeadImage(), viewHolder.mHeadImg);
        // The header image's length is set to the full display width.
        viewHolder.mHeadImg.setLength(DeviceUtils.getDisplayWidth(mContext));
        // An avatar URL that is null or ends in "default.png" is replaced by a null load with the
        // empty-page drawable, so the generic default avatar is never fetched.
        if (item.getDesignerAvatar() != null && !item.getDesignerAvatar().endsWith("default.png")) {
            PicassoUtilDelegate.loadImage(mContext, item.getDesignerAvatar(), viewHolder.mDesignerImg);
        } else {
            PicassoUtilDelegate.loadImage(mContext, null, viewHolder.mDesignerImg, R.drawable.icon_empty_page);
        }
        viewHolder.mCaseName.setText(item.getName());
        // The count is converted to a String so setText shows it as text.
        viewHolder.mReadCount.setText(String.valueOf(item.getReadCount()));
        viewHolder.mStyle.setText(item.getStyleName());
        // The size value is inserted into the R.string.size format string.
        viewHolder.mSize.setText(mContext.getString(R.string.size, item.getCaseSize()));
        viewHolder.mDesignerName.setText(item.getDesigner());
    }

    private class ViewHolder {
        RatioImageView mHeadImg;
        TextView mCaseName;
        TextView mReadCount;
        TextView mStyle;
        TextView mSize;
        CircleImageView mDesignerImg;
        TextView mDesignerName;
    }
}
