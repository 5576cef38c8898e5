package com.melrador.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.jpush.Message;
import com.melrador.model.jpush.PushExtra;
import com.melrador.ui.view.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoUtilDelegate;
import com.squareup.picasso.Transformation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    public static final int STATE_NONE = 0;

    public static final int STATE_READ = 1;

    private Context mContext;
    List<Message> messageList;
    private int state = STATE_NONE;

    public MessageAdapter(Context context, int state) {
        mContext = context;
        this.state = state;
    }

    public void setMessageList(List<Message> msgList) {
        this.messageList = msgList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows before setMessageList is called.
        return messageList == null ? 0 : messageList.size();
    }

    @Override
    public Message getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Message item = getItem(position);
        if (item == null) {
            return null;
        }

        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.all_message_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mMsgImg = (ImageView)convertView.findViewById(R.id.iv_message_image);
            viewHolder.mMsgTitle = (TextView)convertView.findViewById(R.id.tv_message_title);
            viewHolder.mMsgTime = (TextView)convertView.findViewById(R.id.tv_message_time);
            viewHolder.mMsgContent = (TextView)convertView.findViewById(R.id.tv_message);
            viewHolder.mRightHint = (ImageView)convertView.findViewById(R.id.right_hint_img);
            viewHolder.mRightHintCount = (TextView)convertView.findViewById(R.id.right_hint_img2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        setData(viewHolder, item);

        return convertView;
    }

    private void setData(ViewHolder viewHolder, Message item) {
        PushExtra pushExtra = item.getMsgExtra();
        // getMsgType must be non-null. -10, -20 and -30 use local icons, and -30 also hides the
        // time. 23 loads a round avatar. Any other type loads msgImg.
        if (pushExtra.getMsgType().intValue() == -10) {
            viewHolder.mMsgTime.setVisibility(View.VISIBLE);
            viewHolder.mMsgImg.setImageResource(R.drawable.icon_login);
        } else if (pushExtra.getMsgType().intValue() == -20) {
            viewHolder.mMsgTime.setVisibility(View.VISIBLE);
            viewHolder.mMsgImg.setImageResource(R.drawable.icon_complete_infor);
        } else if (pushExtra.getMsgType().intValue() == -30) {
            viewHolder.mMsgTime.setVisibility(View.GONE);
            viewHolder.mMsgImg.setImageResource(R.drawable.icon_system_alert);
        } else if (pushExtra.getMsgType().intValue() == 23) {
            viewHolder.mMsgTime.setVisibility(View.VISIBLE);//有时间

            if (!TextUtils.isEmpty(pushExtra.getMsgImg())) {
                // The oval transform crops the image to a circle. The same user icon is shown
                // while loading and on failure.
                Transformation transformation = new RoundedTransformationBuilder()
                        .oval(true)
                        .build();
                Picasso.with(mContext)
                        .load(pushExtra.getMsgImg())
                        .placeholder(R.drawable.icon_life_user)
                        .error(R.drawable.icon_life_user)
                        .fit()
                        .transform(transformation)
                        .into(viewHolder.mMsgImg);
            } else {
                viewHolder.mMsgImg.setImageResource(R.drawable.icon_life_user);
            }

        } else {
            PicassoUtilDelegate.loadImage(mContext, pushExtra.getMsgImg(), viewHolder.mMsgImg);
        }


        viewHolder.mMsgTitle.setText(pushExtra.getMsgTitle());

        Long time = pushExtra.getCreateTime();
        // The label depends on the distance from start S. Up to 24 h after S gives HH:mm, e.g.
        // S+3h. Up to 24 h before S, including S itself, gives "yesterday", e.g. S-5h. More than 1
        // and less than 6 days before gives a weekday, e.g. S-3d. Anything else, including exactly
        // 24 h before, gives yyyy-MM-dd. The millisecond constants stay within int range
        // (518,400,000 at most).
        if (time - getStartTime() < 24 * 60 * 60 * 1000 && time - getStartTime() > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            viewHolder.mMsgTime.setText(sdf.format(time));
        } else if (getStartTime() >= time && getStartTime() - time < 24 * 60 * 60 * 1000) {
            viewHolder.mMsgTime.setText(R.string.yesterday);
        } else if (getStartTime() - time > 24 * 60 * 60 * 1000 && getStartTime() - time < 24 * 60 * 60 * 1000 * 6) {
            viewHolder.mMsgTime.setText(getWeekOfDate(time));
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            viewHolder.mMsgTime.setText(sdf.format(time));
        }
        viewHolder.mMsgContent.setText(pushExtra.getMsgContent());

        // Null or 0 hides both hints. 1 shows only the dot image. More than 1 shows only the count
        // text.
        if (pushExtra.getUnReadCount() == null || pushExtra.getUnReadCount().intValue() == 0) {
            viewHolder.mRightHint.setVisibility(View.GONE);
            viewHolder.mRightHintCount.setVisibility(View.GONE);
        } else if (pushExtra.getUnReadCount().intValue() == 1) {
            viewHolder.mRightHint.setVisibility(View.VISIBLE);
            viewHolder.mRightHintCount.setVisibility(View.GONE);
        } else if (pushExtra.getUnReadCount().intValue() > 1) {
            viewHolder.mRightHint.setVisibility(View.GONE);
            viewHolder.mRightHintCount.setVisibility(View.VISIBLE);
            viewHolder.mRightHintCount.setText(String.valueOf(pushExtra.getUnReadCount()));
        }
    }

    /**
     * Today at 00:00.
     */
    private Long getStartTime() {
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        return todayStart.getTime().getTime();
    }

    private static class ViewHolder {
        private ImageView mMsgImg;
        private TextView mMsgTitle;
        private TextView mMsgTime;
        private TextView mMsgContent;
        private ImageView mRightHint;
        private TextView mRightHintCount;
    }

    /**
     * Returns a string resource id, not text. DAY_OF_WEEK runs from 1 (Sunday) to 7, so
     * subtracting 1 indexes the array starting at sun.
     */
    public static int getWeekOfDate(Long time) {
        int[] weekOfDays = {R.string.sun, R.string.mon, R.string.tue, R.string.wed, R.string.thu, R.string.fri, R.string.sat};
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekOfDays[w];
    }
}
