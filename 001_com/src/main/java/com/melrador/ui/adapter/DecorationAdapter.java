/*
 * Shows one image per recommended product plan, sized from the screen's own dimensions. getView
 * reuses the ViewHolder stored as a recycled row's tag, or inflates item_recommend_decoration and
 * creates one. setData then sizes the image view and loads the plan's head image URL into it.
 */
package com.melrador.ui.adapter;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.melrador.R;
import com.melrador.model.home.product.ProductProgramEntity;
import com.melrador.ui.view.UpRoundRatioImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.DeviceUtils;
import com.melrador.util.StringUtil;
import com.squareup.picasso.PicassoUtilDelegate;

import java.math.BigDecimal;

/**
 * 推荐产品方案适配器
 *
 */
public class DecorationAdapter extends AbsListAdapter<ProductProgramEntity> {

	private FragmentActivity mMainActivity;

	public DecorationAdapter(FragmentActivity mainActivity) {
		super(mainActivity);
		mMainActivity = mainActivity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_recommend_decoration, null);
			holder.mUpRoundRatioImageView = (UpRoundRatioImageView) convertView
					.findViewById(R.id.iv_upround_ratio_imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setData(position, holder);

		return convertView;
	}

	static class ViewHolder {
		UpRoundRatioImageView mUpRoundRatioImageView;
	}

	private void setData(int position, ViewHolder holder) {

		/**
		 * 动态适配不同手机屏幕
		 */
		int ratioHeight = (DeviceUtils.getDisplayHeight(mContext) - StringUtil.dip2px(mContext,385)) / 2;
		// Worked example, assuming a 1080 by 1920 px display and dip2px returning 3 px per dp: the
		// height gives (1920 - 1155) / 2 = 382 and the width gives (1080 - 285) / 2 = 397. These
		// become the ratio width and height.
		int ratioWidth = (DeviceUtils.getDisplayWidth(mContext) - StringUtil.dip2px(mContext, 95)) / 2;
		holder.mUpRoundRatioImageView.setRatioWidth(ratioWidth);
		holder.mUpRoundRatioImageView.setRatioHeight(ratioHeight);
		// The length passed is the computed width, the same value given as the ratio width.
		holder.mUpRoundRatioImageView.setLength(ratioWidth);

		// The item is read here by position; getView never fetches it itself.
		PicassoUtilDelegate.loadImage(mContext, getItem(position).getHeadImgUrl(), holder.mUpRoundRatioImageView);
	}

	@TargetApi(17)
	private double getScreenSizeOfDevice2() {
		Point point = new Point();
		mMainActivity.getWindowManager().getDefaultDisplay().getRealSize(point);
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		double x = Math.pow(point.x / dm.xdpi, 2);
		double y = Math.pow(point.y / dm.ydpi, 2);
		BigDecimal bg = new BigDecimal(Math.sqrt(x + y));
		return bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
