/*
 * Shows a list of rooms. Each row holds the room name, a nested list of the room's product
 * summaries and a recover button. setmRoomList replaces the data and refreshes the list. getView
 * inflates a row or reuses one through ViewHolder, then hands it to setData to fill. Pressing a
 * row's button passes that row's Room to the RoomResumeListener, so the listener has to be set
 * before any row can be clicked.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.Room;
import com.melrador.ui.view.CustomerListView;
import com.melrador.util.ListUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class GarbageSpaceAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Null until setmRoomList is called, and getCount reports zero rows until then.
	 */
	private List<Room> mRoomList;
	private RoomResumeListener roomResumeListener;

	public void setRoomResumeListener(RoomResumeListener roomResumeListener) {
		this.roomResumeListener = roomResumeListener;
	}

	public GarbageSpaceAdapter(Context context) {
		mContext = context;
	}

	public void setmRoomList(List<Room> roomList) {
		this.mRoomList = roomList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mRoomList == null ? 0 : mRoomList.size();
	}

	@Override
	public Room getItem(int position) {
		return mRoomList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Room room = getItem(position);
		if (room == null) {
			return null;
		}

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_garbage_space, null);
			holder = new ViewHolder();
			holder.mTypeView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mPartContentView = (CustomerListView) convertView
					.findViewById(R.id.lv_part_product);
			holder.mResumeBtn = (Button) convertView.findViewById(R.id.btn_recover);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setData(holder, room);

		return convertView;
	}

	private void setData(ViewHolder holder, final Room room) {

		holder.mTypeView.setText(room.getName());

		// A new PartSingleAdapter is built on every bind, so a reused row starts with a fresh
		// nested adapter. When the room has no summaries, nothing is appended to it.
		PartSingleAdapter adapter = new PartSingleAdapter(mContext);
		holder.mPartContentView.setAdapter(adapter);

		if (!ListUtil.isEmpty(room.getProductSummaryList())) {
			adapter.setDataList(null);
			adapter.appendList(room.getProductSummaryList());

		}

		holder.mResumeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View arg0) {
				// The Room used here is the one captured at this bind. Rebinding a reused row
				// installs a new listener for the new room.
				roomResumeListener.resumeRoom(room);
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}

		});
	}

	private static class ViewHolder {
		private TextView mTypeView;
		private CustomerListView mPartContentView;
		private Button mResumeBtn;

	}

	/**
	 * Implemented by the host screen to act on a room when its recover button is pressed.
	 */
	public interface RoomResumeListener {
		void resumeRoom(Room room);
	}
}
