/*
 * Fills grid cells with an image and its title, taken from the item list that AbsListAdapter
 * holds. getView inflates or reuses a cell, and setData then writes the title and starts a Picasso
 * load of the image URL into it.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.HouseImage;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.DeviceUtils;
import com.squareup.picasso.PicassoUtilDelegate;

/**
 *  户型所有图片适配器
 */
public class AllImgAdapter extends AbsListAdapter<HouseImage> {

	public AllImgAdapter(Context pContext) {
		super(pContext);
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HouseImage houseImage = getItem(position);
		// A null item yields a null view instead of a cell.
		if (houseImage == null) {
			return null;
		}
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_allimage, null);
			holder.mHouseImg = (RatioImageView) convertView.findViewById(R.id.iv_room_image);
			holder.mImgTitle = (TextView) convertView.findViewById(R.id.tv_img_title);
			
			// Sizing happens only when a cell is inflated, and a recycled cell keeps the
			// half-screen length set here, e.g. 540 px on a 1080 px wide display.
			DisplayMetrics dm = DeviceUtils.getDisplayInfo(mContext);
			holder.mHouseImg.setLength(dm.widthPixels / 2);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setData(holder, houseImage);
		return convertView;
	}

	private void setData(ViewHolder holder, HouseImage houseImage) {
		String imgTitle = houseImage.getImgTitle();
		String imgUrl = houseImage.getImgUrl();
		holder.mImgTitle.setText(imgTitle);
		
		PicassoUtilDelegate.loadImage(mContext, imgUrl, holder.mHouseImg);
	}
	
	private static class ViewHolder {
		private RatioImageView mHouseImg;
		private TextView mImgTitle;
	}

}
