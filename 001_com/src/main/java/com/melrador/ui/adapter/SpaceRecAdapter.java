/*
 * Shows search results as suit recommendation rows, each with an image, a name and a price.
 * Tapping the row root opens SpaceDetailActivity with the result's sid as extra_long. getView
 * caches the row's views in a ViewHolder tag and calls setData. setData reinstalls the click
 * listener for the current result, loads the image and formats the price.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.search.SearchResult;
import com.melrador.ui.activity.SpaceDetailActivity;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.StringUtil;
import com.squareup.picasso.PicassoUtilDelegate;

public class SpaceRecAdapter extends AbsListAdapter<SearchResult> {
	
	public SpaceRecAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup viewGroup) {
		// view stays null when getItem returns null, so no row is built for that position.
		View view = null;
		final SearchResult suit = getItem(pos);
		if (suit != null) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_suit_recommend, null);
				holder = new ViewHolder();
				holder.mSuitImg = (ImageView) convertView.findViewById(R.id.iv_suit);
				holder.mSuitName = (TextView) convertView.findViewById(R.id.tv_suit_name);
				holder.mSuitPrice = (TextView) convertView.findViewById(R.id.tv_suit_price);
				holder.mRoot = (RelativeLayout) convertView.findViewById(R.id.suit_recommend_root);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			view = convertView;
			setData(suit, holder);
		}
		return view;
	}
	
	private class ViewHolder {
		RelativeLayout mRoot;
		ImageView mSuitImg;
		TextView mSuitName;
		TextView mSuitPrice;
	}
	
	private void setData(final SearchResult suit, final ViewHolder holder) {
		// The listener captures this result, so a reused row opens the item now bound to it.
		holder.mRoot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SpaceDetailActivity.class);
				intent.putExtra("extra_long", suit.getSid());
				mContext.startActivity(intent);
			}
		});
		PicassoUtilDelegate.loadImage(mContext, 
				suit.getImage(), 
				holder.mSuitImg);
		// A null name leaves the name text empty.
		holder.mSuitName.setText("");
		if (suit.getName() != null) {
			holder.mSuitName.setText(suit.getName());			
		}
		
		try {
			// Only visibility depends on the sign: 0 or less hides the price, but the text below
			// is formatted in both cases.
			Double price = suit.getPrice().doubleValue();
			if (price <= 0) {
				holder.mSuitPrice.setVisibility(View.GONE);
			} else 
				holder.mSuitPrice.setVisibility(View.VISIBLE);
			// A whole price such as 99.0 prints as 99, while 99.5 prints as is. The formatted yuan
			// string goes to StringUtil.setSpan with range 0 to 1, home_orange and 15, and the
			// returned builder becomes the text.
			if (price.compareTo(Math.ceil(price)) == 0) {
				String priceString = mContext.getString(R.string.yuan, 
						String.valueOf(price.longValue()));
				SpannableStringBuilder priceS = StringUtil.setSpan(mContext, priceString, 0, 1, mContext.getResources().getColor(R.color.home_orange), 15);
				holder.mSuitPrice.setText(priceS);
			} else {
				String priceString = mContext.getString(R.string.yuan, 
						String.valueOf(price));
				SpannableStringBuilder priceS = StringUtil.setSpan(mContext, priceString, 0, 1, mContext.getResources().getColor(R.color.home_orange), 15);
				holder.mSuitPrice.setText(priceS);
			}
		} catch (NumberFormatException e) {
			// A NumberFormatException shows product_offline in the yuan format and leaves
			// visibility as it was already set.
			holder.mSuitPrice.setText(mContext.getString(R.string.yuan, 
					mContext.getString(R.string.product_offline)));
		}
	}
	
}
