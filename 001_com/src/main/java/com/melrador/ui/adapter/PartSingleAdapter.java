/*
 * Binds each ProductSummary to an item_part_single row that shows the product's first picture, its
 * name and its count. getView inflates a row only when no recycled view is given and keeps its
 * three views in a ViewHolder stored as the row's tag, so reused rows skip the findViewById
 * lookups. setData then refills those views for the item at the current position.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.ProductSummary;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.ListUtil;
import com.melrador.util.StringUtil;
import com.squareup.picasso.PicassoUtilDelegate;

public class PartSingleAdapter extends AbsListAdapter<ProductSummary> {

    public PartSingleAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductSummary productSummary = getItem(position);
        // A null item returns no view rather than binding an empty row.
        if (productSummary == null) {
            return null;
        }

        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root's layout params are not resolved against the
            // list here.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_part_single, null);
            holder = new ViewHolder();

            holder.mProductImg = (ImageView) convertView.findViewById(R.id.iv_product_image);
            holder.mProductName = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.mProductCount = (TextView) convertView.findViewById(R.id.tv_product_count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setData(holder, productSummary);

        return convertView;
    }

    private void setData(ViewHolder holder, ProductSummary productSummary) {
        // With no pictures, the loader gets a null url. Otherwise only the first url is used,
        // sized to 98 by 55 dp converted to pixels, with default_img passed as the fallback
        // drawable.
        if (ListUtil.isEmpty(productSummary.getPictureUrlOriginal())) {
            PicassoUtilDelegate.loadImage(mContext, null, holder.mProductImg);
        } else {
            PicassoUtilDelegate.loadImage(mContext, productSummary.getPictureUrlOriginal().get(0), null, holder.mProductImg,
                    StringUtil.dip2px(mContext, 98.0F),
                    StringUtil.dip2px(mContext, 55.0F),
                    mContext.getResources().getDrawable(R.drawable.default_img));
        }

        holder.mProductName.setText(productSummary.getName());
        // A count of 3 shows as x3.
        holder.mProductCount.setText("x" + productSummary.getProductCount());
    }

    private class ViewHolder {
        ImageView mProductImg;
        TextView mProductName;
        TextView mProductCount;
    }
}
