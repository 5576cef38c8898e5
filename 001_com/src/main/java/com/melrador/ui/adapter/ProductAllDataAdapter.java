/*
 * Binds product entries to list rows that show a full-width header image, a "style-name" title,
 * three counters and video/3D badges. getView inflates a row once, caches its child views in a
 * ViewHolder stored as the view tag, and reuses them for recycled rows. setData then fills every
 * field on each bind, so a reused row never keeps values from an earlier item.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.home.product.ProductListBean;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.DeviceUtils;
import com.melrador.util.image.PicassoImageLoader;

/**
 * 单品 全部
 */
public class ProductAllDataAdapter extends AbsListAdapter<ProductListBean> {
	
	public ProductAllDataAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem is not checked for null here, so every position must hold a non-null bean or
		// setData will throw.
		ProductListBean item = getItem(position);

		ViewHolder mHolder;
		if(convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product_all_data, null);
			mHolder.mRatioImageView = (RatioImageView) convertView.findViewById(R.id.im_life_art);
			mHolder.mName			= (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.mFavoriteNum	= (TextView) convertView.findViewById(R.id.tv_favoriteNum);
			mHolder.mPraise			= (TextView) convertView.findViewById(R.id.tv_praise);
			mHolder.mMessage		= (TextView) convertView.findViewById(R.id.tv_message);
			mHolder.mVisitNum		= (TextView) convertView.findViewById(R.id.tv_visitNum);
			mHolder.mVideoFlag		= (ImageView) convertView.findViewById(R.id.iv_video);
			mHolder.m3dFlag			= (ImageView) convertView.findViewById(R.id.iv_3d);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		setData(mHolder, item);
		return convertView;

	}
	
	private void setData(ViewHolder mHolder, ProductListBean item) {
		// Sizing the image to the screen width before loading lets RatioImageView derive its other
		// dimension from that length; the image is requested at 720x405 pixels.
		mHolder.mRatioImageView.setLength(DeviceUtils.getDisplayWidth(mContext));
		PicassoImageLoader.displayImage(item.getHeadImgUrl(), 720, 405, mHolder.mRatioImageView);
		// The title is the style and the name joined by a hyphen; a null style or name would throw
		// in concat.
		mHolder.mName.setText(item.getStyle().concat("-").concat(item.getName()));
		// A count of -1 hides the counter. INVISIBLE rather than GONE keeps the row layout the
		// same width, so the neighbouring counters do not shift.
		if (item.getFavoriteNum() == -1 ) {
			mHolder.mFavoriteNum.setVisibility(View.INVISIBLE);
		} else {
			mHolder.mFavoriteNum.setVisibility(View.VISIBLE);
			mHolder.mFavoriteNum.setText(String.valueOf(item.getFavoriteNum()));
		}
		if (item.getVisitNum() == -1 ) {
			mHolder.mVisitNum.setVisibility(View.INVISIBLE);
		} else {
			mHolder.mVisitNum.setVisibility(View.VISIBLE);
			mHolder.mVisitNum.setText(String.valueOf(item.getVisitNum()));
		}	
		if (item.getCommentNum() == -1 ) {
			mHolder.mMessage.setVisibility(View.INVISIBLE);
		} else {
			mHolder.mMessage.setVisibility(View.VISIBLE);
			mHolder.mMessage.setText(String.valueOf(item.getCommentNum()));
		}
		// The video and 3D badges use GONE, so a missing badge frees its space for the other one.
		if (item.isHasVideo()) {
			mHolder.mVideoFlag.setVisibility(View.VISIBLE);
		} else {
			mHolder.mVideoFlag.setVisibility(View.GONE);
		}
		if (item.isSupport3D()) {
			mHolder.m3dFlag.setVisibility(View.VISIBLE);
		} else {
			mHolder.m3dFlag.setVisibility(View.GONE);
		}
		
		// The praise text is set last, on every bind, with no -1 check like the counters above.
		mHolder.mPraise.setText(item.getPraise());

	}

	static class ViewHolder{
		RatioImageView mRatioImageView;
		TextView mName;
		TextView mFavoriteNum;
		TextView mVisitNum;
		TextView mMessage;
		TextView mPraise;
		ImageView mVideoFlag;
		ImageView m3dFlag;
	}

}
