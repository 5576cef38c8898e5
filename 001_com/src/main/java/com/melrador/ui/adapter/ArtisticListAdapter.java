/*
 * Binds each DnaComment to an item_dna_comment row. getView either reuses a recycled row or
 * inflates a new one, keeping its child views in a ViewHolder stored as the view's tag. setData
 * then fills in the avatar, nickname, time and text. Each reply in the comment's reply list gets
 * its own inflated dna_reply_comment view, which is appended to the row's reply container with a
 * reply icon and an orange prefix in front of the reply text. The isShow flag, fixed at
 * construction, decides whether setData turns the divider on.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.home.CommentReply;
import com.melrador.model.home.DnaComment;
import com.melrador.ui.view.CircleImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.ListUtil;
import com.melrador.util.MyImageSpan;
import com.squareup.picasso.PicassoUtilDelegate;

import java.util.List;

/**
 * 艺术列表Adapter
 */
public class ArtisticListAdapter extends AbsListAdapter<DnaComment> {
    /**
     * When true, setData makes the divider visible on every row it binds. When false, setData
     * never touches the divider's visibility.
     */
    private boolean isShow = false;

    public ArtisticListAdapter(Context context, boolean isShow) {
        super(context);
        this.isShow = isShow;
    }

    /**
     * Leaves isShow at false, so the divider keeps whatever visibility it already has.
     */
    public ArtisticListAdapter(Context context) {
        super(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final DnaComment data = getItem(position);

        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once into a new holder. Otherwise the holder saved in the tag is
        // reused and the lookups are skipped.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dna_comment, null);

            viewHolder.mCircleImageView = (CircleImageView) convertView.findViewById(R.id.iv_user_avatar);
            viewHolder.mNickName = (TextView) convertView.findViewById(R.id.tv_nick_name);
            viewHolder.mCreateTime = (TextView) convertView.findViewById(R.id.tv_create_time);
            viewHolder.mContent = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.mView = (View) convertView.findViewById(R.id.view_divider);
            viewHolder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_reply);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        setData(data, viewHolder);

        return convertView;
    }

    private void setData(DnaComment data, ViewHolder viewHolder) {

        // A recycled row still carries the reply views of the comment it showed before. Without
        // this step, replies would pile up across items.
        viewHolder.mLinearLayout.removeAllViews();//防止复用

        if (isShow) {
            viewHolder.mView.setVisibility(View.VISIBLE);
        }

        // A null or empty avatar URL sets the default avatar drawable directly, so a recycled row
        // does not keep the previous user's picture.
        if (!TextUtils.isEmpty(data.getUserHeadImgUrl())) {

            PicassoUtilDelegate.loadImageWithNoFade(mContext, data.getUserHeadImgUrl(), null, R.drawable.icon_avatar_default, viewHolder.mCircleImageView);

        } else {
            viewHolder.mCircleImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_avatar_default));
        }


        viewHolder.mNickName.setText(data.getUserNickName());
        viewHolder.mCreateTime.setText(data.getCreateTimeDesc());
        viewHolder.mContent.setText(data.getContent());

        List<CommentReply> list = data.getCommentReplyList();
        // With no replies the container is hidden. Otherwise it is shown and one view is added per
        // reply, in list order.
        if (!ListUtil.isEmpty(list)) {

            viewHolder.mLinearLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < list.size(); i++) {

                View view = LayoutInflater.from(mContext).inflate(R.layout.dna_reply_comment, null);

                TextView reply = (TextView) view.findViewById(R.id.tv_nick_name);
                // The prefix is a placeholder character, a space and a four-character name,
                // followed by " : " and the reply text. The icon span later covers index 0, and
                // indices 0 to 5 are colored.
                String src = "示 示例家居 : " + list.get(i).getContent();


                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(src);

                // Fetched inside the loop, so each reply's span gets its own drawable instance
                // with its own bounds.
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_dna_reply);

                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 注意这一步，必须设置图片的大小，否则不显示图片


                //将图片放在下标为0的位置
                spanBuilder.setSpan(new MyImageSpan(drawable), 0, 1, 1);

                //前6个字符改为橘色
                spanBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.art_orange)), 0, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                reply.setText(spanBuilder);

                // Each reply view is added below the previous one in the container.
                viewHolder.mLinearLayout.addView(view);
            }

        } else {

            viewHolder.mLinearLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Caches the row's child views so findViewById runs only when the row is first inflated.
     */
    static class ViewHolder {
        CircleImageView mCircleImageView;
        TextView mNickName;
        TextView mCreateTime;
        TextView mContent;
        LinearLayout mLinearLayout;
        View mView;
    }
}
