/*
 * Binds each SuitRoom to an item_suit_room_list row showing the room type, a combined
 * count-and-price line, a product count and a nested list of the room's products. getView reuses
 * rows through a ViewHolder tag and calls setData. setData builds a fresh SuitProductListAdapter
 * on every bind and attaches an item-click listener whose only action is analytics tracking.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.SuitRoom;
import com.melrador.ui.view.CustomerListView;
import com.melrador.util.AbsListAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 套餐房间列表
 */
public class SuitRoomListAdapter extends AbsListAdapter<SuitRoom> {


	public SuitRoomListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SuitRoom room = getItem(position);
		if (null == room) {
			return null;
		}
		ViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_suit_room_list, null);
			holder = new ViewHolder();
			holder.mRoomType = (TextView) convertView
					.findViewById(R.id.tv_room_type);
			holder.mProductCount = (TextView) convertView
					.findViewById(R.id.tv_product_count);
			holder.mSuitContentListView = (CustomerListView) convertView
					.findViewById(R.id.lv_room_product);
			holder.mRoomPrice = (TextView) convertView.findViewById(R.id.tv_room_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setData(holder, room);
		return convertView;
	}

	private void setData(ViewHolder holder, SuitRoom room) {
		holder.mRoomType.setText(room.getRoomType());
		try {
			Double price = room.getRoomPrice();
			// Non-positive prices hide the price line. Otherwise room_price is filled with the
			// product count and the price, with whole prices shown without decimals, so 3 items at
			// 450.0 give 3 and 450.
			if (price <= 0) {
					holder.mRoomPrice.setVisibility(View.GONE);
			}else {
				if(price.compareTo(Double.valueOf(Math.ceil(price))) == 0){
					holder.mRoomPrice
						.setVisibility(View.VISIBLE);
					holder.mRoomPrice.setText(mContext.getString(
							R.string.room_price, String.valueOf(room.getRoomProductCount()), String.valueOf(price.longValue())));
				}else {
					holder.mRoomPrice
						.setVisibility(View.VISIBLE);
					holder.mRoomPrice.setText(mContext.getString(
							R.string.room_price, String.valueOf(room.getRoomProductCount()), String.valueOf(price)));
				}
				
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		holder.mProductCount.setText(mContext.getString(R.string.jiantao, String.valueOf(room.getRoomProductCount())));
		

		// A new adapter on every bind keeps a reused row from showing the previous room's
		// products.
		SuitProductListAdapter adapter = new SuitProductListAdapter(
				mContext);
		holder.mSuitContentListView.setAdapter(adapter);

		adapter.setDataList(null);
		adapter.appendList(room.getProductList());
		
		
		// Clicks on a nested product row are only reported to the Sensors Data tracker; nothing
		// else happens.
		holder.mSuitContentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}

	/**
	 * Views cached at inflation and read back from the row's tag.
	 */
	private class ViewHolder {
		TextView mRoomType;
		TextView mRoomPrice;
		TextView mProductCount;
		CustomerListView mSuitContentListView;
	}
}
