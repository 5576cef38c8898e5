/*
 * Binds UserComment items to rows that show the purchase date, a display name, the content, the
 * purchase type and a horizontal strip of comment images. getView reuses recycled rows through a
 * holder in the view tag, and setData fills it. A fresh ImageAdapter is built for every binding,
 * so image rows never share adapter state.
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
import com.melrador.model.product.UserComment;
import com.melrador.ui.view.hlistview.HorizontalListView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.StringUtil;

/**
 * 用户评论adapter
 */
public class CommentAdapter extends AbsListAdapter<UserComment> {
	

	public CommentAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserComment item = getItem(position);
		if (item == null) {
			return null;
		}

		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_comments, null);
			vh = new ViewHolder();
			vh.mLevelImg = (ImageView) convertView.findViewById(R.id.iv_comment_level);
			vh.mCommentTime = (TextView) convertView.findViewById(R.id.tv_comment_time);
			vh.mUserName = (TextView) convertView.findViewById(R.id.tv_username);
			vh.mContent = (TextView) convertView.findViewById(R.id.tv_comment_content_text);
			vh.mCommentImg = (HorizontalListView) convertView.findViewById(R.id.lv_comment_img);
			vh.mPurchaseTime = (TextView) convertView.findViewById(R.id.tv_purchase_time);
			vh.mPurchaseType = (TextView) convertView.findViewById(R.id.tv_purchase_type);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		setData(vh, item);

		return convertView;
	}

	private void setData(ViewHolder vh, UserComment userComment) {
		vh.mCommentTime.setText(userComment.getBuyDate());
		// The nickname comes first; without one, the user name is used, masked when
		// StringUtil.isMobile accepts it.
		if(!TextUtils.isEmpty(userComment.getCustomerNickName())){
			vh.mUserName.setText(userComment.getCustomerNickName());
		} else {
			if(StringUtil.isMobile(userComment.getUserName())){
				// Keeps characters 0 to 2 and 7 to 10 with four asterisks between them, so the
				// name must be at least 11 characters long. For an 11-character name, only the
				// middle four characters are hidden.
				vh.mUserName.setText(userComment.getUserName().substring(0, 3) + "****" + userComment.getUserName().substring(7, 11));
			} else {
				vh.mUserName.setText(userComment.getUserName());
			}
		}		
		vh.mContent.setText(userComment.getContent());
		// The purchase date and type are written only when present; the date is also formatted
		// into the purchase_date string.
		if(userComment.getBuyDate() != null){
			vh.mPurchaseTime.setText(mContext.getString(R.string.purchase_date, userComment.getBuyDate()));
		}
		if(userComment.getType() != null){
			vh.mPurchaseType.setText(userComment.getType());
		}

		// The adapter is attached to the horizontal list before appendList fills it with this
		// comment's images.
		ImageAdapter adapter = new ImageAdapter(mContext);
		vh.mCommentImg.setAdapter(adapter);
		adapter.appendList(userComment.getImageList());

	}

	private class ViewHolder {
		ImageView mLevelImg;
		TextView mCommentTime;
		TextView mUserName;
		TextView mContent;
		HorizontalListView mCommentImg;
		TextView mPurchaseTime;
		TextView mPurchaseType;
	}

}
