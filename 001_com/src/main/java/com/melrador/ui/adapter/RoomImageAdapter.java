/*
 * Lists room images at full screen width, each with an optional multi-line description. Tapping an
 * image opens a full-screen popup of its original image, anchored at the row's root view. getView
 * binds the data, stores the root view as the image's tag, and then attaches a click listener.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.RoomImage;
import com.melrador.ui.view.RatioImageView;
import com.melrador.ui.view.popupwindow.ImageDisplayPopupWindow;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.DeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.PicassoUtilDelegate;

public class RoomImageAdapter extends AbsListAdapter<RoomImage> {
	
	public RoomImageAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RoomImage item = getItem(position);

		if (item == null)
			return null;
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_room_image, null);
			mHolder = new ViewHolder();
			mHolder.root    = (View)convertView.findViewById(R.id.layout_root);
			mHolder.mRoomImg = (RatioImageView)convertView.findViewById(R.id.iv_room);
			mHolder.mImgDescription = (TextView)convertView.findViewById(R.id.tv_img_description);
			// The width is set only when a row is inflated, because the screen width does not
			// change between reuses of the same view.
			mHolder.mRoomImg.setLength(DeviceUtils.getDisplayWidth(mContext));
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		setData(mHolder, item);
		// The image view carries the row's root view as its tag so the click handler can anchor
		// the popup without holding the holder.
		mHolder.mRoomImg.setTag(mHolder.root);
		// A new listener is set on every bind so it captures the current position's item; because
		// rows are recycled, a listener set only at inflation would open the wrong image.
		mHolder.mRoomImg.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				ImageDisplayPopupWindow image = new ImageDisplayPopupWindow(mContext, item.getImageUrlOrignal());
				image.showAtLocation((View)v.getTag(), Gravity.FILL, 0, 0);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		return convertView;
	}

	private void setData(ViewHolder holder, RoomImage roomImage) {
		// The image is requested at screen width by a 16:9 height; a width of 1080 gives 1080*9/16
		// = 607 after integer division.
		PicassoUtilDelegate.loadImage(mContext, roomImage.getImageUrl(), null, holder.mRoomImg,
									DeviceUtils.getDisplayWidth(mContext), DeviceUtils.getDisplayWidth(mContext) * 9 / 16);	            
        
		// A null or whitespace-only description hides the text view.
		if (roomImage.getRoomDesc() != null && roomImage.getRoomDesc().trim().length() != 0) {
			holder.mImgDescription.setVisibility(View.VISIBLE);
			StringBuffer content = new StringBuffer();
			String text = roomImage.getRoomDesc();
			// Each line is trimmed and followed by a newline and the space_2 string, which indents
			// the next line. The joined text is then formatted into textview_first_2.
			String[] array = text.split("\\n");
			for (int i = 0; i < array.length; i++) {
				content.append(array[i].trim() + "\n"+ mContext.getString(R.string.space_2));
			}
			holder.mImgDescription.setText(mContext.getString(R.string.textview_first_2, content.toString()));

		} else {
			holder.mImgDescription.setVisibility(View.GONE);
		}
		
	}

	private class ViewHolder{
		RatioImageView mRoomImg;
		TextView mImgDescription;
		View root;
	}
}
