/*
 * Binds product summaries to rows of a space detail list. Each row shows a secondary name, the
 * first picture, the product name, the current price and, when there is a discount, a
 * struck-through market price. getView reuses rows through a ViewHolder kept as the view tag,
 * calls setData, and then attaches a click listener to the row root that only reports the click to
 * analytics.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.ProductSummary;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.PicassoUtilDelegate;

import java.util.List;

public class SpaceDetailAdapter extends AbsListAdapter<ProductSummary> {

    public SpaceDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductSummary product = getItem(position);
        if (product == null) {
            // A null item yields a null view.
            return null;
        }

        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_space_product, null);
            holder = new ViewHolder();
            holder.mRootView = convertView.findViewById(R.id.layout_root);

            holder.mSecondName = convertView.findViewById(R.id.tv_product_second_name);

            holder.mProductImg = convertView
                    .findViewById(R.id.iv_product_image);

            holder.mProductName = (TextView) convertView
                    .findViewById(R.id.tv_product_name);
            holder.mMarketPrice = convertView
                    .findViewById(R.id.product_price_market);
            holder.mProductPrice = (TextView) convertView
                    .findViewById(R.id.product_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setData(holder, product);

        // A listener is set on every bind, and it does nothing except report the click.
        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return convertView;
    }


    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    private class ViewHolder {
        LinearLayout mRootView;
        TextView mSecondName;
        RatioImageView mProductImg;
        TextView mProductName;
        TextView mProductPrice;
        TextView mMarketPrice;
    }

    private void setData(final ViewHolder holder, final ProductSummary product) {

        // A null secondary name is replaced with empty text so that a recycled row does not keep
        // the previous name.
        if (product.getSecondContentsName() != null) {
            holder.mSecondName.setText(product.getSecondContentsName());
        } else {
            holder.mSecondName.setText("");
        }
        List<String> images = product.getPictureUrlOriginal();

        // Only the first original picture URL is used; with a null or empty list the loader
        // receives null.
        if (images != null && !images.isEmpty()) {
            String url = images.get(0);
            PicassoUtilDelegate.loadImage(mContext, url, holder.mProductImg);
        } else {
            PicassoUtilDelegate.loadImage(mContext, null, holder.mProductImg);
        }

        holder.mProductName.setText(product.getName());

        // StringUtil.formatPrice writes a positive current price into the view; a price of zero or
        // less leaves the view empty.
        if (product.getPriceCurrent() > 0) {
            StringUtil.formatPrice(product.getPriceCurrent(), holder.mProductPrice, mContext);
        } else {
            holder.mProductPrice.setText("");
        }

        // The market price appears only when it exceeds the current price, e.g. 80 against 100
        // shows 100 struck through; an equal or lower market price is hidden.
        if (product.getPriceCurrent() < product.getPriceMarket()) {
            holder.mMarketPrice.setVisibility(View.VISIBLE);
            try {
                Double orignPrice = product.getPriceMarket();

                // Whole-number market prices drop their decimals: 100.0 shows as 100, while 100.5
                // keeps its fraction.
                if (orignPrice.compareTo(Math.ceil(orignPrice)) == 0) {
                    holder.mMarketPrice.setText(mContext.getString(
                            R.string.yuan, String.valueOf(orignPrice.longValue())));

                } else {
                    holder.mMarketPrice.setText(mContext.getString(
                            R.string.yuan, String.valueOf(orignPrice)));
                }
                // The strike-through flag is added to the existing paint flags.
                holder.mMarketPrice.getPaint().setFlags(
                        holder.mMarketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } catch (NumberFormatException e) {
                // On a NumberFormatException the market price is hidden.
                holder.mMarketPrice.setVisibility(View.GONE);
            }
        } else {
            // With no discount the view is hidden, which also clears the visibility a recycled row
            // may have had.
            holder.mMarketPrice.setVisibility(View.GONE);
        }

    }
}
