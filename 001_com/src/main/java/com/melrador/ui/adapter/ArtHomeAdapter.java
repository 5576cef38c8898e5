/*
 * Binds artwork entries to rows showing a head image, the name wrapped in 【】 brackets and the
 * category. getView returns null for a null item. Otherwise it inflates or reuses a row and hands
 * its ViewHolder to setData, which starts the Picasso load and sets both texts.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.home.ArtWork;
import com.melrador.util.AbsListAdapter;
import com.squareup.picasso.PicassoUtilDelegate;

public class ArtHomeAdapter extends AbsListAdapter<ArtWork> {

	public ArtHomeAdapter(Context pContext) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_art_home, null);
			holder = new ViewHolder();
			holder.mHeadImg = (ImageView) convertView.findViewById(R.id.iv_head_img);
			holder.mArtWorkName = (TextView) convertView.findViewById(R.id.tv_artWork_name);
			holder.mArtCategory = (TextView) convertView.findViewById(R.id.tv_artWork_category);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setData(holder, mArtwork);
		return convertView;
	}

	private class ViewHolder {
		ImageView mHeadImg;
		TextView mArtWorkName;
		TextView mArtCategory;
		
	}

	private void setData(ViewHolder holder, ArtWork pArtWork) {
		// The head image load is started on every bind, for recycled rows as well.
		PicassoUtilDelegate.loadImage(mContext, pArtWork.getHeadImg(), holder.mHeadImg);
		if (!TextUtils.isEmpty(pArtWork.getName())) {
			// A name such as Spring is shown as 【Spring】.
			holder.mArtWorkName.setText("【" + pArtWork.getName() + "】");
		} else {
			holder.mArtWorkName.setText("");
		}
		// An empty name or category clears the view's text.
		if (!TextUtils.isEmpty(pArtWork.getCategory())) {
			holder.mArtCategory.setText(pArtWork.getCategory());
		} else {
			holder.mArtCategory.setText("");
		}
	}
}
