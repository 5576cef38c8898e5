/*
 * Shows AppButton titles and highlights one position with a visible index line and orange text.
 * All other positions get a hidden line and dark text. The first selection is the item whose node
 * id equals the one passed to setNodeId, matched on the first bind that finds it. Each click
 * replaces the selection, passes the position to the listener from setItemClickListener, and calls
 * notifyDataSetChanged so every visible row redraws its highlight.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.home.AppButton;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.DeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class StrategyTitleAdapter extends AbsListAdapter<AppButton> {

	/**
	 * This must be set before any row is clicked, because onClick calls it without a null check.
	 */
	private AdapterView.OnItemClickListener mItemClickListener;
	private Long nodeId;
	/**
	 * Turned off after the first match or the first click, so later binds never add the node's position again.
	 */
	private boolean isFirstAdd = true;
	/**
	 * Positions are kept as strings. The list holds at most one entry: the node match adds only
	 * while isFirstAdd is true and then clears the flag, and a click empties the list before it
	 * adds.
	 */
	private List<String> posList = new ArrayList<String>();
	
	public void setNodeId(Long nodeId) {
		this.nodeId = nodeId;
	}
	
	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		this.mItemClickListener = listener;
	}
	
	public StrategyTitleAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		AppButton title = getItem(position);
		if (title == null) {
			return null;
		}
		
		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_strategy_title, null);
			holder = new ViewHolder();
			holder.mContainer = (RelativeLayout) view.findViewById(R.id.layout_title_item);
			holder.mTitleView = (TextView) view.findViewById(R.id.tv_title);
			holder.mIndexline = (View) view.findViewById(R.id.index_line);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		setData(holder, title);
		// Preselect the title matching the given node, only once
		if (isFirstAdd && nodeId != null && title.getNodeId() != null && title.getNodeId().compareTo(nodeId) == 0) {
			posList.add(String.valueOf(position));
			isFirstAdd = false;
		}
		// The position is kept under its own tag key so the click listener can read it without
		// replacing the ViewHolder tag.
		view.setTag(R.id.position, position);
		if (posList.contains(String.valueOf(position))) {
			holder.mIndexline.setVisibility(View.VISIBLE);
			holder.mTitleView.setTextColor(mContext.getResources().getColor(R.color.home_orange));
		} else {
			holder.mIndexline.setVisibility(View.GONE);
			holder.mTitleView.setTextColor(mContext.getResources().getColor(R.color.house_style_dark));
		}
		
		// Each bind attaches a new listener in place of the old one, so a recycled view always
		// reports the position it holds now.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				posList.clear();
				isFirstAdd = false;
				// The tag holds an Integer. String.valueOf turns it into the same text form that
				// the contains check above compares against.
				posList.add(String.valueOf(view.getTag(R.id.position)));
				// Only the position argument carries data here; the parent, the view and the id
				// are passed as null, null and 0.
				mItemClickListener.onItemClick(null, null, (Integer)view.getTag(R.id.position), 0);
				notifyDataSetChanged();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		return view;
	}
	
	private class ViewHolder {
		RelativeLayout mContainer;
		TextView mTitleView;
		View mIndexline;
	}
	
	private void setData(ViewHolder holder, AppButton button) {
		// With fewer than five titles, each gets an equal share of the display width, so 3 titles
		// on 1080 pixels gives 360 each. With five or more, each gets a quarter minus 20, which is
		// 250 on the same display.
		if(getDataList().size()<5){
			holder.mContainer.setMinimumWidth(DeviceUtils.getDisplayWidth(mContext)/getDataList().size());
		}else{
			holder.mContainer.setMinimumWidth(DeviceUtils.getDisplayWidth(mContext)/4 - 20);
		}
		holder.mTitleView.setText(button.getButtonName());
	}

}
