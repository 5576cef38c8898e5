/*
 * Binds product summaries to grid cells that show only the first product picture and the name. It
 * uses the same grid layout as the product grid but looks up only those two views. getView
 * inflates a cell once, stores its ViewHolder as the view tag for reuse, and setData fills it for
 * each position.
 */
package com.melrador.ui.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.ProductSummary;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.DeviceUtils;
import com.squareup.picasso.PicassoUtilDelegate;

import java.util.List;

public class SingleSearchAdapter extends AbsListAdapter<ProductSummary> {

	public SingleSearchAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductSummary product = getItem(position);
		// A null item yields a null view.
		if (product == null) {
			return null;
		}

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grid_item_product, null);
			holder = new ViewHolder();
			
			holder.mProductImage = (RatioImageView) convertView
					.findViewById(R.id.iv_product_image);

			DisplayMetrics dm = DeviceUtils.getDisplayInfo(mContext);

			// Passes half the screen width in pixels to the image view, e.g. 540 on a screen 1080
			// pixels wide.
			holder.mProductImage.setLength(dm.widthPixels / 2);
			holder.mProductNameView = (TextView) convertView
					.findViewById(R.id.tv_product_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setData(holder, product);

		return convertView;
	}

	private static class ViewHolder {

		private RatioImageView mProductImage;
		private TextView mProductNameView;
	}

	private void setData(final ViewHolder holder, final ProductSummary product) {
		List<String> images = product.getPictureUrlOriginal();

		// Only the first picture URL is used; with a null or empty list the loader receives null.
		if (images != null && !images.isEmpty()) {
			String url = images.get(0);
			PicassoUtilDelegate.loadImage(mContext, url, holder.mProductImage);
		} else {
			PicassoUtilDelegate.loadImage(mContext, null, holder.mProductImage);
		}

		holder.mProductNameView.setText(product.getName());
	}

}
