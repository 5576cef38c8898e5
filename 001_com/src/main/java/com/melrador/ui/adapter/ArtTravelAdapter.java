/*
 * Lists cultural travel commodities with an image, name, seller name and seller address, and opens
 * ArtTravelDetailActivity for the tapped one. getView inflates or reuses a row, reads its holder
 * back from the tag and binds it through setData. It then attaches a click listener that captures
 * that row's commodity.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.home.CultureCommodity;
import com.melrador.ui.activity.art.ArtTravelDetailActivity;
import com.melrador.util.AbsListAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.PicassoUtilDelegate;

/**
 * 非遗文化旅行适配器
 *
 */
public class ArtTravelAdapter extends AbsListAdapter<CultureCommodity> {

	public ArtTravelAdapter(Context pContext) {
		super(pContext);
	}

	static class ArtTravelViewHolder {
		ImageView mIcon;
		TextView mdes;
		TextView madd;
		TextView mtype;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ArtTravelViewHolder viewHolder = null;
		// setData calls getters on this item directly, so the item at each position must be
		// non-null.
		final CultureCommodity commodity = this.getItem(position);
		if (convertView == null) {
			viewHolder = new ArtTravelViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.items_art_travel, null);
			viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.iv_art_travel_icon);
			viewHolder.mdes = (TextView) convertView.findViewById(R.id.tv_art_travel_describe);
			viewHolder.mtype = (TextView) convertView.findViewById(R.id.tv_art_travel_type);
			viewHolder.madd = (TextView) convertView.findViewById(R.id.tv_art_travel_address);
			convertView.setTag(viewHolder);
		}
		// The holder is read from the tag in both cases, including just after inflation.
		viewHolder = (ArtTravelViewHolder) convertView.getTag();
		setData(viewHolder, commodity);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ArtTravelDetailActivity.class);
				// The detail screen receives the commodity's id under the key extra_int.
				intent.putExtra("extra_int", commodity.getItemId());
				mContext.startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return convertView;
	}

	private void setData(ArtTravelViewHolder holder, CultureCommodity commodity) {
		// The type view shows the seller name, and the address view shows the seller address.
		PicassoUtilDelegate.loadImage(mContext, commodity.getItemHeadImg(), holder.mIcon);
		holder.mdes.setText(commodity.getItemName());
		holder.mtype.setText(commodity.getSellerName());
		holder.madd.setText(commodity.getSellerAddress());
	}
}
