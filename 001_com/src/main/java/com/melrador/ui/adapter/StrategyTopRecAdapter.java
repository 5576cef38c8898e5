/*
 * Binds Strategy items into item_strategy_recommend rows, reusing recycled rows through a
 * ViewHolder kept in the view tag. Each bind loads the strategy's first image, sets its name, and
 * sizes the image to half the display width minus 10.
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

public class StrategyTopRecAdapter extends AbsListAdapter<Strategy> {

	public StrategyTopRecAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Strategy strategy = getItem(position);
		if (strategy == null) {
			return null;
		}
		
		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_strategy_recommend, null);
			holder = new ViewHolder();
			holder.mStrategyImg = (RatioImageView) view.findViewById(R.id.iv_strategy);
			holder.mStrategyName = (TextView) view.findViewById(R.id.tv_strategy_name);
			// The tag is the only link between a reused view and its holder, so the else branch
			// depends on this line.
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
		// Only the first image is shown. A null or empty list falls back to loading a null source.
		if (strategy.getImageList() != null && !strategy.getImageList().isEmpty()) {
			PicassoUtilDelegate.loadImage(mContext, strategy.getImageList().get(0), holder.mStrategyImg);
		} else {
			PicassoUtilDelegate.loadImage(mContext, null, holder.mStrategyImg);
		}
		// A 1080-pixel display gives 1080/2 - 10 = 530. On an odd width, integer division drops
		// the half pixel before the 10 is taken off.
		holder.mStrategyImg.setLength(DeviceUtils.getDisplayWidth(mContext)/2 - 10);
		holder.mStrategyName.setText(strategy.getStrategyName());
	}

}
