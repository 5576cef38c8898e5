/*
 * Binds product summaries to rows of list_item_space_product showing a picture, a name, a count in
 * the jian format and prices. AbsListAdapter supplies getItem and mContext. getView inflates or
 * reuses a row, caches its views in a ViewHolder tag and calls setData for each position. setData
 * picks the current-price text from three price cases and lets a priceHide value of 1 override
 * them. It then writes the struck-through market price in a separate step.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.ProductSummary;
import com.melrador.util.AbsListAdapter;
import com.squareup.picasso.PicassoUtilDelegate;

public class SpaceProductAdapter extends AbsListAdapter<ProductSummary> {
	
	public SpaceProductAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int pos, View view, ViewGroup viewGroup) {
		ProductSummary productSummary = getItem(pos);
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.list_item_space_product, null);
			holder = new ViewHolder();
			holder.mProductImg = (ImageView) view.findViewById(R.id.iv_space_product);
			holder.mProductName = (TextView) view.findViewById(R.id.tv_space_product_name);
			holder.mCount = (TextView) view.findViewById(R.id.tv_count);
			holder.mPrice = (TextView) view.findViewById(R.id.tv_product_price);
			holder.mPriceMarket = (TextView) view.findViewById(R.id.tv_product_price_market);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Binding runs for new and recycled rows alike, so every field is rewritten for the
		// current item.
		setData(productSummary, holder);
		
		return view;
	}
	
	private class ViewHolder {
		private ImageView mProductImg;
		private TextView mProductName;
		private TextView mCount;
		private TextView mPrice;
		private TextView mPriceMarket;
	}

	private void setData(ProductSummary productSummary, ViewHolder holder) {
		// Requests the first original picture URL at 160 by 90; a null or empty list passes null
		// to the loader instead.
		if (null != productSummary.getPictureUrlOriginal() && 
				!productSummary.getPictureUrlOriginal().isEmpty()) {
			PicassoUtilDelegate.loadImage(mContext, 
					productSummary.getPictureUrlOriginal().get(0), 
					null, 
					holder.mProductImg,
					160,
					90);
		} else {
			PicassoUtilDelegate.loadImage(mContext, null, holder.mProductImg);
		}
		
		holder.mProductName.setText(productSummary.getName());
		// A count of zero or less clears the count label.
		if (productSummary.getProductCount() > 0) {
			holder.mCount.setText(mContext.getString(R.string.jian, String.valueOf(productSummary.getProductCount())));
		} else {
			holder.mCount.setText("");
		}
		
		try {
			Double current = productSummary.getPriceCurrent();
			Double market = productSummary.getPriceMarket();
			int priceHide = productSummary.getPriceHide();
			// A price of 0 or less shows future_sale in gray. A current price at or above market
			// hides the market view. Otherwise both are shown, with the price in orange. Whole
			// prices drop the decimals, so 59.0 prints as 59.
			if (current <= 0) {
				holder.mPriceMarket.setVisibility(View.INVISIBLE);
				holder.mPrice.setText(mContext.getResources().getText(R.string.future_sale));
				holder.mPrice.setTextColor(mContext.getResources().getColor(R.color.gray_text));
			} else if (current >= market){
				holder.mPrice.setVisibility(View.VISIBLE);
				holder.mPriceMarket.setVisibility(View.GONE);
				holder.mPrice.setTextColor(mContext.getResources().getColor(R.color.home_orange));
				if (current.compareTo(Math.ceil(current)) == 0) {
					holder.mPrice.setText(mContext.getString(R.string.yuan,
							String.valueOf(current.longValue())));
				} else {
					holder.mPrice.setText(mContext.getString(R.string.yuan,
							String.valueOf(current)));
				}
			} else {
				holder.mPrice.setVisibility(View.VISIBLE);
				holder.mPriceMarket.setVisibility(View.VISIBLE);
				holder.mPrice.setTextColor(mContext.getResources().getColor(
						R.color.home_orange));
				if (current.compareTo(Math.ceil(current)) == 0) {
					holder.mPrice.setText(mContext.getString(R.string.yuan,
							String.valueOf(current.longValue())));
				} else {
					holder.mPrice.setText(mContext.getString(R.string.yuan,
							String.valueOf(current)));
				}
			}
			// This check comes after the price cases so that a priceHide of 1 wins: the price
			// becomes call_for_price in gray and the market price is hidden, whatever the prices
			// were.
			if (priceHide == 1) {
				holder.mPriceMarket.setVisibility(View.INVISIBLE);
				holder.mPrice.setText(mContext.getResources().getText(R.string.call_for_price));
				holder.mPrice.setTextColor(mContext.getResources().getColor(
						R.color.gray_text));
			}
		} catch (NumberFormatException e) {
			// A NumberFormatException puts product_offline inside the yuan format in place of a
			// number.
			holder.mPrice.setText(mContext.getString(R.string.yuan, 
					mContext.getString(R.string.product_offline)));
		}
		
		// The market price has its own try, so a failure here only hides and blanks the market
		// view. Its text is set even when the view was hidden above.
		try {
			Double market = productSummary.getPriceMarket();
			if (market.compareTo(Math.ceil(market)) == 0) {
				holder.mPriceMarket.setText(mContext.getString(
						R.string.market_price,
						String.valueOf(market.longValue())));
			} else {
				holder.mPriceMarket.setText(mContext.getString(
						R.string.market_price, String.valueOf(market)));
			}
		} catch (NumberFormatException e) {
			holder.mPriceMarket.setVisibility(View.INVISIBLE);
			holder.mPriceMarket.setText("");
		}
		// OR-ing the flag keeps the other paint flags and makes repeated binds harmless.
		holder.mPriceMarket.setPaintFlags(holder.mPriceMarket.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}

}
