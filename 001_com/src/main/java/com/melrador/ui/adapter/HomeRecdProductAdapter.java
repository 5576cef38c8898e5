/*
 * Shows recommendation entries, each as a styled view that HomeProductStyleViewHelper builds from
 * the Recommend. When no view is recycled, the helper's new view is returned directly. A recycled
 * view is only reloaded through bindImg, which finds up to four image views in it and loads the
 * first products' images into them.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrador.R;
import com.melrador.model.home.Product;
import com.melrador.model.home.Recommend;
import com.melrador.ui.view.HomeProductStyleViewHelper;
import com.melrador.util.AbsListAdapter;
import com.squareup.picasso.PicassoUtilDelegate;

import java.util.ArrayList;
import java.util.List;

public class HomeRecdProductAdapter extends AbsListAdapter<Recommend> {

	public HomeRecdProductAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			return new HomeProductStyleViewHelper().createStyleView(mContext,
					getItem(position));
		} else {
			bindImg(getItem(position), convertView);
		}
		return convertView;
	}

	private void bindImg(Recommend recommend, View convertView) {

		// Image views missing from the recycled layout are skipped, so a layout with only img_1
		// and img_2 contributes two entries.
		List<ImageView> imageViews = new ArrayList<ImageView>();
		ImageView mImg1 = (ImageView) convertView.findViewById(R.id.img_1);
		ImageView mImg2 = (ImageView) convertView.findViewById(R.id.img_2);
		ImageView mImg3 = (ImageView) convertView.findViewById(R.id.img_3);
		ImageView mImg4 = (ImageView) convertView.findViewById(R.id.img_4);
		if (null != mImg1) {
			imageViews.add(mImg1);
		}
		if (null != mImg2) {
			imageViews.add(mImg2);
		}
		if (null != mImg3) {
			imageViews.add(mImg3);
		}
		if (null != mImg4) {
			imageViews.add(mImg4);
		}

		List<Product> mProducts = recommend.getRecProductList();
		ImageView imageView = null;
		if (null != mProducts && 0 < mProducts.size()) {
			// Images are loaded in order and capped by both counts. Three products and four image
			// views load three images; five products and four views load four.
			int imgSize = Math.min(recommend.getRecProductList().size(), imageViews.size());
			for (int i = 0; i < imgSize; i++) {
				imageView = imageViews.get(i);
				PicassoUtilDelegate.loadImage(mContext,mProducts.get(i).getImagesUrl(),imageView);
			}
		}
	}

}
