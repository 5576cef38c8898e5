/*
 * Fills the rows of a user's consultation list with who asked, when, what they asked and any
 * reply. getView inflates item_user_consult only when no view is recycled and caches its four text
 * views in a ViewHolder held as the view's tag. It then hands the item to setData, which rewrites
 * every field on each bind.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.jpush.UserConsult;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.StringUtil;

/**
 * 我的软装咨询
 *
 */
public class ConsultAdapter extends AbsListAdapter<UserConsult> {

	public ConsultAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		UserConsult userConsult = getItem(position);

		// A missing item yields no view at all rather than an empty row.
		if (null == userConsult) {
			return null;
		}

		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_user_consult, null);
			ViewHolder holder = new ViewHolder();
			holder.mMobile = (TextView) convertView.findViewById(R.id.tv_mobile);
			holder.mDate = (TextView) convertView.findViewById(R.id.tv_consult_time);
			holder.mConsultContent = (TextView) convertView.findViewById(R.id.tv_consult_content);
			holder.mConsultBack = (TextView) convertView.findViewById(R.id.consult_back);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		setData(userConsult, holder);
		return convertView;
	}

	/**
	 * The name shown follows this priority: nickname, then a masked mobile number, then the raw
	 * user name. When all three are absent, mMobile is cleared.
	 */
	private void setData(UserConsult userConsult, ViewHolder holder) {

		if (!TextUtils.isEmpty(userConsult.getCustomerNickName())) {
			holder.mMobile.setText(userConsult.getCustomerNickName());
		} else if (StringUtil.isMobile(userConsult.getUserName())) {
			// Example: a user name of 13812345678 becomes 138****5678, keeping the first three
			// characters and the characters at indexes 7 to 10.
			holder.mMobile.setText(userConsult.getUserName().substring(0, 3) + "****"
				+ userConsult.getUserName().substring(7, 11));
		} else if (null != userConsult.getUserName()) {
			holder.mMobile.setText(userConsult.getUserName());
		} else {
			holder.mMobile.setText("");
		}

		// Date and content are cleared when null so a recycled row never shows the previous item's
		// text.
		if (null != userConsult.getCreateDate()) {
			holder.mDate.setText(userConsult.getCreateDate());
		} else {
			holder.mDate.setText("");
		}

		if (null != userConsult.getContent()) {
			holder.mConsultContent.setText(userConsult.getContent());
		} else {
			holder.mConsultContent.setText("");
		}

		// A null or empty reply hides the reply view; the other branch must set VISIBLE again
		// because a recycled row may still be GONE.
		if (null == userConsult.getReplyContent()
				|| userConsult.getReplyContent().length() == 0) {
			holder.mConsultBack.setVisibility(View.GONE);
		} else {
			holder.mConsultBack.setVisibility(View.VISIBLE);
			holder.mConsultBack.setText(userConsult.getReplyContent());
		}
	}

	private class ViewHolder {
		private TextView mMobile;
		private TextView mDate;
		private TextView mConsultContent;
		private TextView mConsultBack;
	}
}
