/*
 * Binds favorite entries to search-style list rows that show the first picture, the name, the room
 * attribute and the current price, with the price title hidden. getView inflates a row once,
 * stores its ViewHolder as the tag for reuse, and calls setData, which uses the same image and
 * price rules as SpaceAdapter.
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

public class SpaceFavAdapter extends AbsListAdapter<UserProductFavoritesResponse> {
	public SpaceFavAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserProductFavoritesResponse response = getItem(position);
		if (response == null) {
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
			// Hidden once at inflation, and recycled rows keep it hidden because nothing else
			// changes it.
			holder.mPriceTitle.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setData(holder, response);

		return convertView;
	}

	private static class ViewHolder {
		private ImageView mProductImage;
		private TextView mProductNameView;
		private TextView mProductStyleView;
		private TextView mProductPriceView;
		TextView mPriceTitle;
	}

	private void setData(final ViewHolder holder, final UserProductFavoritesResponse response) {
		// Only the first original picture URL is used; with a null or empty list the loader
		// receives null.
		if (response.getPictureUrlOriginal() != null && !response.getPictureUrlOriginal().isEmpty()) {
			String url = response.getPictureUrlOriginal().get(0);
			PicassoUtilDelegate.loadImage(mContext, url, holder.mProductImage);
		} else {
			PicassoUtilDelegate.loadImage(mContext, null, holder.mProductImage);
		}

		holder.mProductNameView.setText(response.getName());
		// The room attribute is turned into text with String.valueOf and the summary view is
		// always made visible.
		holder.mProductStyleView.setText(String.valueOf(response.getRoomAttr()));
		holder.mProductStyleView.setVisibility(View.VISIBLE);

		try {
			Double price = response.getPriceCurrent();

			// A price of zero or less hides the price view, though its text is still written
			// below.
			if (price <= 0) {
				holder.mProductPriceView.setVisibility(View.GONE);
			} else {
				holder.mProductPriceView.setVisibility(View.VISIBLE);
			}
			// Whole numbers print without decimals: 39.0 shows as 39, while 39.9 shows as 39.9.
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
