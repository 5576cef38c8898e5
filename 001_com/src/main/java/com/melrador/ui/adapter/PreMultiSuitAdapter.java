/*
 * Lists CompositeProduct items as list_item_product rows with an image, name, summary, price label
 * and discount badge. setCompositeProductList swaps the list and redraws, and getView reuses rows
 * through a ViewHolder tag. setData parses the price string to choose between a future-sale title,
 * a numeric price or an offline text, then parses the sale-off string to fill or hide the discount
 * badge. The discount block only ever hides the badge, so whether it appears depends on the price
 * block.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.CompositeProduct;
import com.melrador.util.StringUtil;
import com.squareup.picasso.PicassoUtilDelegate;

import java.util.List;

public class PreMultiSuitAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Null until setCompositeProductList is called; getCount reports 0 while it is null.
     */
    public List<CompositeProduct> mCompositeProductList;

    public PreMultiSuitAdapter(Context context) {
        mContext = context;
    }

    public void setCompositeProductList(final List<CompositeProduct> compositeProductList) {
        mCompositeProductList = compositeProductList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCompositeProductList == null ? 0 : mCompositeProductList.size();
    }

    @Override
    public CompositeProduct getItem(int i) {
        return mCompositeProductList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompositeProduct compositeProduct = getItem(position);
        if (compositeProduct == null) {
            return null;
        }

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_product, null);
            holder = new ViewHolder();

            holder.mProductImage = (ImageView) convertView.findViewById(R.id.iv_product_image);
            holder.mProductNameView = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.mProductStyleView = (TextView) convertView.findViewById(R.id.tv_summary);
            holder.mProductPriceView = (TextView) convertView.findViewById(R.id.tv_price);
            holder.mPriceTitle = (TextView) convertView.findViewById(R.id.tv_price_title);
            holder.mProductDiscountView = (TextView) convertView.findViewById(R.id.tv_discount);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setData(holder, compositeProduct);

        return convertView;
    }

    private void setData(ViewHolder holder, CompositeProduct compositeProduct) {
        List<String> pictureUrlList = compositeProduct.getPictureUrlOriginal(); // 主品缩略图
        // Only the first picture url is shown. A null or empty list passes a null url to the
        // loader.
        if (pictureUrlList != null && !pictureUrlList.isEmpty()) {
            PicassoUtilDelegate.loadImage(mContext, pictureUrlList.get(0), holder.mProductImage);
        } else {
            PicassoUtilDelegate.loadImage(mContext, null, holder.mProductImage);
        }
        holder.mProductNameView.setText(compositeProduct.getName()); // 商品名称
        holder.mProductStyleView.setText(compositeProduct.getSummary()); // 商品简述
        holder.mProductStyleView.setVisibility(View.VISIBLE);

        try {
            // Non-numeric price text throws NumberFormatException here, and the catch below shows
            // the offline text for it.
            Double price = Double.valueOf(compositeProduct.getPrice()); // 商品现售价
            // A price of 0 or below hides the price view and the badge and sets the future_sale
            // title. The price text is still filled in below, but it stays hidden.
            if (price <= 0) { // 敬请期待价（售价小于等于0）
                holder.mProductPriceView.setVisibility(View.GONE);
                holder.mPriceTitle.setText(mContext.getResources().getText(R.string.future_sale));
                holder.mProductDiscountView.setVisibility(View.GONE); // 折扣
            } else {
                holder.mProductPriceView.setVisibility(View.VISIBLE);
                holder.mPriceTitle.setVisibility(View.VISIBLE);
                holder.mPriceTitle.setText(mContext.getResources().getText(R.string.multi_product_price));
                holder.mProductDiscountView.setVisibility(View.VISIBLE); // 折扣
            }

            // 1299.0 equals its ceiling and shows as "1299", while 99.5 does not and shows as
            // "99.5", both through the yuan string.
            if (price.compareTo(Math.ceil(price)) == 0) {  // 整数(无小数点)
                holder.mProductPriceView.setText(mContext.getString(R.string.yuan, String.valueOf(price.longValue())));
            } else {
                holder.mProductPriceView.setText(mContext.getString(R.string.yuan, String.valueOf(price)));
            }
        } catch (NumberFormatException e) { // 商品已下架
            // Shows the offline text through the yuan string and hides the badge. The price title
            // is left as the row last had it.
            holder.mProductPriceView.setVisibility(View.VISIBLE);
            holder.mProductPriceView.setText(mContext.getString(R.string.yuan, mContext.getString(R.string.product_offline))); // 商品现售价
            holder.mProductDiscountView.setVisibility(View.GONE);
        }

        try {
            String discount = compositeProduct.getSaleOff();
            // Only values from 1 to 9 get a badge. Null, "0", and "10" or above hide it, and
            // non-numeric text lands in the catch.
            if (discount != null && Integer.valueOf(discount) > 0 && Integer.valueOf(discount) < 10) {
                // A one-character discount such as "8" passes span range 1 to 2 to
                // StringUtil.setSpan, with white color and size 13.
                if (discount.length() == 1) { //个位折扣数显示
                    SpannableStringBuilder styledProduct = StringUtil.setSpan(mContext, mContext.getString(R.string.zhe, discount), 1, 2, mContext.getResources().getColor(R.color.white), 13);
                    holder.mProductDiscountView.setText(styledProduct);
                } else { // 多位折扣数显示
                    // Longer text whose value still lies between 1 and 9 passes range 3 to 4
                    // instead.
                    SpannableStringBuilder styledProduct = StringUtil.setSpan(mContext, mContext.getString(R.string.zhe, discount), 3, 4, mContext.getResources().getColor(R.color.white), 13);
                    holder.mProductDiscountView.setText(styledProduct);
                }
            } else {
                // Hiding here overrides the VISIBLE set in the price block above.
                holder.mProductDiscountView.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            holder.mProductDiscountView.setVisibility(View.GONE);
        }
    }

    private static class ViewHolder {
        private ImageView mProductImage;
        private TextView mProductNameView;
        private TextView mProductStyleView;
        private TextView mProductPriceView;
        private TextView mProductDiscountView;
        private TextView mPriceTitle;
    }
}
