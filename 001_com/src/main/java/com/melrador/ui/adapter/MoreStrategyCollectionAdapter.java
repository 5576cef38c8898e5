/*
 * Fills list rows for saved guides, each showing a header image, a name and a read count. Views
 * are inflated once per row, kept in a tagged holder and bound again on every getView call.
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
import com.melrador.util.DeviceUtils;
import com.melrador.util.StringUtil;
import com.squareup.picasso.PicassoUtilDelegate;

public class MoreStrategyCollectionAdapter extends AbsListAdapter<UserInspirationFavorites> {

    public MoreStrategyCollectionAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final UserInspirationFavorites item = getItem(position);
        // A missing item yields a null row view.
        if (item == null) {
            return null;
        }

        ViewHolder viewHolder = null;

        // Views are looked up only when a row is first inflated; recycled rows read them back from
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_more_strategy_collection, null);
            viewHolder = new ViewHolder();
            viewHolder.mHeadImg = (RatioImageView)convertView.findViewById(R.id.iv_head_img);
            viewHolder.mStrategyName = (TextView)convertView.findViewById(R.id.tv_strategy_name);
            viewHolder.mReadCount = (TextView)convertView.findViewById(R.id.tv_read_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        setData(viewHolder, item);

        return convertView;
    }

    private void setData(ViewHolder viewHolder, UserInspirationFavorites item) {
        PicassoUtilDelegate.loadImage(mContext, item.getHeadImage(), viewHolder.mHeadImg);
        // The image length is the display width minus 10 dp converted to pixels, for example 1080
        // − 30 = 1050 on a 3x-density screen.
        viewHolder.mHeadImg.setLength(DeviceUtils.getDisplayWidth(mContext) - StringUtil.dip2px(mContext, 10.0F));
        viewHolder.mStrategyName.setText(item.getName());
        // The count is converted to a String so setText shows it as text.
        viewHolder.mReadCount.setText(String.valueOf(item.getReadCount()));
    }

    private class ViewHolder {
        RatioImageView mHeadImg;
        TextView mStrategyName;
        TextView mReadCount;
    }
}
