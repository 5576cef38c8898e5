/*
 * Turns Case records into item_case rows showing a cover image, name, style, floor size, designer
 * line, designer avatar and read count. getView reuses a recycled row through its tagged
 * ViewHolder, or inflates and caches a new one, and setData binds the fields. Size text drops the
 * fractional part when the value is whole, and a size that does not parse hides that field.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.inspiration.Case;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.DeviceUtils;
import com.squareup.picasso.PicassoUtilDelegate;

public class CaseAdapter extends AbsListAdapter<Case> {
    public CaseAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Case data = getItem(position);

        // A null item yields a null view.
        if (data == null) {
            return null;
        }

        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_case, null);

            holder = new ViewHolder();

            holder.mCaseImage = convertView.findViewById(R.id.iv_case_image);
            holder.mCaseName = convertView.findViewById(R.id.tv_case_name);
            holder.mStyle = convertView.findViewById(R.id.tv_case_style);
            holder.mSize = convertView.findViewById(R.id.tv_size);
            holder.mDateAndName = convertView.findViewById(R.id.tv_designer_name);
            holder.mDesignerAvatar = convertView.findViewById(R.id.iv_designer_avatar);
            holder.mScanCount = convertView.findViewById(R.id.tv_scan_count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setData(data, holder);

        return convertView;
    }

    private void setData(Case data, ViewHolder holder) {
        // The first image in the list is the cover. A null or empty list passes a null URL to the
        // loader instead of leaving the image untouched.
        if (data.getImageList() != null && !data.getImageList().isEmpty()) {
            PicassoUtilDelegate.loadImage(mContext, data.getImageList().get(0), holder.mCaseImage);
        } else {
            PicassoUtilDelegate.loadImage(mContext, null, holder.mCaseImage);
        }

        // Gives the ratio view the full display width as its length.
        holder.mCaseImage.setLength(DeviceUtils.getDisplayWidth(mContext));

        // A null URL, or one ending in default.png, counts as no avatar and shows icon_empty_page
        // instead.
        if (data.getDesignerUrl() != null && !data.getDesignerUrl().endsWith("default.png")) {
            PicassoUtilDelegate.loadImageWithNoFade(mContext, data.getDesignerUrl(), null, 0, holder.mDesignerAvatar);
        } else {
            PicassoUtilDelegate.loadImage(mContext, null, holder.mDesignerAvatar, R.drawable.icon_empty_page);
        }

        holder.mCaseName.setText(data.getCaseName());
        // The count is converted to a string because setText with an int would treat it as a
        // resource id.
        holder.mScanCount.setText(String.valueOf(data.getReadCount()));
        holder.mStyle.setText(data.getStyleName());

        try {
            // A null size skips this block and leaves the size view as it is.
            if (data.getSize() != null) {
                Double size = Double.valueOf(data.getSize());
                holder.mSize.setVisibility(View.VISIBLE);
                // Whole values are shown through their long value, so "120" or "120.0" gives 120,
                // while "85.5" stays 85.5.
                if (size.compareTo(Math.ceil(size)) == 0) {
                    holder.mSize.setText(mContext.getString(R.string.size, size.longValue()));
                } else {
                    holder.mSize.setText(mContext.getString(R.string.size, size));
                }
            }
        } catch (NumberFormatException e) {
            holder.mSize.setVisibility(View.GONE);
        }

        // Replaces a null designer id on the model itself with an empty string, so binding changes
        // the Case object.
        if(data.getDesignerId()==null){
            data.setDesignerId("");
        }

        // The designer name is inserted into the come_from format string.
        holder.mDateAndName.setText(mContext.getString(R.string.come_from, data.getDesignerName()));




    }

    /**
     * Caches the row's child views so they are looked up only when the row is inflated.
     */
    private class ViewHolder {
        RatioImageView mCaseImage;
        TextView mCaseName;
        TextView mStyle;
        TextView mSize;
        TextView mDateAndName;
        ImageView mDesignerAvatar;
        TextView mScanCount;
    }
}
