/*
 * List adapter that binds SearchResult items to item_include_suit rows, with a ViewHolder kept in
 * the view tag. Each bind loads the image and sets the name, and the price text's wording and
 * color depend on the price. A click listener on the row root opens SuitDetailActivity with the
 * item's sid.
 */
package com.melrador.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.search.SearchResult;
import com.melrador.ui.activity.SuitDetailActivity;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.DeviceUtils;
import com.squareup.picasso.PicassoUtilDelegate;

/**
 * 搜索页 包含单品的套餐adapter
 */
public class IncludeSuitAdapter extends AbsListAdapter<SearchResult> {

    /**
     * Takes an Activity and passes it to the superclass; it serves as mContext for inflating,
     * strings and starting activities.
     */
    public IncludeSuitAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SearchResult product = getItem(position);
        // A null item yields a null view and no row is built.
        if (null != product) {
            ViewHolder holder = null;
            if (null == convertView) {
                convertView = LayoutInflater
                        .from(mContext)
                        .inflate(
                                R.layout.item_include_suit, null);
                holder = new ViewHolder();
                holder.mRootView = (RelativeLayout) convertView.findViewById(R.id.item_root);
                holder.mProductImage = (RatioImageView) convertView
                        .findViewById(R.id.iv_product_image);
                // The image length is set to half the screen width in pixels, once per inflated
                // row; a 1080 px wide screen gives 540.
                DisplayMetrics dm = DeviceUtils.getDisplayInfo(mContext);
                holder.mProductImage.setLength(dm.widthPixels / 2);

                holder.mProductNameView = (TextView) convertView
                        .findViewById(R.id.tv_product_name);
                holder.mProductPriceView = (TextView) convertView
                        .findViewById(R.id.tv_price);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            setData(holder, product);

            // A new listener on each bind captures this position's product, so a recycled row
            // opens the suit it now shows.
            holder.mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,
                            SuitDetailActivity.class);
                    intent.putExtra("compositeProductId", product.getSid());
                    mContext.startActivity(intent);
                }
            });
            return convertView;
        }
        return null;
    }

    /**
     * 初始化UI, 加载数据
     *
     * @param vh
     * @param product
     */
    private void setData(ViewHolder vh, SearchResult product) {
        PicassoUtilDelegate.loadImage(mContext, product.getImage(),
                vh.mProductImage);
        vh.mProductNameView.setText(product.getName());
        try {
            Double current = product.getPrice().doubleValue();
            // A price of zero or less shows the future_sale text in gray_text; only the positive
            // branch forces the view visible.
            if (current <= 0) {
                vh.mProductPriceView.setText(mContext.getResources().getText(
                        R.string.future_sale));
                vh.mProductPriceView.setTextColor(mContext.getResources().getColor(
                        R.color.gray_text));
            } else {
                vh.mProductPriceView.setVisibility(View.VISIBLE);
                vh.mProductPriceView.setTextColor(mContext.getResources().getColor(
                        R.color.home_orange));
                // Whole prices drop the decimals in the yuan format: 199.0 shows as "199", while
                // 199.5 stays "199.5".
                if (current.compareTo(Double.valueOf(Math.ceil(current))) == 0) {
                    vh.mProductPriceView.setText(
                            mContext.getString(R.string.yuan,
                                    String.valueOf(current.longValue())));
                } else {
                    vh.mProductPriceView.setText(mContext.getString(R.string.yuan,
                            String.valueOf(current)));
                }
            }
        } catch (NumberFormatException e) {
            // If NumberFormatException is thrown, the yuan format is filled with the
            // product_offline text.
            vh.mProductPriceView
                    .setText(mContext.getString(R.string.yuan,
                            mContext.getString(R.string.product_offline)));
        }
    }

    /**
     * The holder is static, so it keeps no reference to the adapter.
     */
    private static class ViewHolder {
        private RelativeLayout mRootView;
        private RatioImageView mProductImage; // 套餐图
        private TextView mProductNameView; // 套餐名称
        private TextView mProductPriceView; // 套餐价格
    }

}
