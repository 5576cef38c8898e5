/*
 * Binds SuitRoom entries into rows of the item_search_suit layout for a search list. getView
 * inflates the layout for a new row view, caches its children in a ViewHolder kept as the view's
 * tag, and sets the price caption once. On every show or reuse, setData fills the image, name,
 * summary and price from the item at that position.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.SuitRoom;
import com.melrador.util.AbsListAdapter;
import com.squareup.picasso.PicassoUtilDelegate;

/**
 *
 * 类说明：搜索中fragment中的空间列表
 *
 */
public class SearchSpaceAdapter extends AbsListAdapter<SuitRoom> {

    public SearchSpaceAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SuitRoom suitRoom = getItem(position);

        if (suitRoom == null) {
            return null;
        }

        View contentConvertView = null;
        ViewHolder viewHolder = null;

        if (convertView == null) {
            contentConvertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_suit, null);

            viewHolder = new ViewHolder();

            viewHolder.mProductImage = (ImageView) contentConvertView.findViewById(R.id.iv_product_image);
            viewHolder.mProductNameView = (TextView) contentConvertView.findViewById(R.id.tv_product_name);
            viewHolder.mProductStyleView = (TextView) contentConvertView.findViewById(R.id.tv_summary);
            viewHolder.mProductPriceView = (TextView) contentConvertView.findViewById(R.id.tv_price);
            viewHolder.mPriceTitle = (TextView) contentConvertView.findViewById(R.id.tv_price_title);
            // The caption is the same for every row, so it is set only when a row view is created;
            // recycled views keep it.
            viewHolder.mPriceTitle.setText(R.string.space_product_price);

            contentConvertView.setTag(viewHolder);
        } else {
            contentConvertView = convertView;
            viewHolder = (ViewHolder) contentConvertView.getTag();
        }

        setData(viewHolder, suitRoom);

        return contentConvertView;
    }

    private void setData(ViewHolder viewHolder, SuitRoom suitRoom) {

        PicassoUtilDelegate.loadImage(mContext, suitRoom.getFirstImage(), viewHolder.mProductImage);

        // A null or empty room name falls back to the suit name from getSuitInfo, after a fixed
        // prefix literal.
        if (!TextUtils.isEmpty(suitRoom.getRoomName())) {
            viewHolder.mProductNameView.setText(suitRoom.getRoomName());
        } else {
            viewHolder.mProductNameView.setText("来自：" + suitRoom.getSuitInfo().getSuitName());
        }

        //空间下的套装
        viewHolder.mProductStyleView.setText(suitRoom.getRoomStr()+"");
        viewHolder.mProductStyleView.setVisibility(View.VISIBLE);

        try {
            Double price = suitRoom.getRoomPrice();

            // Only visibility depends on the sign. A zero or negative price hides the view, but
            // its text is still formatted below.
            if(price <= 0){
                viewHolder.mProductPriceView.setVisibility(View.GONE);
            }else{
                viewHolder.mProductPriceView.setVisibility(View.VISIBLE);
            }

            // Whole-number prices drop the decimal part. 1280.0 equals its ceiling, so longValue
            // gives "1280". 1280.5 has a ceiling of 1281.0, so it differs and is shown as
            // "1280.5". Either string is passed into the yuan format resource.
            if (price.compareTo(Double.valueOf(Math.ceil(price))) == 0) {
                viewHolder.mProductPriceView.setText(mContext.getString(R.string.yuan, String.valueOf(price.longValue())));
            } else {
                viewHolder.mProductPriceView.setText(mContext.getString(R.string.yuan, String.valueOf(price)));
            }
        } catch (NumberFormatException e) {
            // Only a NumberFormatException reaches this branch; it puts the product_offline text
            // inside the yuan format.
            viewHolder.mProductPriceView.setText(mContext.getString(R.string.yuan, mContext.getString(R.string.product_offline)));
        }

    }

    /**
     * Static, so a holder keeps no reference to the adapter; one holder exists per inflated row
     * view.
     */
    private static class ViewHolder {
        private ImageView mProductImage;
        private TextView mProductNameView;
        private TextView mProductStyleView;
        private TextView mProductPriceView;
        TextView mPriceTitle;
    }
}
