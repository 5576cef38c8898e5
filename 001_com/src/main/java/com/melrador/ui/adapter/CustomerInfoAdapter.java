/*
 * Shows the people a user has invited, each row with avatar, mobile, invite status, time and
 * description. getView inflates list_item_customer only for new rows and caches its views in a
 * ViewHolder tag. setData then writes every field on each bind, clearing text fields whose value
 * is null so recycled rows do not show stale data.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.savemoney.CustomerInfo;
import com.melrador.ui.view.CircleImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.ViewUtil;
import com.squareup.picasso.PicassoUtilDelegate;

/**
 * 推客详情适配器
 *
 */
public class CustomerInfoAdapter extends AbsListAdapter<CustomerInfo> {
	
	/**
	 * Set to the same context given to super; inside this class every use of mContext reads this
	 * field, not the one from AbsListAdapter.
	 */
	private Context mContext;
	
	public CustomerInfoAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CustomerInfo customerInfo = getItem(position);

		if (null == customerInfo) {
			return null;
		}

		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_customer, null);
			ViewHolder holder = new ViewHolder();
			holder.mAvatarImg = (CircleImageView) convertView.findViewById(R.id.img_avatar);
			holder.mMobile = (TextView) convertView.findViewById(R.id.tv_mobile);
			holder.status = (TextView) convertView.findViewById(R.id.tv_invite_status);
			holder.inviteTime = (TextView) convertView.findViewById(R.id.tv_invite_time);
			holder.description = (TextView) convertView.findViewById(R.id.tv_description);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		setData(holder, customerInfo);
		return convertView;
	}

	private void setData(ViewHolder holder, CustomerInfo customerInfo) {
		// The avatar is requested on every bind with R.drawable.default_img passed alongside the
		// URL, so a recycled row starts a request for its new item's avatar.
		PicassoUtilDelegate.loadImageWithNoFade(mContext,customerInfo.getAvatar(),
				null, R.drawable.default_img, holder.mAvatarImg);
		if (null != customerInfo.getMobile()) {
			holder.mMobile.setText(customerInfo.getMobile());
		} else {
			holder.mMobile.setText("");
		}
		// A null or 0 status clears the status label. Status 3 and any other non-zero
		// value both show the "failed" text.
		if (null != customerInfo.getStatus() && customerInfo.getStatus() != 0) {
			switch (customerInfo.getStatus()) {
			case 1:
				holder.status.setText(R.string.already_invite);
				break;
			case 2:
				holder.status.setText(R.string.add_success);
				break;
			case 3:
				holder.status.setText(R.string.add_failed);
				break;
			default:
				holder.status.setText(R.string.add_failed);
				break;
			}
			// The status colour is set only in this branch, from the raw status value; a cleared
			// status leaves the text colour the row already had.
			ViewUtil.setInviteColor(mContext, holder.status, customerInfo.getStatus());
		} else {
			holder.status.setText("");
		}
		if (null != customerInfo.getDate()) {
			holder.inviteTime.setText(customerInfo.getDate());
		} else {
			holder.inviteTime.setText("");
		}
		if (null != customerInfo.getDesc()) {
			holder.description.setText(customerInfo.getDesc());
		} else {
			holder.description.setText("");
		}
	}

	private class ViewHolder {
		private CircleImageView mAvatarImg;
		private TextView mMobile;
		private TextView inviteTime, status, description;
	}
}
