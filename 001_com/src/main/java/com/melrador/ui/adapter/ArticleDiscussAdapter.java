/*
 * Binds article comments to rows of item_article_comments that show the display time, display user
 * name and comment text. getView inflates a row only when no recycled view is given and caches the
 * three text views in a ViewHolder kept as the tag. setData overwrites all three on every bind, so
 * no text from an earlier comment remains.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.comment.ArticleComment270;
import com.melrador.util.AbsListAdapter;

public class ArticleDiscussAdapter extends AbsListAdapter<ArticleComment270> {

    public ArticleDiscussAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArticleComment270 comment = getItem(position);
        if (comment == null) {
            return null;
        }
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_article_comments, null);
            holder = new ViewHolder();
            holder.mCommentTime = (TextView) convertView.findViewById(R.id.tv_comment_time);
            holder.mUserName = (TextView) convertView.findViewById(R.id.tv_username);
            holder.mContent = (TextView) convertView.findViewById(R.id.tv_comment_content_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setData(holder, comment);
        return convertView;
    }

    /**
     * Time and name come from the comment's own display getters, so their formatting is done there
     * and not in this adapter.
     */
    private void setData(ViewHolder holder, ArticleComment270 comment) {

        holder.mCommentTime.setText(comment.getDisplayTime());
        holder.mUserName.setText(comment.getDisplayUserName());
        holder.mContent.setText(comment.getComment());

    }


    /**
     * A non-static inner class, so each holder also refers to its adapter; it only caches the
     * row's three text views.
     */
    private class ViewHolder {
        TextView mCommentTime;
        TextView mUserName;
        TextView mContent;

    }
}
