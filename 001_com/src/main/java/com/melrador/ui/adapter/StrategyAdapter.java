/*
 * Binds each Strategy item into a row inflated from item_strategy. Recycled rows reuse a
 * ViewHolder that is kept as the view's tag. getView either inflates a new row or takes back its
 * holder, then setData fills in the first image and the name and sizes the image from the display
 * width.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.inspiration.Strategy;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.DeviceUtils;
import com.squareup.picasso.PicassoUtilDelegate;

public class StrategyAdapter extends AbsListAdapter<Strategy> {

	public StrategyAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Strategy strategy = getItem(position);
		// A null item gives back a null row and inflates nothing.
		if (strategy == null) {
			return null;
		}
		
		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_strategy, null);
			holder = new ViewHolder();
			holder.mStrategyImg = (RatioImageView) view.findViewById(R.id.iv_strategy);
			holder.mStrategyName = (TextView) view.findViewById(R.id.tv_strategy_name);
			// The holder goes in the tag so a recycled view skips the findViewById lookups. The
			// else branch below relies on every reused view having been built in this branch.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		setData(holder, strategy);
		return view;
	}

	private class ViewHolder {
		RatioImageView mStrategyImg;
		TextView mStrategyName;
	}
	
	private void setData(ViewHolder holder, Strategy strategy) {
		// The list is checked for null and for emptiness before get(0). If either check fails, the
		// loader is called with a null source instead.
		if (strategy.getImageList() != null && !strategy.getImageList().isEmpty()) {
			PicassoUtilDelegate.loadImage(mContext, strategy.getImageList().get(0), holder.mStrategyImg);
		} else {
			PicassoUtilDelegate.loadImage(mContext, null, holder.mStrategyImg);
		}
		// The length is set again on every bind from the display width minus 30, so a 1080-pixel
		// display gives 1050.
		holder.mStrategyImg.setLength(DeviceUtils.getDisplayWidth(mContext) - 30);
		holder.mStrategyName.setText(strategy.getStrategyName());
	}

}
