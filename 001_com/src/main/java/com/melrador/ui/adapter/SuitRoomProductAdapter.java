/*
 * Lists the products inside one suit room, one item_suit_single row per SuitProduct showing its
 * name and count. Rows are reused through a ViewHolder stored as the view tag, and a null item
 * yields a null view.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.SuitProduct;
import com.melrador.util.AbsListAdapter;

/**
 * 套餐房间下的产品
 */
public class SuitRoomProductAdapter extends AbsListAdapter<SuitProduct> {

	public SuitRoomProductAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SuitProduct product = getItem(position);
		if (null == product) {
			return null;
		}
		ViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_suit_single, null);
			holder = new ViewHolder();
			holder.mProductName = (TextView) convertView
					.findViewById(R.id.tv_product_name);
			holder.mCount = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setData(holder, product);
		return convertView;
	}

	private void setData(ViewHolder holder, SuitProduct product) {
			holder.mProductName.setText(product.getProductName());
			// The count follows an x, so a count of 3 reads x3.
			holder.mCount.setText("x" + product.getProductCount());

	}

	/**
	 * Holds the two text views found once at inflation.
	 */
	private class ViewHolder {
		TextView mProductName;
		TextView mCount;
	}
}
