/*
 * Renders a product's detail attributes as "key  : value" rows, one ProductDetail per row, reusing
 * inflated rows through a tagged ViewHolder.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.ProductDetail;
import com.melrador.util.AbsListAdapter;

public class ProductDetailAdapter extends AbsListAdapter<ProductDetail> {

	public ProductDetailAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductDetail item = getItem(position);
		// A null entry yields a null view instead of a row.
		if (item == null)
			return null;
		ViewHolder mHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_product_detail, null);
			mHolder = new ViewHolder();
			mHolder.mKeyText = (TextView) convertView.findViewById(R.id.tv_key);
			mHolder.mValueText = (TextView) convertView.findViewById(R.id.tv_value);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		setData(item, mHolder);
		return convertView;
	}

	private void setData(ProductDetail item, ViewHolder mHolder) {
		// Two spaces and a colon follow the key, so a key "Size" shows as "Size  :".
		mHolder.mKeyText.setText(item.getDetailKey() + "  :");
		mHolder.mValueText.setText(item.getDetailValue());
	}

	private class ViewHolder {
		private TextView mKeyText;
		private TextView mValueText;

	}
}
