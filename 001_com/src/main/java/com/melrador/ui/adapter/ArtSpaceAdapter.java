/*
 * Shows space names as a single-choice strip of text cells, with the selected one highlighted. The
 * selection is kept in posList as positions turned into strings. A click replaces it with the
 * clicked row's position, read from the row's tag, and notifyDataSetChanged rebinds the rows so
 * the highlight moves. setData also spreads the cells across the screen width when there are up to
 * five items.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.home.ArtSpaceItem;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.DeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 藝術空間
 *
 */
public class ArtSpaceAdapter extends AbsListAdapter<ArtSpaceItem> {

	// positions of the selected items, as strings
	private List<String> posList = new ArrayList<>();
	
	public ArtSpaceAdapter(Context pContext) {
		super(pContext);
		// Position 0 starts out selected.
		posList.add("0");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArtSpaceItem artSpaceCo = getItem(position);
		if (artSpaceCo == null) {
			return null;
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_text, null);
			holder = new ViewHolder();
			
			holder.mTextView = (TextView) convertView.findViewById(R.id.tv_text);
			holder.mRoot = convertView.findViewById(R.id.item_root);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setData(holder, artSpaceCo);
		// The highlight is set again on every bind so that a recycled view does not keep an
		// earlier row's color.
		if (posList.contains(String.valueOf(position))) {
			holder.mTextView.setBackgroundColor(Color.parseColor("#d7b887"));
		} else {
			holder.mTextView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		}
		// The position is stored on the view so that the listener reads the row's current position
		// after the view is recycled.
		convertView.setTag(R.id.position, position);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				posList.clear();
				posList.add(String.valueOf(v.getTag(R.id.position)));
				notifyDataSetChanged();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView mTextView;
		View mRoot;
	}

	private void setData(ViewHolder holder, ArtSpaceItem pArtSpaceItem) {
		holder.mTextView.setText(pArtSpaceItem.getSpaceName());
		// Up to five items share the full width, e.g. 1080 px over 3 items gives 360 px each. With
		// more items, each cell gets a fifth, 216 px.
		if (getDataList().size() <= 5) {
			holder.mRoot.setMinimumWidth(DeviceUtils.getDisplayWidth(mContext) / getDataList().size());
		} else {
			holder.mRoot.setMinimumWidth(DeviceUtils.getDisplayWidth(mContext) / 5);
		}
	}
}
