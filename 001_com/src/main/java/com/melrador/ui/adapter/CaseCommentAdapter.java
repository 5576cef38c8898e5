/*
 * Lists UserComment entries as item_case_comments rows with time, author and content, reusing rows
 * through the tagged ViewHolder. The author shown is the customer nickname when present. Otherwise
 * it is the user name, masked in the middle when StringUtil.isMobile accepts it.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.UserComment;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.StringUtil;

public class CaseCommentAdapter extends AbsListAdapter<UserComment> {

    public CaseCommentAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UserComment data = getItem(position);

        // A null item yields a null view.
        if (data == null) {
            return null;
        }

        ViewHolder mHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_case_comments, null);
            mHolder = new ViewHolder();
            mHolder.mCommentTime = convertView.findViewById(R.id.tv_comment_time);
            mHolder.mUserName = convertView.findViewById(R.id.tv_username);
            mHolder.mContent = convertView.findViewById(R.id.tv_comment_content_text);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        setData(mHolder, data);

        return convertView;
    }

    private void setData(ViewHolder holder, UserComment data) {
        holder.mCommentTime.setText(data.getCreateTime());
        if (!TextUtils.isEmpty(data.getCustomerNickName())) {
            holder.mUserName.setText(data.getCustomerNickName());
        } else {
            // When isMobile accepts the name, the first three characters and those at indices 7 to
            // 10 are kept around four asterisks, so 12345678901 becomes 123****8901. The name must
            // be at least 11 characters long, or substring throws.
            if (StringUtil.isMobile(data.getUserName())) {
                holder.mUserName.setText(data.getUserName().substring(0, 3) +
                        "****" + data.getUserName().substring(7, 11));
            } else {
                holder.mUserName.setText(data.getUserName());
            }
        }
        holder.mContent.setText(data.getContent());
    }

    private class ViewHolder {
        TextView mCommentTime;
        TextView mUserName;
        TextView mContent;
    }
}
