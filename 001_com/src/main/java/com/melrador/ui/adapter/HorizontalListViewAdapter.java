/*
 * BaseAdapter for a horizontal strip of images. Each row inflates list_room and loads the string
 * at its position into the image through PicassoUtilDelegate. Tapping an image opens
 * ImageZoomActivity with the whole list and the tapped index, and setImgList replaces the list as
 * a whole.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melrador.R;
import com.melrador.ui.activity.image.ImageZoomActivity;
import com.squareup.picasso.PicassoUtilDelegate;

import java.util.ArrayList;
import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {

	private List<String> imgList = new ArrayList<String>();
	private LayoutInflater mInflater;
	private Context mContext;

	public HorizontalListViewAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Null becomes an empty list, so getCount and getView never see null.
	 */
	public void setImgList(List<String> list) {
		if (null == list) {
			list = new ArrayList<String>();
		}
		imgList = list;
	}

	@Override
	public int getCount() {
		return imgList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the image string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_room, parent, false);
			holder.mImage = (ImageView) convertView.findViewById(R.id.img_room);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageView mImage = holder.mImage;
		// The listener is set on every bind because recycled rows are reused for other positions,
		// and each listener captures that bind's position.
		mImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startGalleryActivity(position);
			}
		});

		PicassoUtilDelegate.loadImage(mContext, imgList.get(position), mImage);
		return convertView;
	}

	private static class ViewHolder {
		private ImageView mImage;
	}

	private void startGalleryActivity(int pos) {
		Intent intent = new Intent();
		intent.setClass(mContext, ImageZoomActivity.class);
		intent.putExtra("extra_int", pos);
		// The cast needs imgList to be an ArrayList; both the field's initial value and the null
		// replacement in setImgList are ArrayLists.
		intent.putStringArrayListExtra("extra_string_list", (ArrayList<String>) imgList);
		// Lets startActivity work when mContext is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
