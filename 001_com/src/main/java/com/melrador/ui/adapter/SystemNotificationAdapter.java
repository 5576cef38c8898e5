/*
 * Shows system push messages in a list, one row per Message, with a title, a relative date label
 * and the message body. getView recycles rows through a ViewHolder kept in the view tag, and
 * setData fills that holder from the message's PushExtra. The date label compares the message's
 * creation time with the start of today from getStartTime. A body containing the steward phrase
 * gets a span over part of that phrase.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrador.R;
import com.melrador.model.jpush.Message;
import com.melrador.model.jpush.PushExtra;
import com.melrador.ui.widget.textSpan.AiStewardSpan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @desc: 系统消息adapter
 */
public class SystemNotificationAdapter extends BaseAdapter {
    /**
     * Replaced wholesale by setMessageList, which keeps the passed list by reference; getCount
     * treats a null list as empty.
     */
    protected List<Message> mDataList = new ArrayList<>();
    protected LayoutInflater mLayoutInflater;
    public SimpleDateFormat mSimpleDateFormat_YYYY_MM_DD = new SimpleDateFormat("yyyy-MM-dd");
    public SimpleDateFormat mSimpleDateFormat_HH_MM = new SimpleDateFormat("HH:mm");
    public SystemNotificationAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setMessageList(List<Message> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Message getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Message item = mDataList.get(position);
        if(item == null){
            return null;
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_item_time_line_notification, null);
            holder = new ViewHolder();
            holder.assignViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setData(holder, item);
        return convertView;
    }

    /**
     * Returns without touching the row when the extra is null, so a recycled row then keeps the
     * texts bound to it before.
     */
    private void setData(ViewHolder holder, @NonNull Message item) {
        PushExtra msgExtra = item.getMsgExtra();
        if (msgExtra == null) {
            return;
        }
        holder.textTitle.setText(msgExtra.getMsgTitle());
        Long createTime = msgExtra.getCreateTime();
        // Buckets by distance from today's midnight S: after S and under 24h later gives HH:mm;
        // from 24h before S up to S gives yesterday; between 24h and 6 days before gives the
        // weekday; anything else gives yyyy-MM-dd. Example with S at 00:00 today: 09:30 today
        // shows "09:30", 15:00 yesterday shows yesterday, three days ago shows its weekday.
        if (createTime - getStartTime() < 24*60*60*1000&&createTime - getStartTime() > 0) {
            holder.textDate.setText(mSimpleDateFormat_HH_MM.format(createTime));
        } else if (getStartTime() >= createTime && getStartTime() - createTime < 24*60*60*1000){
            holder.textDate.setText(R.string.yesterday);
        } else if (getStartTime() - createTime > 24*60*60*1000 && getStartTime() - createTime < 6*24*60*60*1000){
            holder.textDate.setText(getWeekOfDate(createTime));
        } else {
            holder.textDate.setText(mSimpleDateFormat_YYYY_MM_DD.format(createTime));
        }
        String msgContent = msgExtra.getMsgContent();
        int index = msgContent.indexOf("联系艾管家");
        if(index == -1){
            holder.textMessage.setText(msgContent);
        }else {
            // Everything after the phrase is handed to the span, then removed from the displayed
            // text. Example: "请联系艾管家123" gives index=1, aiStr="123" and shown text "请联系艾管家".
            String aiStr = msgContent.substring(index+"联系艾管家".length());
            String contentSpanStr = msgContent.substring(0, index+"联系艾管家".length());
            SpannableString contentSpan = new SpannableString(contentSpanStr);
            AiStewardSpan contentClickSpan = new AiStewardSpan(mLayoutInflater.getContext(), aiStr);
            // The span starts two characters into the phrase, so it covers only its last three
            // characters, 艾管家, and not the leading 联系.
            contentSpan.setSpan(contentClickSpan, index + 2, index+"联系艾管家".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod lets the TextView pass taps to clickable spans, and the
            // transparent highlight keeps the tapped range from being tinted.
            holder.textMessage.setMovementMethod(LinkMovementMethod.getInstance());
            holder.textMessage.setHighlightColor(Color.TRANSPARENT);
            holder.textMessage.setText(contentSpan);
        }
    }

    private static class ViewHolder {
        protected TextView textTitle, textDate, textMessage;
        protected View viewPress;

        public void assignViews(View view) {
            textTitle = (TextView) view.findViewById(R.id.text_title);
            textDate = (TextView) view.findViewById(R.id.text_date);
            textMessage = (TextView) view.findViewById(R.id.text_message);
            viewPress = view.findViewById(R.id.view_press);
        }
    }
    /**
     * Midnight of the current day in local time, reached by setting today to 12:00:00.000 and
     * subtracting twelve hours.
     */
    private Long getStartTime() {
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 12);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        return todayStart.getTime().getTime()-12*60*60*1000;
    }

    /**
     * Maps a timestamp to a weekday string resource: Calendar.DAY_OF_WEEK runs from 1 (Sunday) to
     * 7 (Saturday), so subtracting one indexes the array that starts with sun; a Wednesday gives 4
     * and so R.string.wed.
     */
    public static int getWeekOfDate(Long time) {
        int[] weekDays = {R.string.sun,R.string.mon, R.string.tue, R.string.wed, R.string.thu, R.string.fri, R.string.sat};
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return  weekDays[w];
    }
}
