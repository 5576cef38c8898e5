/*
 * Binds rooms of type Space to search-style list rows that show the first image, the suit name
 * after a fixed prefix, the room attribute and the room price. getView inflates a row once, sets
 * its price title to the space-price text, stores the ViewHolder as the tag for reuse, and calls
 * setData for each position.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.space.Space;
import com.melrador.util.AbsListAdapter;
import com.squareup.picasso.PicassoUtilDelegate;

public class SpaceAdapter extends AbsListAdapter<Space> {
	public SpaceAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Space space = getItem(position);
		if (space == null) {
			// A null item yields a null view.
			return null;
		}

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_suit, null);
			holder = new ViewHolder();
			holder.mProductImage = (ImageView) convertView
					.findViewById(R.id.iv_product_image);
			holder.mProductNameView = (TextView) convertView
					.findViewById(R.id.tv_product_name);
			holder.mProductStyleView = (TextView) convertView
					.findViewById(R.id.tv_summary);
			holder.mProductPriceView = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.mPriceTitle = (TextView) convertView
					.findViewById(R.id.tv_price_title);
			// Set only at inflation because the title is the same for every row.
			holder.mPriceTitle.setText(R.string.space_product_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setData(holder, space);

		return convertView;
	}

	private static class ViewHolder {
		private ImageView mProductImage;
		private TextView mProductNameView;
		private TextView mProductStyleView;
		private TextView mProductPriceView;
		TextView mPriceTitle;
	}

	private void setData(final ViewHolder holder, final Space space) {
		// Only the first image URL is used; with a null or empty list the loader receives null.
		if (space.getImageList() != null && !space.getImageList().isEmpty()) {
			String url = space.getImageList().get(0);
			PicassoUtilDelegate.loadImage(mContext, url, holder.mProductImage);
		} else {
			PicassoUtilDelegate.loadImage(mContext, null, holder.mProductImage);
		}

		// The name line is the suit name placed after a fixed prefix label.
		holder.mProductNameView.setText("来自：" + space.getSuitName());
		holder.mProductStyleView.setText(String.valueOf(space.getRoomAttr()));
		holder.mProductStyleView.setVisibility(View.VISIBLE);

		try {
			Double price = space.getRoomPrice();

			// A price of zero or less hides the price view, but the text below is still written.
			if (price <= 0) {
				holder.mProductPriceView.setVisibility(View.GONE);
			} else {
				holder.mProductPriceView.setVisibility(View.VISIBLE);
			}
			// Whole numbers print without decimals: 2500.0 shows as 2500, while 2500.5 shows as
			// 2500.5.
			if (price.compareTo(Math.ceil(price)) == 0) {
				holder.mProductPriceView.setText(mContext.getString(
						R.string.yuan, String.valueOf(price.longValue())));

			} else {
				holder.mProductPriceView.setText(mContext.getString(
						R.string.yuan, String.valueOf(price)));

			}
		} catch (NumberFormatException e) {
			// On a NumberFormatException the view shows the offline text inside the currency
			// format.
			holder.mProductPriceView.setText(mContext.getString(
					R.string.yuan, mContext.getString(R.string.product_offline)));
		}
	}
}
