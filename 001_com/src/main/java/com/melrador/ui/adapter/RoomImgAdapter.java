/*
 * Shows room images in a grid at half the screen width, in one of two display modes chosen with
 * setRatio. The caller supplies the suit room list and room image list that the click handler
 * passes to ImagePagerActivity. Tapping a room image opens the pager with the tapped image's id,
 * the suit rooms and the image count.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrador.R;
import com.melrador.model.product.RoomImage;
import com.melrador.model.product.SuitRoom;
import com.melrador.ui.activity.image.ImagePagerActivity;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.DeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.PicassoUtilDelegate;

import java.io.Serializable;
import java.util.List;

public class RoomImgAdapter extends AbsListAdapter<RoomImage> {
	
	/**
	 * RATIO1 shows the room image view and RATIO2 shows the activity image view. Any other value,
	 * including the default 0, leaves the layout's own visibility unchanged.
	 */
	public static final int RATIO1 = 1;
	public static final int RATIO2 = 2;
	/**
	 * setRatio must be called before rows are inflated, because ratio is applied to visibility
	 * only at inflation, while setData reads it on every bind.
	 */
	private int ratio;
	private List<SuitRoom> suitRoomList;
	private List<RoomImage> roomImageList;
	
	public RoomImgAdapter(Context context) {
		super(context);
	}
	
	public void setRatio(int ratio) {
		this.ratio = ratio;
	}
	
	public void setRoomImageList(List<RoomImage> roomImageList) {
		this.roomImageList = roomImageList;
	}
	
	public void setSuitRoomList(List<SuitRoom> suitRoomList) {
		this.suitRoomList = suitRoomList;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RoomImage item = getItem(position);
		if (item == null)
			return null;
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_roomimg_item, null);
			mHolder = new ViewHolder();
			mHolder.mRoomImage 	 = (RatioImageView)convertView.findViewById(R.id.iv_room_image);
			mHolder.mActivityImg = (RatioImageView)convertView.findViewById(R.id.iv_activity_image);
			DisplayMetrics info = DeviceUtils.getDisplayInfo(mContext);						
	        // Each cell is half the display width; on a 1080-pixel screen both image views get a
	        // length of 540.
	        mHolder.mRoomImage.setLength(info.widthPixels/2);	     
	        mHolder.mActivityImg.setLength(info.widthPixels/2);
	        if (ratio == RATIO2) {
	        	mHolder.mRoomImage.setVisibility(View.GONE);
	        	mHolder.mActivityImg.setVisibility(View.VISIBLE);
	        } else if (ratio == RATIO1) {
	        	mHolder.mRoomImage.setVisibility(View.VISIBLE);
	        	mHolder.mActivityImg.setVisibility(View.GONE);
	        }
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		setData(item, mHolder);
		
		// The listener is on the room image view only, so no click opens the pager when the
		// activity view is shown in RATIO2 mode.
		mHolder.mRoomImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ImagePagerActivity.class);
	        	intent.putExtra("extra_long", item.getImageId());
	            intent.putExtra("extra_serial_2", (Serializable) suitRoomList);
	            // roomImageList must be set before any click, since its size is read here;
	            // suitRoomList is passed as a Serializable extra.
	            intent.putExtra("extra_int_2", roomImageList.size());
	            mContext.startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		return convertView;
	}

	private void setData(RoomImage item, ViewHolder mHolder) {
		// In RATIO2 mode the image goes into the activity view, otherwise into the room view,
		// always at 480x270.
		PicassoUtilDelegate.loadImage(mContext, item.getImageUrl(), null, ratio == RATIO2 ? mHolder.mActivityImg : mHolder.mRoomImage, 480, 270);
	}

	private static class ViewHolder {
		private RatioImageView mRoomImage;
		private RatioImageView mActivityImg;

	}
}
