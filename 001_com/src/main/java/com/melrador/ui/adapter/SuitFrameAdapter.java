/*
 * Lists rooms, with each row showing the room name and a nested CustomerListView of that room's
 * products. For every bind, setData builds a new SuitOrderContentAdapter, attaches it, and then
 * gives it the room's product list. setRoomList only stores the reference and does not notify, so
 * a refresh after changing the list is up to the caller.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.Room;
import com.melrador.ui.view.CustomerListView;

import java.util.List;

public class SuitFrameAdapter extends BaseAdapter {

	private Context mContext;
	private List<Room> roomList;

	public SuitFrameAdapter(Context context) {
		mContext = context;
	}

	public void setRoomList(List<Room> roomList) {
		// Nothing is refreshed here; the view sees the new list only the next time it asks for the
		// count and rows.
		this.roomList = roomList;
	}

	@Override
	public int getCount() {
		return roomList == null ? 0 : roomList.size();
	}

	@Override
	public Room getItem(int position) {
		return roomList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Room room = getItem(position);
		if (room == null) {
			return null;
		}

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.suit_room_item, null);
			holder = new ViewHolder();
			holder.mRoomName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mSuitContentListView = (CustomerListView) convertView.findViewById(R.id.lv_suit_room_product);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setData(holder, room);

		return convertView;
	}

	private class ViewHolder {
		private TextView mRoomName;
		private CustomerListView mSuitContentListView;
	}

	private void setData(ViewHolder holder, Room room) {
		holder.mRoomName.setText(room.getName());
		// A new adapter per bind means a recycled row never shares product data with the room it
		// showed before. The list is set after setAdapter; setProductList only stores it, so the
		// nested view reads it when it next lays out.
		SuitOrderContentAdapter adapter = new SuitOrderContentAdapter(mContext);
		holder.mSuitContentListView.setAdapter(adapter);
		adapter.setProductList(room.getProductSummaryList());
	}
}
