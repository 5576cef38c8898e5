/*
 * Lists a user's favourite products with an image, a name and a price line whose text and colour
 * depend on the product status and price. Rows are inflated once and reused through a ViewHolder
 * tag, and setData refreshes all three fields on each bind.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.favorite.UserProductFavoritesResponse;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.StringUtil;
import com.squareup.picasso.PicassoUtilDelegate;

public class ProductFavAdapter extends AbsListAdapter<UserProductFavoritesResponse> {

	public ProductFavAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserProductFavoritesResponse item = getItem(position);
		if (item == null)
			return null;
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_result_item, null);
			mHolder = new ViewHolder();
			mHolder.mImage = (RatioImageView) convertView.findViewById(R.id.iv_product_img);
			mHolder.mName = (TextView) convertView.findViewById(R.id.tv_product_name);
			mHolder.mPrice = (TextView) convertView.findViewById(R.id.tv_product_price);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		setData(mHolder, item);
		return convertView;
	}

	private void setData(ViewHolder mHolder, UserProductFavoritesResponse item) {
		// Only the first original picture URL is shown. A null or empty list passes null to the
		// loader, so a recycled row does not keep the previous item's picture.
		if (item.getPictureUrlOriginal() != null && !item.getPictureUrlOriginal().isEmpty()) {			
			PicassoUtilDelegate.loadImage(mContext, item.getPictureUrlOriginal().get(0), mHolder.mImage);
		} else {
			PicassoUtilDelegate.loadImage(mContext, null, mHolder.mImage);
		}
		// The image length is a fixed 116dp converted to pixels, not the screen width.
		mHolder.mImage.setLength(StringUtil.dip2px(mContext, 116));
		mHolder.mName.setText(item.getName());
		// Unboxing a null price throws NullPointerException, as does any other failure in this
		// block; the catch then clears the price text rather than crashing the list.
		try {
			Double price = item.getPriceCurrent();
			// Status 0 marks an off-shelf product and wins over any price value, shown as gray
			// text.
			if (item != null && item.getStatus() == 0) {
				mHolder.mPrice.setText(mContext.getResources().getText(R.string.product_off_slave));// 下架商品
				mHolder.mPrice.setTextColor(mContext.getResources().getColor(R.color.gray_text));
			} else {
				// A zero or negative price shows the gray "future sale" text; a positive price,
				// for example 12.5, is formatted by StringUtil into the view and coloured orange.
				if (price <= 0) {
					mHolder.mPrice.setText(mContext.getResources().getText(R.string.future_sale));
					mHolder.mPrice.setTextColor(mContext.getResources().getColor(R.color.gray_text));
				} else {
					StringUtil.formatPrice(item.getPriceCurrent(), mHolder.mPrice, mContext);
					mHolder.mPrice.setTextColor(mContext.getResources().getColor(R.color.home_orange));
				}
			}

		} catch (Exception e) {
			mHolder.mPrice.setText("");
		}
	}

	private class ViewHolder {
		private RatioImageView mImage;
		private TextView mName;
		private TextView mPrice;

	}
}
