/*
 * Lists consumption codes as one text row per HttpGetArtTravelCodeInfo, numbered from one. getView
 * reuses the row's CodeViewHolder from the view tag and writes the label, the number and the code
 * into a single TextView.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.HttpGetArtTravelCodeInfo;
import com.melrador.util.AbsListAdapter;

public class GetCodeAdapter extends AbsListAdapter<HttpGetArtTravelCodeInfo> {
	
	public GetCodeAdapter(Context mContext) {
		super(mContext);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HttpGetArtTravelCodeInfo httpGetArtTravelCodeInfo = getItem(position);
		if(convertView == null) {
			CodeViewHolder mViewHolder = new CodeViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.items_order_code, null);
			mViewHolder.mTextView = (TextView) convertView.findViewById(R.id.order_code);
			convertView.setTag(mViewHolder);
		}
		CodeViewHolder holder = (CodeViewHolder) convertView.getTag();
		String code = "消费码";
		// Positions start at zero, so the first item shows 1. Position 2 yields "3：" in front of
		// the code.
		String num = "" + (position + 1) + "：";
		String text = code + num + httpGetArtTravelCodeInfo.getCode();
		holder.mTextView.setText(text);
        return convertView;
	}
	
	static class CodeViewHolder {
		TextView mTextView;
	}
}
