/*
 * Binds SuitProduct items into list_item_space_product rows, with the image, piece count, name,
 * brand, style and material. Rows are recycled through a ViewHolder kept in the view tag, and
 * setData rewrites every field on each bind so nothing is left over from a previous item.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.SuitProduct;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.StringUtil;
import com.squareup.picasso.PicassoUtilDelegate;

public class SuitProductListAdapter extends AbsListAdapter<SuitProduct> {

	public SuitProductListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		SuitProduct product = getItem(position);
		if (product == null) {
			return null;
		}

		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.list_item_space_product, null);
			holder = new ViewHolder();
			holder.mProductImg = (RatioImageView) view.findViewById(R.id.iv_product_image);
			holder.mProductCount = (TextView) view.findViewById(R.id.tv_count);
			holder.mProductName = (TextView) view.findViewById(R.id.tv_space_product_name);
			holder.mBrand = (TextView) view.findViewById(R.id.tv_brand);
			holder.mStyle = (TextView) view.findViewById(R.id.tv_style);
			holder.mMaterial = (TextView) view.findViewById(R.id.tv_material);
			// Storing the holder lets a recycled view skip the six findViewById lookups above.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		setData(holder, product);
		return view;
	}

	private static class ViewHolder {
		private RatioImageView mProductImg;
		private TextView mProductCount;
		private TextView mProductName;
		private TextView mBrand;
		private TextView mStyle;
		private TextView mMaterial;
	}

	private void setData(ViewHolder holder, SuitProduct product) {
		// This uses the loader overload that takes a null third argument and the fixed values 240
		// and 135 after the target view.
		PicassoUtilDelegate.loadImage(mContext, product.getProductImage(), null, holder.mProductImg, 240, 135);
		// The length comes from StringUtil.dip2px with 130, so unlike the strategy adapters it
		// does not depend on the display width.
		holder.mProductImg.setLength(StringUtil.dip2px(mContext, 130.0F));
		// The count is converted to a string and passed as the argument of the jian format
		// resource.
		holder.mProductCount.setText(mContext.getString(R.string.jian, String.valueOf(product.getProductCount())));
		holder.mProductName.setText(product.getProductName());
		holder.mBrand.setText(product.getBrand());
		holder.mStyle.setText(product.getStyle());
		holder.mMaterial.setText(product.getMaterial());
	}
}
