/*
 * Builds reply rows for a list of CommentReply items, each shown as one styled line of text.
 * getView reuses rows through the ViewHolder kept in the view tag. It then puts a fixed label in
 * front of the reply content, swaps the label's first character for an icon, and colours the
 * opening characters.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.home.CommentReply;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.MyImageSpan;

/**
 * 填写DNA分享回复的adapter
 */
public class DnaReplyAdapter extends AbsListAdapter<CommentReply> {

    public DnaReplyAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentReply info = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.dna_reply_comment, null);
            holder.mNIckName = (TextView) convertView.findViewById(R.id.tv_nick_name);
            holder.mContent = (TextView) convertView.findViewById(R.id.tv_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // the first character is replaced by the reply icon
        String scrStr = "栖 栖木家居 : " + info.getContent();
        SpannableStringBuilder builder = new SpannableStringBuilder(
                scrStr);
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_dna_reply);
        // Bounds must be set before the drawable goes into the span; with zero bounds it has no
        // size and draws nothing.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        builder.setSpan(new MyImageSpan(drawable), 0, 1, 1);
        // The colour covers indices 0 to 5: the icon, the space and the four-character name. The
        // separator and the reply content keep the default text colour.
        builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.art_orange))
                , 0, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.mContent.setText(builder);
        return convertView;
    }

    static class ViewHolder {

        TextView mNIckName;
        TextView mContent;

    }
}
