/*
 * Fills item_strategy_collection rows from favorites, with the head image, the name and the style
 * name. It uses the same inflate-or-reuse pattern, keeping a ViewHolder in the view tag. setData
 * runs on every bind, so each field is rewritten for the current item and nothing carries over
 * from the row's earlier content.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.favorite.UserInspirationFavorites;
import com.melrador.util.AbsListAdapter;
import com.squareup.picasso.PicassoUtilDelegate;

public class StrategyCollectionAdapter extends AbsListAdapter<UserInspirationFavorites> {

	public StrategyCollectionAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		UserInspirationFavorites collection = getItem(position);
		if (collection == null) {
			return null;
		}
		
		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_strategy_collection, null);
			holder = new ViewHolder();
			holder.mStrategyImg = (ImageView) view.findViewById(R.id.iv_strategy_img);
			holder.mStrategyName = (TextView) view.findViewById(R.id.tv_strategy_name);
			holder.mStrategyCategory = (TextView) view.findViewById(R.id.tv_strategy_category);
			// Storing the holder here lets later binds of this recycled view go straight to
			// setData without looking the children up again.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		setData(holder, collection);
		return view;
	}

	private class ViewHolder {
		ImageView mStrategyImg;
		TextView mStrategyName;
		TextView mStrategyCategory;
	}
	
	private void setData(ViewHolder holder, UserInspirationFavorites collection) {
		PicassoUtilDelegate.loadImage(mContext, collection.getHeadImage(), holder.mStrategyImg);
		holder.mStrategyName.setText(collection.getName());
		// A null style name is written as empty text rather than skipped, so a reused row never
		// keeps the category of the item it showed before.
		if (collection.getStyleName() != null) {
			holder.mStrategyCategory.setText(collection.getStyleName());
		} else {
			holder.mStrategyCategory.setText("");
		}
	}

}
