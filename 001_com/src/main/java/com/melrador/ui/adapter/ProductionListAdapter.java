/*
 * Lists ordered goods as rows with a picture, a name and a price with its quantity. It uses the
 * usual inflate-once and tag-reuse ViewHolder pattern.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.art.ShoppingCartUnitItem;
import com.melrador.util.AbsListAdapter;
import com.squareup.picasso.PicassoUtilDelegate;

/**
 * 作品列表页 adapter
 */
public class ProductionListAdapter extends AbsListAdapter<ShoppingCartUnitItem> {
	/**
	 * This private field hides the base class's context field of the same name; both hold the
	 * context given to the constructor.
	 */
	private Context mContext;//上下文

	
	public ProductionListAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem is not null-checked, unlike several other adapters here, so every position must
		// hold an item.
		ShoppingCartUnitItem item = getItem(position);
		ViewHolder mHolder;
		if(convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shopping_cart_list, null);
			mHolder.mImageView = (ImageView) convertView.findViewById(R.id.tv_head_ima);
			mHolder.mName	   = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.mPrice	   = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		setData(item, mHolder);
		return convertView;
	}
	
	private void setData(ShoppingCartUnitItem item, ViewHolder mHolder) {
		PicassoUtilDelegate.loadImage(mContext, item.getGoodsImage(), mHolder.mImageView);
       
		mHolder.mName.setText(item.getGoodsName());
		// The yuan string resource is formatted with the goods price, then " x" and the amount are
		// appended; an amount of 3 ends the text with " x3".
		mHolder.mPrice.setText(mContext.getString(R.string.yuan,item.getGoodsPrice()).concat(" x").concat(
				String.valueOf(item.getGoodsAmount())));
	}
	
	private static class ViewHolder{
		ImageView mImageView;
		TextView mName;
		TextView mPrice; 
	}

}
