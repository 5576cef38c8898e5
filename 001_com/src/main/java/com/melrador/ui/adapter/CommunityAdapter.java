/*
 * Binds ExperienceStore items to rows that describe a community: head image, name, distance,
 * address, three count labels, an experience-shop badge and a nested list of activity labels.
 * getView inflates or reuses a row, and setData fills it. Each optional part is set to VISIBLE or
 * GONE on every binding, so a recycled row never keeps the visibility of the item it showed
 * before. The nested label list gets a new ExpActivityLabelAdapter whenever the store has labels.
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
import com.melrador.model.expshop.ExperienceStore;
import com.melrador.ui.view.CustomerListView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.ListUtil;
import com.squareup.picasso.PicassoUtilDelegate;

/**
 * 小区适配器
 */
public class CommunityAdapter extends AbsListAdapter<ExperienceStore> {

	public CommunityAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExperienceStore item = getItem(position);
		if (item == null) {
			return null;
		}
		
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_community, null);
			vh = new ViewHolder();
			vh.mHeadImage = (ImageView) convertView.findViewById(R.id.iv_head_img);
			vh.mHasExpShop = (ImageView) convertView.findViewById(R.id.label_has_expshop);
			vh.mName = (TextView) convertView.findViewById(R.id.tv_community_name);
			vh.mDistance = (TextView) convertView.findViewById(R.id.tv_distance);
			vh.mHouseCountLabel = (TextView) convertView.findViewById(R.id.label_house_count);
			vh.mModelCountLabel = (TextView) convertView.findViewById(R.id.label_model_count);
			vh.mCaseCountLabel = (TextView) convertView.findViewById(R.id.label_case_count);
			vh.mAddress = (TextView) convertView.findViewById(R.id.tv_community_address);
			vh.mActivityList = (CustomerListView) convertView.findViewById(R.id.lv_activity_label);

			convertView.setTag(vh);
		}
		else {
			vh = (ViewHolder) convertView.getTag();
		}

		setData(vh, item);

		return convertView;
	}

	private void setData(ViewHolder vh, ExperienceStore community) {
		// The image is loaded through PicassoUtilDelegate with a null third argument, and 87 and
		// 70 are passed as given.
		PicassoUtilDelegate.loadImage(mContext, community.getExpStoreImage(), null, vh.mHeadImage, 87, 70);

		if (community.getHasExpShop()) {
			vh.mHasExpShop.setVisibility(View.VISIBLE);
		}
		else {
			vh.mHasExpShop.setVisibility(View.GONE);
		}

		vh.mName.setText(community.getCommunityName());
		if(!TextUtils.isEmpty(community.getDistance())){
			vh.mDistance.setVisibility(View.VISIBLE);
			vh.mDistance.setText(community.getDistance());
		} else {
			vh.mDistance.setVisibility(View.GONE);
		}
		
		// A count of zero or below hides its label. Note the pairing: getHouseTypeCount fills the
		// house count label, and getHouseCount fills the model count label.
		if(community.getHouseTypeCount() > 0){
			vh.mHouseCountLabel.setVisibility(View.VISIBLE);
			vh.mHouseCountLabel.setText(mContext.getString(R.string.house_count, String.valueOf(community.getHouseTypeCount())));
		} else {
			vh.mHouseCountLabel.setVisibility(View.GONE);
		}
		
		if(community.getHouseCount() > 0){
			vh.mModelCountLabel.setVisibility(View.VISIBLE);
			vh.mModelCountLabel.setText(mContext.getString(R.string.model_count, String.valueOf(community.getHouseCount())));
		} else{
			vh.mModelCountLabel.setVisibility(View.GONE);
		}
		
		if(community.getCaseCount() > 0){
			vh.mCaseCountLabel.setVisibility(View.VISIBLE);
			vh.mCaseCountLabel.setText(mContext.getString(R.string.case_count, String.valueOf(community.getCaseCount())));
		} else {
			vh.mCaseCountLabel.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(community.getExpAddress())){
			vh.mAddress.setVisibility(View.VISIBLE);
			vh.mAddress.setText(community.getExpAddress());
		} else {
			vh.mAddress.setVisibility(View.GONE);
		}
		
		// ListUtil.isEmpty decides here; an empty label list hides the nested view instead of
		// binding an empty adapter.
		if(ListUtil.isEmpty(community.getActivityLabelList())){
			vh.mActivityList.setVisibility(View.GONE);
		} else {
			vh.mActivityList.setVisibility(View.VISIBLE);
			// A new adapter for each binding keeps one store's labels out of another store's
			// recycled row; its list is set to null before the labels are appended.
			ExpActivityLabelAdapter adapter = new ExpActivityLabelAdapter(mContext);
			vh.mActivityList.setAdapter(adapter);
			adapter.setDataList(null);
			adapter.appendList(community.getActivityLabelList());
		}
	}

	/**
	 * Holds the row's child views, found once when the row is inflated and reused through the view
	 * tag on later bindings.
	 */
	private class ViewHolder {
		ImageView mHeadImage;
		ImageView mHasExpShop;
		TextView mName;
		TextView mDistance;
		TextView mHouseCountLabel;
		TextView mModelCountLabel;
		TextView mCaseCountLabel;
		TextView mAddress;
		CustomerListView mActivityList;
	}

}
