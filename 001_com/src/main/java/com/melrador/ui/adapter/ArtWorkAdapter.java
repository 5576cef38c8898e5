/*
 * Binds artworks to cards showing an image, an optional category label, the name, the artist, a
 * size and creation-time line and a formatted price. getView returns null for a null item.
 * Otherwise it inflates or reuses a card and passes its ViewHolder to setData, which does all the
 * binding.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.home.ArtWork;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.DeviceUtils;
import com.squareup.picasso.PicassoUtilDelegate;

import java.text.DecimalFormat;

/**
 * 艺术品图片适配器
 *
 */
public class ArtWorkAdapter extends AbsListAdapter<ArtWork> {

	public ArtWorkAdapter(Context pContext) {
		super(pContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArtWork mArtwork = getItem(position);
		if (mArtwork == null) {
			return null;
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_art_work, null);
			holder = new ViewHolder();
			holder.mHeadImage = (RatioImageView) convertView.findViewById(R.id.iv_art_work);
			holder.mLabel = (TextView) convertView.findViewById(R.id.art_work_label);
			holder.mName = (TextView) convertView.findViewById(R.id.tv_artWork_name);
			holder.mDesc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.mArtistName = (TextView) convertView.findViewById(R.id.tv_artist);
			holder.mPrice = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setData(holder, mArtwork);
		return convertView;
	}

	private class ViewHolder {
		TextView mName;
		TextView mArtistName;
		TextView mPrice;
		RatioImageView mHeadImage;
		TextView mDesc;
		TextView mLabel;
	}

	private void setData(ViewHolder holder, ArtWork pArtWork) {
		// The big image of the head image object is preferred. When that object is null or its big
		// image is empty, the plain head image URL is loaded instead, and either is requested at
		// the display width in both dimensions.
		if (pArtWork.getHeadImgObj() != null && !TextUtils.isEmpty(pArtWork.getHeadImgObj().getBigImage())) {
			PicassoUtilDelegate.loadImage(mContext, pArtWork.getHeadImgObj().getBigImage(), null, holder.mHeadImage, 
					DeviceUtils.getDisplayWidth(mContext), DeviceUtils.getDisplayWidth(mContext));
		} else {
			PicassoUtilDelegate.loadImage(mContext, pArtWork.getHeadImg(), null, holder.mHeadImage, 
					DeviceUtils.getDisplayWidth(mContext), DeviceUtils.getDisplayWidth(mContext));
		}
		// The label is shown only for a non-empty category and hidden otherwise, so a recycled
		// card does not keep an earlier label.
		if (!TextUtils.isEmpty(pArtWork.getCategory())) {
			holder.mLabel.setVisibility(View.VISIBLE);
			holder.mLabel.setText(pArtWork.getCategory());
		} else {
			holder.mLabel.setVisibility(View.GONE);
		}
		// A null name or artist clears the view's text.
		if (pArtWork.getName() != null) {
			holder.mName.setText(pArtWork.getName());
		} else {
			holder.mName.setText("");
		}
		if (pArtWork.getArtistName() != null) {
			holder.mArtistName.setText(pArtWork.getArtistName());
		} else {
			holder.mArtistName.setText("");
		}
		
		// A DecimalFormat built on the default locale's pattern groups digits in threes, so a
		// price of 1234567 prints as 1,234,567 where the locale uses commas.
		DecimalFormat decimalFormat=new DecimalFormat();
		decimalFormat.setGroupingSize(3);
		// The description joins size and creation time with a slash, e.g. size 50x60 and time T
		// give "50x60 / T".
		String msg = pArtWork.getSize() + " / " + pArtWork.getCreationTime();
		holder.mDesc.setText(msg);
		
		// The price is prefixed with U+FFE5, the full-width yen/yuan sign.
		holder.mPrice.setText("\uffe5" + decimalFormat.format(pArtWork.getPrice()));
		
	}
}
