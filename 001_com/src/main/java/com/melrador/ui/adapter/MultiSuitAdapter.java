/*
 * Fills product list rows for suit items with an image, a name, a house name, an off-shelf marker
 * and a price. setData decides what the price area shows from the numeric price. A price that is
 * zero or below hides the price and shows the future-sale title. A positive price shows the price
 * title and the price, with no decimals when it is a whole number.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.MultiSuit;
import com.melrador.util.AbsListAdapter;
import com.squareup.picasso.PicassoUtilDelegate;

public class MultiSuitAdapter extends AbsListAdapter<MultiSuit> {

    public MultiSuitAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MultiSuit item = getItem(position);
        // A missing item yields a null row view.
        if (item == null) {
            return null;
        }

        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_product, null);
            viewHolder = new ViewHolder();
            viewHolder.mProductImage = (ImageView)convertView.findViewById(R.id.iv_product_image);
            viewHolder.mProductNameView = (TextView)convertView.findViewById(R.id.tv_product_name);
            viewHolder.mProductStyleView = (TextView)convertView.findViewById(R.id.tv_summary);
            viewHolder.mProductPriceView = (TextView)convertView.findViewById(R.id.tv_price);
            viewHolder.mPriceTitle = (TextView)convertView.findViewById(R.id.tv_price_title);
            viewHolder.mSuitOffSlave = (TextView)convertView.findViewById(R.id.suit_offslave);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        setData(viewHolder, item);

        return convertView;
    }

    private void setData(ViewHolder holder, MultiSuit item) {
        PicassoUtilDelegate.loadImage(mContext, item.getSuitFImages(), holder.mProductImage);
        holder.mProductNameView.setText(item.getSuitName());

        holder.mProductStyleView.setText(item.getHouseName());
        // Set to visible every time, because the view may be a recycled one.
        holder.mProductStyleView.setVisibility(View.VISIBLE);
        // A status of 0 shows the off-shelf marker; every other status hides it.
        if (item.getStatus() == 0) {
            holder.mSuitOffSlave.setVisibility(View.VISIBLE);
        } else {
            holder.mSuitOffSlave.setVisibility(View.GONE);
        }

        try {
            Double price = item.getPrice().doubleValue();
            // For a zero or negative price, the price text below is still set, but the view stays
            // hidden.
            if (price <= 0) {
                holder.mProductPriceView.setVisibility(View.GONE);
                holder.mPriceTitle.setText(mContext.getResources().getText(R.string.future_sale));
            } else {
                holder.mProductPriceView.setVisibility(View.VISIBLE);
                holder.mPriceTitle.setVisibility(View.VISIBLE);
                holder.mPriceTitle.setText(mContext.getResources().getText(R.string.multi_product_price));
            }

            // Comparing with its ceiling finds whole numbers: 1999.0 shows as "1999" through
            // longValue, while 1999.5 keeps its fraction and shows as "1999.5".
            if (price.compareTo(Math.ceil(price)) == 0) {
                holder.mProductPriceView.setText(mContext.getString(R.string.yuan, String.valueOf(price.longValue())));
            } else {
                holder.mProductPriceView.setText(mContext.getString(R.string.yuan, String.valueOf(price)));
            }
        } catch (NumberFormatException e) {
            holder.mProductPriceView.setText(mContext.getString(R.string.yuan, mContext.getString(R.string.product_offline)));

        }
    }

    private static class ViewHolder {
        private ImageView mProductImage;
        private TextView mProductNameView;
        private TextView mProductStyleView;
        private TextView mProductPriceView;
        private TextView mPriceTitle;
        private TextView mSuitOffSlave;
    }
}
