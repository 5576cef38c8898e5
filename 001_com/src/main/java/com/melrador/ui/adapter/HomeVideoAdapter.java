/*
 * Lays out home video entries as rows showing a cover image and the video name. getView inflates a
 * row or reuses one with its ViewHolder. On every bind it sizes the image and the surrounding
 * layout from the screen width before loading the cover.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.home.product.HomeVideoResponse;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.DeviceUtils;
import com.melrador.util.StringUtil;
import com.squareup.picasso.PicassoUtilDelegate;

public class HomeVideoAdapter extends AbsListAdapter<HomeVideoResponse.VideoListBean> {

	public HomeVideoAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HomeVideoResponse.VideoListBean banner = getItem(position);
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_video,null);
			holder.mHeadImg = (RatioImageView)convertView.findViewById(R.id.iv_first_video);
			holder.mDesc = (TextView)convertView.findViewById(R.id.tv_desc);
			holder.mRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.rl_view);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}

		//根据设备分辨率设置view的高宽
		holder.mHeadImg.setLength((DeviceUtils.getDisplayWidth(mContext)-StringUtil.dip2px(mContext, 36.0f)) / 2);
		//封面图
		PicassoUtilDelegate.loadImage(mContext, banner.getHeadImgUrl(), holder.mHeadImg);
		//题目描述
		holder.mDesc.setText(banner.getName());
		ViewGroup.LayoutParams params = holder.mRelativeLayout.getLayoutParams();
		// Uses the same width less 36dp, but divided by three. With the numbers above the height
		// is 972/3 = 324 pixels.
		params.height = (DeviceUtils.getDisplayWidth(mContext)-StringUtil.dip2px(mContext, 36.0f)) / 3;
		holder.mRelativeLayout.setLayoutParams(params);
		return convertView;
	}
	static class ViewHolder {
		RatioImageView mHeadImg;
		TextView mDesc;
		RelativeLayout mRelativeLayout;
	}
}
