/*
 * Binds room image entries to a RecyclerView. Position 0 uses the header layout and every other
 * position uses the item layout; both show an image loaded by PicassoImageLoader and the room
 * name. The adapter itself is the click listener of each inflated item view. onBindViewHolder
 * stores the position in the view's tag, and onClick reads it back and passes the view and the
 * position to mOnItemClickListener when one is set.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrador.R;
import com.melrador.model.home.HttpHomeDnaDetailResponse;
import com.melrador.tilibrary.PicassoImageLoader;
import com.melrador.util.RecycleAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ImaRecycleAdapter extends RecycleAdapter<HttpHomeDnaDetailResponse.ImgListBean> implements
		View.OnClickListener {

	/**
	 * The two view type values only need to differ. getItemViewType returns them and
	 * onCreateViewHolder switches on them.
	 */
	private static final int TYPE_NORMAL = 1000;
	private static final int TYPE_HEADER = 2000;
	/**
	 * mHeadView and mScrollView each keep only the latest view inflated for their type.
	 */
	private View mHeadView;
	private View mScrollView;

	public ImaRecycleAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_HEADER) {
			mHeadView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.header, null);
			mHeadView.setOnClickListener(this);
			return new HeaderViewHolder(mHeadView);
		} else {
			mScrollView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item, null);
			mScrollView.setOnClickListener(this);
			return new ScrollViewHolder(mScrollView);
		}
	}

	/**
	 * The header image comes from dna_header, while ScrollViewHolder uses tv_home_ima. Both
	 * holders read tv_home_type for the room name.
	 */
	private class HeaderViewHolder extends RecyclerView.ViewHolder {
		public ImageView mHeadView;
		public TextView mTvType;

		public HeaderViewHolder(View view) {
			super(view);
			mHeadView = (ImageView) view.findViewById(R.id.dna_header);
			mTvType = (TextView) view.findViewById(R.id.tv_home_type);
			
		}
	}

	private class ScrollViewHolder extends RecyclerView.ViewHolder {
		public ImageView mHeadView;
		public TextView  mTvType;

		public ScrollViewHolder(View view) {
			super(view);
			mHeadView = (ImageView) view.findViewById(R.id.tv_home_ima);
			mTvType=(TextView)view.findViewById(R.id.tv_home_type);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		HttpHomeDnaDetailResponse.ImgListBean imgListBean= getItem(position);
		if (holder instanceof HeaderViewHolder) {//头部
			// The tag is set on every bind because recycled views move between positions, and
			// onClick casts this tag to Integer.
			holder.itemView.setTag(position);
			String url=imgListBean.getImgUrl();
			HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
		    PicassoImageLoader.displayImage(url,headerHolder.mHeadView);

		    String roomName= imgListBean.getRoomName();
			headerHolder.mTvType.setText(roomName);
			
		} else if (holder instanceof ScrollViewHolder) {//里面
			holder.itemView.setTag(position);
			ScrollViewHolder scrollHolder = (ScrollViewHolder) holder;
			String roomName=imgListBean.getRoomName();
			scrollHolder.mTvType.setText(roomName);
			String url=imgListBean.getImgUrl();
			PicassoImageLoader.displayImage(url,scrollHolder.mHeadView);
		}
	}
	
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		if(null != mOnItemClickListener) {
			// The position is the one written into the tag by the view's latest bind.
			mOnItemClickListener.onItemClick(view, (Integer) view.getTag()); 
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);

	}

	@Override
	public int getItemViewType(int position) {
		// Only the first item is a header, so a list of one item shows just the header.
		if (position == 0) {
			return TYPE_HEADER;
		} else {
			return TYPE_NORMAL;
		}
	}
}
