/*
 * Shows filter options as rows with a label and an indicator icon that marks the selected options.
 * The selection comes only from each item's isSelect flag, so the caller toggles the flags and
 * refreshes the adapter to change what is shown.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.home.product.ProductFilterInfo;
import com.melrador.util.AbsListAdapter;

public class ProductFilterAdapter extends AbsListAdapter<ProductFilterInfo> {
	
	public ProductFilterAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductFilterInfo item = getItem(position);

		ViewHolder mHolder;
		if(convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.product_filter_item, null);
			mHolder.mTextView 	= (TextView) convertView.findViewById(R.id.tv_item);
			mHolder.mImageView 	= (ImageView) convertView.findViewById(R.id.iv_item);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		setData(mHolder, item);
		return convertView;
		
	}
	
	private void setData(ViewHolder mHolder,ProductFilterInfo item) {
		// Both branches set the selected state and the icon visibility, because a recycled row may
		// still carry the opposite state. INVISIBLE keeps the icon's space so labels stay aligned.
		if (item.isSelect()) {
			mHolder.mTextView.setSelected(true);
			mHolder.mImageView.setVisibility(View.VISIBLE);
		} else {
			mHolder.mTextView.setSelected(false);
			mHolder.mImageView.setVisibility(View.INVISIBLE);
		}
		mHolder.mTextView.setText(item.getFilterName());
	}
	
	

	static class ViewHolder{
		ImageView mImageView;
		TextView mTextView;
	}

}
