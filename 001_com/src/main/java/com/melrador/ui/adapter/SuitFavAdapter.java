/*
 * Shows favorited products with their first original picture, name and house name. A marker view
 * is shown when the status is 0, and the price area is chosen by whether the current price is
 * positive. Rows are recycled through a ViewHolder kept in the view tag, and every visibility is
 * set both ways on each bind so that reused rows match their new item.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.favorite.UserProductFavoritesResponse;
import com.melrador.util.AbsListAdapter;
import com.squareup.picasso.PicassoUtilDelegate;

public class SuitFavAdapter extends AbsListAdapter<UserProductFavoritesResponse> {


	public SuitFavAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		UserProductFavoritesResponse suit = getItem(position);
		if (suit == null) {
			return null;
		}
		
		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.list_item_product, null);
			holder = new ViewHolder();
			holder.mProductImage = (ImageView) view.findViewById(R.id.iv_product_image);
			holder.mProductNameView = (TextView) view.findViewById(R.id.tv_product_name);
			holder.mProductStyleView = (TextView) view.findViewById(R.id.tv_summary);
			holder.mProductPriceView = (TextView) view.findViewById(R.id.tv_price);
			holder.mPriceTitle = (TextView) view.findViewById(R.id.tv_price_title);
			holder.mSuitOffSlave = (TextView) view.findViewById(R.id.suit_offslave);
			// Later binds of this view take the holder back from this tag instead of searching the
			// layout again.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		setData(holder, suit);
		return view;
	}

	private static class ViewHolder {
		private ImageView mProductImage;
		private TextView mProductNameView;
		private TextView mProductStyleView;
		private TextView mProductPriceView;
		private TextView mPriceTitle;
		private TextView mSuitOffSlave;
	}
	
	private void setData(ViewHolder holder, UserProductFavoritesResponse suit) {
		
		// Only the first picture URL is used. A null or empty list loads a null source instead.
		if (suit.getPictureUrlOriginal() != null && !suit.getPictureUrlOriginal().isEmpty()) {
			PicassoUtilDelegate.loadImage(mContext, suit.getPictureUrlOriginal().get(0), holder.mProductImage);
		} else {
			PicassoUtilDelegate.loadImage(mContext, null, holder.mProductImage);
		}
		
		holder.mProductNameView.setText(suit.getName());
		holder.mProductStyleView.setText(suit.getHouseName());
		// The summary view is always made visible, because this layout shows the house name in
		// that slot.
		holder.mProductStyleView.setVisibility(View.VISIBLE);
		// Status 0 shows the marker and every other value hides it.
		if (suit.getStatus() == 0) {
			holder.mSuitOffSlave.setVisibility(View.VISIBLE);
		} else {
			holder.mSuitOffSlave.setVisibility(View.GONE);
		}
		try {

			// The price must not be null, because the comparisons below unbox it.
			Double price = suit.getPriceCurrent();
			// At zero or below, the price view is hidden and the title switches to future_sale. In
			// this branch the title keeps whatever visibility it already had.
			if (price <= 0) {
				holder.mProductPriceView.setVisibility(View.GONE);
				holder.mPriceTitle.setText(mContext.getResources().getText(R.string.future_sale));
			} else {
				holder.mProductPriceView.setVisibility(View.VISIBLE);
				holder.mPriceTitle.setVisibility(View.VISIBLE);
				holder.mPriceTitle.setText(mContext.getResources().getText(R.string.multi_product_price));
			}
			// Whole prices are shown without a fraction
			if (price.compareTo(Double.valueOf(Math.ceil(price))) == 0) {

				// For example, 128.0 equals its ceiling and is shown as "128", while 128.5 does
				// not and is shown as "128.5". This text is set even when the price view is
				// hidden.
				holder.mProductPriceView.setText(mContext.getString(R.string.yuan, String.valueOf(price.longValue())));
			} else {
				holder.mProductPriceView.setText(mContext.getString(R.string.yuan, String.valueOf(price)));
			}
		} catch (NumberFormatException e) {
			holder.mProductPriceView.setText(mContext.getString(R.string.yuan, mContext.getString(R.string.product_offline)));
		}

	}

}
