/*
 * Shows single recommended products as rows with an image, a name, the current price and a
 * struck-through market price. getView inflates a row or reuses one via ViewHolder, then calls
 * setData to fill it. It also stores the product id on the row under R.id.key and sets a click
 * listener that reports the click to the analytics helper.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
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
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.PicassoUtilDelegate;

public class HomeSingleAdapter extends AbsListAdapter<ProductSummary> {

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ProductSummary statue = getItem(position);
		if (statue == null) {
			return null;
		}

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_home_single_recommend, null);
			holder = new ViewHolder();
			holder.mProductImg = (RatioImageView) convertView
					.findViewById(R.id.iv_product_image);
			holder.mProductName = (TextView) convertView
					.findViewById(R.id.tv_product_name);
			holder.mSinglePrice = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.mMarketPrice = (TextView) convertView
					.findViewById(R.id.tv_market_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setData(statue, holder);
		// The id is stored under its own key, so it does not replace the ViewHolder kept in the
		// plain tag.
		convertView.setTag(R.id.key, statue.getProductId());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		return convertView;
	}

	public HomeSingleAdapter(Context context) {
		super(context);
	}

	private void setData(ProductSummary statue, ViewHolder holder) {

		DisplayMetrics dm = DeviceUtils.getDisplayInfo(mContext);
		// The image length is half the screen width, so 540 on a display 1080 pixels wide.
		holder.mProductImg.setLength(dm.widthPixels / 2);
		if (null != statue.getPictureUrlOriginal()
				&& !statue.getPictureUrlOriginal().isEmpty()) {
			PicassoUtilDelegate.loadImage(mContext, statue.getPictureUrlOriginal().get(0),holder.mProductImg);
		} else {
			// With no pictures the loader is still called, with a null URL, instead of being
			// skipped.
			PicassoUtilDelegate.loadImage(mContext, null,holder.mProductImg);
		}
		if (statue.getName() != null) {
			holder.mProductName.setText(statue.getName());
		}
		// A current price of zero or below shows an empty price instead of a formatted one.
		if (statue.getPriceCurrent() > 0) {
			StringUtil.formatPriceSpanable(statue.getPriceCurrent(),holder.mSinglePrice, mContext);			
		} else {
			holder.mSinglePrice.setText("");
		}
		// The market price shows only when it is above the current price. A current price of 80
		// with a market price of 100 shows 100 struck through; equal prices show nothing.
		if (statue.getPriceCurrent() < statue.getPriceMarket()) {
			StringUtil.formatPrice(statue.getPriceMarket(),holder.mMarketPrice, mContext);
			// The strike-through flag is ORed into the existing paint flags, so the other flags
			// are kept.
			holder.mMarketPrice.setPaintFlags(holder.mMarketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			holder.mMarketPrice.setText("");
		}
	}

	private class ViewHolder {
		private RatioImageView mProductImg;
		private TextView mProductName;
		private TextView mSinglePrice;
		private TextView mMarketPrice;
	}

}
