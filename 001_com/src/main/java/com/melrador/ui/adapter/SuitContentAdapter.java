/*
 * Lists Room entries, with each row showing the room's name and count and its product names joined
 * into one text. setmRoomList replaces the list and calls notifyDataSetChanged so the attached
 * view redraws. getCount treats a null list as empty. Rows are recycled through a ViewHolder kept
 * in the view tag.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.ProductSummary;
import com.melrador.model.product.Room;

import java.util.List;

public class SuitContentAdapter extends BaseAdapter {
	private Context mContext;
	private List<Room> mRoomList;

	public SuitContentAdapter(Context context) {
		mContext = context;
	}

	public void setmRoomList(List<Room> roomList) {
		mRoomList = roomList;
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
		Room room = getItem(position);
		if (room == null) {
			return null;
		}

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_suit_content, null);
			holder = new ViewHolder();
			holder.mNameWithCountView = (TextView) convertView.findViewById(R.id.tv_name_with_count);
			holder.mSuitContentView = (TextView) convertView.findViewById(R.id.tv_suit_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setData(holder, room);
		return convertView;
	}

	private void setData(ViewHolder holder, Room room) {
		// The name_with_count string resource takes the room name and the count, in that order, as
		// its format arguments.
		holder.mNameWithCountView.setText(mContext.getString(R.string.name_with_count, room.getName(), room.getCount()));
		StringBuffer buffer = new StringBuffer();
		// getProductSummaryList must not return null here. Every name gets a trailing comma,
		// including the last, so the names A and B give "A,B,".
		for (ProductSummary summary : room.getProductSummaryList()) {
			buffer.append(summary.getName() + ",");
		}
		// The StringBuffer is passed in as a CharSequence, so its current contents are shown
		// without a toString call.
		holder.mSuitContentView.setText(buffer);
	}

	private static class ViewHolder {
		private TextView mNameWithCountView;
		private TextView mSuitContentView;
	}

}
