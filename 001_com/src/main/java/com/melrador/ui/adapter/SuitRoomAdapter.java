/*
 * Binds each SuitRoom to an item_suit_room row: room name, colour swatches, five text labels,
 * style, area, price and product count, plus two nested list views that each get their own new
 * adapter. getView inflates or reuses a row, caches its subviews in a ViewHolder kept as the view
 * tag, then calls setData. The field labelShow carries state within one bind: getView resets it to
 * true, and the colour block and each setLabel call clear it when their list is empty. setData
 * reads it at the end to show or hide the whole label block. setTitleShow takes effect on the next
 * bind, since titleShow is only read inside setData.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.SuitRoom;
import com.melrador.ui.view.CustomerListView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.ListUtil;

import java.util.List;

public class SuitRoomAdapter extends AbsListAdapter<SuitRoom> {

	/**
	 * Read in setData; when false the room name is hidden on every row bound afterwards.
	 */
	private boolean titleShow = true;
	/**
	 * Only meaningful during one getView call.
	 */
	private boolean labelShow = true;

	public SuitRoomAdapter(Context context) {
		super(context);
	}

	public void setTitleShow(boolean titleShow) {
		this.titleShow = titleShow;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reset for every row because the field outlives each call, so one room with an empty list
		// would otherwise hide the label block on every later row.
		labelShow = true;
		SuitRoom room = getItem(position);
		if (null == room) {
			// A null item yields a null view rather than a row.
			return null;
		}
		ViewHolder holder;
		if (null == convertView) {
			// Inflated without a parent, so the layout_ attributes on the layout's root are not
			// resolved against the list.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_suit_room, null);
			holder = new ViewHolder();
			holder.mRoomName = (TextView) convertView
					.findViewById(R.id.tv_space_name);
			holder.mRoomPrice = (TextView) convertView
					.findViewById(R.id.tv_room_price);
			holder.mLabelLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_room_label);
			holder.mColorMatch = (LinearLayout) convertView
					.findViewById(R.id.layout_color);
			holder.mStyleMatch = (TextView) convertView
					.findViewById(R.id.tv_style_match);
			holder.mSaveSpace = (TextView) convertView
					.findViewById(R.id.tv_save_space);
			holder.mBrandChoice = (TextView) convertView
					.findViewById(R.id.tv_brand_choice);
			holder.mMaterialChoice = (TextView) convertView
					.findViewById(R.id.tv_material_choice);
			holder.mTemperament = (TextView) convertView
					.findViewById(R.id.tv_temperament_choice);
			holder.mImgListView = (CustomerListView) convertView
					.findViewById(R.id.lv_room_img);
			holder.mStyle = (TextView) convertView.findViewById(R.id.room_style);
			holder.mSize = (TextView) convertView.findViewById(R.id.room_size);
			holder.mProductCount = (TextView) convertView
					.findViewById(R.id.room_product_count);
			holder.mProductListView = (CustomerListView) convertView
					.findViewById(R.id.lv_room_product);
			holder.mColorMatchLayout = (RelativeLayout)convertView
					.findViewById(R.id.layout_color_match);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setData(holder, room);
		return convertView;
	}

	private void setData(ViewHolder holder, SuitRoom room) {
		//房间名
		if (!titleShow) {
			holder.mRoomName.setVisibility(View.GONE);
		}else {
			holder.mRoomName.setVisibility(View.VISIBLE);
			holder.mRoomName.setText(room.getRoomType());
		}
		
		// An empty or missing colour list hides the swatch row and also clears labelShow, which
		// later hides the whole label block even when the other labels have values.
		if (ListUtil.isEmpty(room.getColorList())) {
			labelShow = false;
			holder.mColorMatchLayout.setVisibility(View.GONE);
		}else {
			holder.mLabelLayout.setVisibility(View.VISIBLE);
			// Old swatches are removed first because a reused row still holds the previous room's
			// views.
			holder.mColorMatch.removeAllViews();
			holder.mColorMatchLayout.setVisibility(View.VISIBLE);
			for (Integer color : room.getColorList()) {
				// Each colour adds two views: a blank-text swatch whose pink rounded background is
				// recoloured, then a one-space transparent spacer. For example, the RGB value
				// 0x00FF8080 minus 16777216 becomes 0xFFFF8080.
				TextView colorItem = new TextView(mContext);
				colorItem.setText("    ");
				colorItem.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.bg_corner_15dp_pink));
				// add a fully opaque alpha channel to the RGB value
				((GradientDrawable) colorItem.getBackground()).setColor(color-16777216);
				TextView blank = new TextView(mContext);
				blank.setText(" ");
				blank.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
				holder.mColorMatch.addView(colorItem);
				holder.mColorMatch.addView(blank);
			}
		}

		// 风格搭配
		setLabel(R.string.style_match, room.getStyleList(), holder.mStyleMatch, 1);
		// 省空间
		setLabel(R.string.save_space, room.getStorageList(), holder.mSaveSpace, 2);
		// 品牌选择
		setLabel(R.string.brand_choice, room.getBrandList(), holder.mBrandChoice, 2);
		// 材质选择
		setLabel(R.string.material_choice, room.getMaterialList(),
				holder.mMaterialChoice, 2);
		// 家的气质
		setLabel(R.string.temp_label, room.getTemperamentList(),
				holder.mTemperament, 2);
		// labelShow is false here if the colour list or any of the five setLabel lists was empty.
		if (!labelShow) {
			holder.mLabelLayout.setVisibility(View.GONE);
		}else {
			holder.mLabelLayout.setVisibility(View.VISIBLE);
		}
		// A new adapter is built on every bind, so a reused row does not keep the previous room's
		// images; with no images nothing is appended.
		RoomImageAdapter adapter = new RoomImageAdapter(mContext);
		holder.mImgListView.setAdapter(adapter);
		if (!ListUtil.isEmpty(room.getImagelist())) {
			adapter.setDataList(null);
			adapter.appendList(room.getImagelist());
		}
		holder.mStyle.setText(mContext.getString(R.string.add_style, room.getSuitStyle()));
		if (room.getRoomArea() != null && room.getRoomArea() > 0) {
			// Whole areas drop the decimal part, so 15.0 prints as 15 while 12.5 prints as 12.5; a
			// null or non-positive area hides the size view.
			if (room.getRoomArea().compareTo(Double.valueOf(Math.ceil(room.getRoomArea()))) == 0) {
				holder.mSize.setText(mContext.getString(R.string.pingmi, String.valueOf(room.getRoomArea().longValue())));
			}else {
				holder.mSize.setText(mContext.getString(R.string.pingmi, String.valueOf(room.getRoomArea())));
			}
			holder.mSize.setVisibility(View.VISIBLE);
		}else {
			holder.mSize.setVisibility(View.GONE);
		}
		
		try {
			Double price = room.getRoomPrice();
			// Non-positive prices hide the price view. Positive ones use the same whole-number
			// check as the area, so 1200.0 shows 1200 and 99.5 shows 99.5.
			if (price <= 0) {
					holder.mRoomPrice.setVisibility(View.GONE);
			}else {
				if(price.compareTo(Double.valueOf(Math.ceil(price))) == 0){
					holder.mRoomPrice
						.setVisibility(View.VISIBLE);
					holder.mRoomPrice.setText(mContext.getString(
							R.string.space_yuan, String.valueOf(price.longValue())));
				}else {
					holder.mRoomPrice
						.setVisibility(View.VISIBLE);
					holder.mRoomPrice.setText(mContext.getString(
							R.string.space_yuan, String.valueOf(price)));
				}
				
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		holder.mProductCount.setText(mContext.getString(R.string.jiantao,
				String.valueOf(room.getRoomProductCount())));

		// Built on every bind like the image adapter; an empty product list leaves it with nothing
		// appended.
		SuitRoomProductAdapter productAdapter = new SuitRoomProductAdapter(
				mContext);
		holder.mProductListView.setAdapter(productAdapter);
		if (!ListUtil.isEmpty(room.getProductList())) {
			productAdapter.setDataList(null);
			productAdapter.appendList(room.getProductList());
		}

	}

	/**
	 * Hides the view and clears labelShow when the list is empty. Otherwise it fills string
	 * resource id with the text ListUtil.list2String builds from list and num; callers pass num as
	 * 1 for style and 2 for the rest.
	 */
	private void setLabel(int id, List<String> list, TextView textView, int num) {
		if (ListUtil.isEmpty(list)) {
			textView.setVisibility(View.GONE);
			labelShow = false;
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(mContext.getString(id,
					ListUtil.list2String(list, num)));
		}
	}

	/**
	 * Subview references found once at inflation and read back from the row's tag on reuse.
	 */
	private class ViewHolder {
		TextView mRoomName;
		TextView mRoomPrice;
		LinearLayout mLabelLayout;
		LinearLayout mColorMatch;
		TextView mStyleMatch;
		TextView mSaveSpace;
		TextView mBrandChoice;
		TextView mMaterialChoice;
		TextView mTemperament;
		CustomerListView mImgListView;
		TextView mStyle;
		TextView mSize;
		TextView mProductCount;
		CustomerListView mProductListView;
		RelativeLayout mColorMatchLayout;
	}
}
