/*
 * Shows each consultation as a question paired with its reply. getView inflates item_consult_reply
 * for new rows and stores the looked-up views in a ViewHolder tag for reuse. setData writes the
 * question and reply text on every bind.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.jpush.UserConsult;
import com.melrador.util.AbsListAdapter;

/**
 * 问题回复
 *
 */
public class ConsultReplyAdapter extends AbsListAdapter<UserConsult> {

	public ConsultReplyAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserConsult userConsult = getItem(position);

		if (null == userConsult) {
			return null;
		}

		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_consult_reply, null);
			ViewHolder holder = new ViewHolder();
			holder.mCustomerAvatar = (ImageView) convertView.findViewById(R.id.iv_customer_avatar);
			holder.mIhomeAvatar = (ImageView) convertView.findViewById(R.id.iv_aijia_avatar);
			holder.mQuestion = (TextView) convertView.findViewById(R.id.tv_question);
			holder.mReply = (TextView) convertView.findViewById(R.id.tv_aijia_reply);
			convertView.setTag(holder);
		}

		// Both freshly inflated and recycled rows reach this point with a tag, because the tag is
		// set right after inflation.
		ViewHolder holder = (ViewHolder) convertView.getTag();

		// setData runs on every call, so each bind overwrites the text left by the row's previous
		// item.
		setData(holder, userConsult);
		return convertView;
	}

	/**
	 * The question text is always set, even when it is null. The reply is cleared when it is null,
	 * so a recycled row does not keep its earlier reply text.
	 */
	private void setData(ViewHolder holder, UserConsult userConsult) {
		holder.mQuestion.setText(userConsult.getContent());
		if (null != userConsult.getReplyContent()) {
			holder.mReply.setText(userConsult.getReplyContent());
		} else {
			holder.mReply.setText("");
		}
	}

	private class ViewHolder {
		private ImageView mCustomerAvatar;
		private ImageView mIhomeAvatar;
		private TextView mQuestion;
		private TextView mReply;
	}
}
