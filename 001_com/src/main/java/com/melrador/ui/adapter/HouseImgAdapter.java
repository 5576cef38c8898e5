/*
 * Shows a suite's scene images room by room. Each SuitRoom row has a title, a grid of its images
 * and divider views. getView inflates a row or reuses one with ViewHolder. setData then builds a
 * new RoomImgAdapter for the grid on every bind and picks which title and divider views to show
 * from the room's images and its place in the list. setRoomList only stores the list and does not
 * call notifyDataSetChanged.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.SuitRoom;
import com.melrador.ui.view.CustomerGridView;

import java.util.List;

public class HouseImgAdapter extends BaseAdapter {

	private Context mContext;
	private List<SuitRoom> roomList;

	public HouseImgAdapter(Context context) {
		mContext = context;
	}

	public void setRoomList(List<SuitRoom> roomList) {
		this.roomList = roomList;
	}

	@Override
	public int getCount() {
		return roomList == null ? 0 : roomList.size();
	}

	@Override
	public SuitRoom getItem(int position) {
		return roomList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SuitRoom suitRoom = roomList.get(position);
		if (suitRoom == null) {
			return null;
		}

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.house_image_item, null);
			holder = new ViewHolder();
			holder.deviderView1 = convertView.findViewById(R.id.dividerview2);
			holder.deviderLine2 = convertView.findViewById(R.id.divider_line2);
			holder.mRoomTitle = (TextView) convertView
					.findViewById(R.id.tv_room_title);
			holder.mRoomImg = (CustomerGridView) convertView
					.findViewById(R.id.gv_house_img);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setData(suitRoom, holder);
		return convertView;
	}

	private void setData(SuitRoom suitRoom, ViewHolder holder) {

		// The new RoomImgAdapter receives both this room's images and the whole room list. The
		// images are appended below only when the room has any.
		holder.mRoomImgAdapter = new RoomImgAdapter(mContext);
		holder.mRoomImg.setAdapter(holder.mRoomImgAdapter);
		holder.mRoomImgAdapter.setRatio(1);
		holder.mRoomImgAdapter.setRoomImageList(suitRoom.getImageAlllist());
		holder.mRoomImgAdapter.setSuitRoomList(roomList);

		// A room without images hides its title, grid and both dividers, so its row stays in the
		// list but shows nothing from them.
		if (suitRoom.getImageAlllist() != null
				&& !suitRoom.getImageAlllist().isEmpty()) {
			holder.mRoomTitle.setVisibility(View.VISIBLE);
			holder.mRoomImg.setVisibility(View.VISIBLE);
			holder.deviderView1.setVisibility(View.VISIBLE);
			holder.deviderLine2.setVisibility(View.VISIBLE);
			holder.mRoomImgAdapter.appendList(suitRoom.getImageAlllist());
		} else {
			holder.mRoomTitle.setVisibility(View.GONE);
			holder.mRoomImg.setVisibility(View.GONE);
			holder.deviderView1.setVisibility(View.GONE);
			holder.deviderLine2.setVisibility(View.GONE);
		}

		// indexOf returns the first equal room, and the row it matches at the end drops its
		// dividers. With three rooms, the room at index 2 shows none.
		if (roomList.indexOf(suitRoom) == roomList.size() - 1) {
			holder.deviderView1.setVisibility(View.GONE);
			holder.deviderLine2.setVisibility(View.GONE);
		}

		// With one room or none, the title and line are hidden. Otherwise the title is the room
		// type followed by "场景图".
		if (roomList.size() <= 1) {
			holder.mRoomTitle.setVisibility(View.GONE);
			holder.line.setVisibility(View.GONE);
		} else {
			String roomTitle = suitRoom.getRoomType() + "场景图";
			holder.mRoomTitle.setText(roomTitle);
		}
	}

	private static class ViewHolder {
		private View deviderView1;
		private View deviderLine2;
		private TextView mRoomTitle;
		private CustomerGridView mRoomImg;
		private View line;
		private RoomImgAdapter mRoomImgAdapter;
	}
}
