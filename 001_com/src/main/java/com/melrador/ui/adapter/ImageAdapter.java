/*
 * Shows image URLs as tiles in a row. Tapping a tile opens ImageZoomActivity with the tapped
 * position and the whole URL list. getView inflates a row or reuses one through ViewHolder, sizes
 * the image, loads it and tags it with its position for the click handler.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrador.R;
import com.melrador.ui.activity.image.ImageZoomActivity;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.DeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.PicassoUtilDelegate;

import java.util.ArrayList;

public class ImageAdapter extends AbsListAdapter<String> {

	public ImageAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		String url = getItem(position);
		if (url == null) {
			return null;
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_img_horizontal, null);
			holder = new ViewHolder();
			holder.mImg = (RatioImageView) convertView
					.findViewById(R.id.iv_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DisplayMetrics dm = DeviceUtils.getDisplayInfo(mContext);
		// Each tile is a fifth of the screen width, so 216 pixels on a display 1080 pixels wide.
		holder.mImg.setLength(dm.widthPixels / 5);
		PicassoUtilDelegate.loadImage(mContext, url, holder.mImg);
		// The click handler reads the position back from this tag, under R.id.position so the key
		// stays separate from other tags.
		holder.mImg.setTag(R.id.position, position);

		holder.mImg.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ImageZoomActivity.class);
				intent.putExtra("extra_int",
						(Integer) v.getTag(R.id.position));
				intent.putStringArrayListExtra(
						"extra_string_list",
						(ArrayList<String>) getDataList());
				mContext.startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		RatioImageView mImg;
	}

}
