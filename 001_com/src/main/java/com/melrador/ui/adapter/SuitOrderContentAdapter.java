/*
 * Shows each ProductSummary as a row with its first original picture, its name and its quantity
 * after an "x". SuitFrameAdapter creates one of these for each room row and passes the list
 * through setProductList, which stores the reference without calling notifyDataSetChanged.
 * getCount treats a null list as empty, and rows are recycled through a ViewHolder kept in the
 * view tag.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.ProductSummary;
import com.squareup.picasso.PicassoUtilDelegate;

import java.util.List;

public class SuitOrderContentAdapter extends BaseAdapter {

	private Context mContext;
	private List<ProductSummary> productList;

	public SuitOrderContentAdapter(Context context) {
		mContext = context;
	}

	public void setProductList(List<ProductSummary> productList) {
		// No refresh is triggered here, so the caller must set the list before the view reads it
		// or trigger a redraw itself.
		this.productList = productList;
	}

	@Override
	public int getCount() {
		return productList == null ? 0 : productList.size();
	}

	@Override
	public ProductSummary getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductSummary product = getItem(position);
		if (product == null) {
			return null;
		}

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.suit_order_content_item, null);
			holder = new ViewHolder();
			holder.mProductImg = (ImageView) convertView.findViewById(R.id.iv_product_image);
			holder.mProductName = (TextView) convertView.findViewById(R.id.tv_product_name);
			holder.mProductCount = (TextView) convertView.findViewById(R.id.tv_count);
			// The holder is kept in the tag so the else branch can reuse the looked-up children
			// when the view comes back.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setData(holder, product);

		return convertView;
	}

	private class ViewHolder {
		ImageView mProductImg;
		TextView mProductName;
		TextView mProductCount;
	}

	private void setData(ViewHolder holder, ProductSummary product) {
		// Only the first picture is used. A null or empty list loads a null source instead.
		if (product.getPictureUrlOriginal() != null && !product.getPictureUrlOriginal().isEmpty()) {
			PicassoUtilDelegate.loadImage(mContext, product.getPictureUrlOriginal().get(0), holder.mProductImg);
		} else {
			PicassoUtilDelegate.loadImage(mContext, null, holder.mProductImg);
		}
		holder.mProductName.setText(product.getName());
		// A product count of 3 is shown as "x3".
		holder.mProductCount.setText("x" + product.getProductCount());
	}

}
