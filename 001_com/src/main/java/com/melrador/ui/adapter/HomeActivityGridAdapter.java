/*
 * Holds a list of activity image URL strings for a grid and reports its count and items from that
 * list. setActivityImgUrl only swaps the list and does not call notifyDataSetChanged, so the
 * caller refreshes the grid after setting it.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

public class HomeActivityGridAdapter extends BaseAdapter {
	private Context context;
	private List<String> ActivityImgUrl;
	public HomeActivityGridAdapter(Context context) {
		this.context = context;
	}
	public void setActivityImgUrl(List<String> ActivityImgUrl) {
		this.ActivityImgUrl = ActivityImgUrl;
	}
	
	@Override
	public int getCount() {
		// A list that was never set counts as zero items.
		return ActivityImgUrl == null ? 0:ActivityImgUrl.size();
	}

	@Override
	public String getItem(int position) {
		return ActivityImgUrl.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	private class ViewHolder {
		private ImageView mActivityImg;
	}

}
