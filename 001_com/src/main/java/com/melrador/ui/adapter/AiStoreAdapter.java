/*
 * Binds art works to list rows that show a square image of half the screen width, plus name,
 * category and price; tapping a row opens the detail screen for that art work's id. Views are
 * looked up once per inflated row and kept in a holder stored as the view's tag, so recycled rows
 * skip the lookups.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.home.ArtWork;
import com.melrador.ui.activity.art.ArtWorkDetailActivity;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.DeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.PicassoUtilDelegate;

import java.text.DecimalFormat;

/**
 * 艾微店adapter
 */
public class AiStoreAdapter extends AbsListAdapter<ArtWork> {

	/**
	 * Default-pattern formatter for the default locale, used to turn the price into text before it
	 * fills the yuan string resource.
	 */
	private DecimalFormat mDf = new DecimalFormat();

	public AiStoreAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		final ArtWork artWork = getItem(position);
		if (artWork == null) {
			return null;
		}
		AiStoreViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new AiStoreViewHolder();
			// Inflated without a parent, so the layout's root layout params are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.items_life_art_home, null);
			convertView.setFocusable(true);

			viewHolder.mImageView = (RatioImageView) convertView.findViewById(R.id.im_life_art);
			viewHolder.mAddress = (TextView) convertView.findViewById(R.id.tv_life_art_address);//名称
			viewHolder.mType = (TextView) convertView.findViewById(R.id.tv_life_art_type);//品类
			viewHolder.mPrice = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.mLifeArtIcon = (ImageView) convertView.findViewById(R.id.iv_life_art_icon);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AiStoreViewHolder) convertView.getTag();
		}
		// The listener is set on every bind, not only when the row is inflated, so a recycled row
		// opens the art work it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ArtWorkDetailActivity.class);
				intent.putExtra("extra_string", artWork.getArtWorkId());
				mContext.startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		setData(viewHolder, artWork);
		return convertView;
	}

	private void setData(AiStoreViewHolder viewHolder, ArtWork artWork) {
		// The image is requested at half the display width in both dimensions, and the ratio view
		// gets the same length; on a 1080-pixel-wide display that is 540.
		PicassoUtilDelegate.loadImage(mContext, artWork.getHeadImgObj().getSmallImage(), null, viewHolder.mImageView, DeviceUtils.getDisplayWidth(mContext)/2, DeviceUtils.getDisplayWidth(mContext)/2);
		viewHolder.mImageView.setLength(DeviceUtils.getDisplayWidth(mContext)/2);
		// Empty names and categories set empty text explicitly so a recycled row does not keep the
		// previous item's text.
		if (!TextUtils.isEmpty(artWork.getName())) {
			viewHolder.mAddress.setText(artWork.getName());
		} else {
			viewHolder.mAddress.setText("");
		}
		if (!TextUtils.isEmpty(artWork.getCategory())) {
			viewHolder.mType.setText(artWork.getCategory());
		} else {
			viewHolder.mType.setText("");
		}
		viewHolder.mPrice.setText(mContext.getString(R.string.yuan, mDf.format(artWork.getPrice())));
	}

	static class AiStoreViewHolder {
		RatioImageView mImageView;//单个艺术品图片
		TextView mAddress;//名称
		TextView mType;//品类
		TextView mPrice;//价格
		ImageView mLifeArtIcon;//收藏图标
	}
}
