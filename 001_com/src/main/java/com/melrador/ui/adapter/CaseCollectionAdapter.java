/*
 * Shows UserInspirationFavorites as item_case_collection rows with a head image, name, style and
 * case size. getView reuses the ViewHolder tagged on a recycled row, or inflates and caches a new
 * one. setData then binds the fields, formatting the size as a whole number when it has no
 * fractional part.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.favorite.UserInspirationFavorites;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.StringUtil;
import com.squareup.picasso.PicassoUtilDelegate;

public class CaseCollectionAdapter extends AbsListAdapter<UserInspirationFavorites> {

    public CaseCollectionAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UserInspirationFavorites data = getItem(position);

        // A null item yields a null view.
        if (data == null) {
            return null;
        }

        ViewHolder mHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_case_collection, null);

            mHolder = new ViewHolder();
            mHolder.mCaseImg = convertView.findViewById(R.id.iv_case_img);
            mHolder.mCaseName = convertView.findViewById(R.id.tv_case_name);
            mHolder.mCaseSize = convertView.findViewById(R.id.tv_case_size);
            mHolder.mCaseStyle = convertView.findViewById(R.id.tv_case_style);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        setData(mHolder, data);

        return convertView;
    }

    private void setData(ViewHolder holder, UserInspirationFavorites data) {
        PicassoUtilDelegate.loadImage(mContext, data.getHeadImage(), holder.mCaseImg);
        // Sets the image length to 116 dp converted to pixels, a fixed size, unlike the
        // display-width length used for case rows.
        holder.mCaseImg.setLength(StringUtil.dip2px(mContext,116));

        holder.mCaseName.setText(data.getName());
        holder.mCaseStyle.setText(data.getStyleName());

        try {
            // The size string is parsed on every bind. Both "90" and "90.0" show 90, while "90.5"
            // shows 90.5, and either result is passed to the size format as a string.
            Double size = Double.valueOf(data.getCaseSize());
            if (size.compareTo(Math.ceil(size)) == 0) {
                holder.mCaseSize.setText(mContext.getString(R.string.size, String.valueOf(size.longValue())));
            } else {
                holder.mCaseSize.setText(mContext.getString(R.string.size, String.valueOf(size)));
            }
        } catch (NumberFormatException e) {
            holder.mCaseSize.setText("");
        }
    }

    private class ViewHolder {
        RatioImageView mCaseImg;
        TextView mCaseName;
        TextView mCaseStyle;
        TextView mCaseSize;
    }
}
