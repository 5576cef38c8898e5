/*
 * Binds art subjects to rows showing a banner image, title and subtitle. Tapping a row sends a
 * tracker event and opens the web screen at the subject's link, titled with the subject. Rows
 * reuse a view holder kept in the view's tag.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.art.ArtSubjectResponse;
import com.melrador.ui.activity.common.WebActivity;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.DeviceUtils;
import com.melrador.util.GATracker;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.PicassoUtilDelegate;

/**
 * 艾微店更多选题adapter
 */
public class AiStoreMoreAdapter extends AbsListAdapter<ArtSubjectResponse.ArtSubjectListBean> {

	/**
	 * Created on the first tap and then reused by later taps on every row.
	 */
	private GATracker mGATracker;
	public AiStoreMoreAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		final ArtSubjectResponse.ArtSubjectListBean item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ai_store_subject, null);
			holder.mRatioImageView = (RatioImageView)convertView.findViewById(R.id.ai_store_ima_one);
			holder.mTextViewTitle = (TextView)convertView.findViewById(R.id.tv_title_one);
			holder.mTextViewDesc = (TextView)convertView.findViewById(R.id.tv_desc_one);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setData(item,holder);
		// Replaced on every bind so a reused row opens the subject it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (mGATracker == null) {
					mGATracker = new GATracker(mContext);
				}
				mGATracker.sendTracker();
				Intent intent = new Intent(mContext, WebActivity.class);
				intent.putExtra("url", item.getSkipUrl());
				// NEW_TASK lets the start succeed when mContext is not an activity, which Android
				// requires for starting activities from other contexts.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The title extra is a path-like label with the subject title inside square
				// brackets.
				intent.putExtra("title", "/艺术品专题详情-["+item.getSubjectTitle()+"]");//title中代替网页的title
				mContext.startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return convertView;
	}

	private void setData(ArtSubjectResponse.ArtSubjectListBean item, ViewHolder holder) {
		// The banner length is the display width less whatever dip2px returns for 20, and is set
		// before the image load is requested.
		holder.mRatioImageView.setLength(DeviceUtils.getDisplayWidth(mContext) -StringUtil.dip2px(mContext,20));
		PicassoUtilDelegate.loadImage(mContext, item.getBannerUrl(), holder.mRatioImageView);
		holder.mTextViewTitle.setText(item.getSubjectTitle());
		holder.mTextViewDesc.setText(item.getSubjectSubTitle());
	}

	static class ViewHolder {
		RatioImageView mRatioImageView; // 图片
		TextView mTextViewTitle; // 小标题
		TextView mTextViewDesc; // 副标题
	}
}
