/*
 * Shows pushed case entries with a title, a relative creation time, a picture and optional text.
 * setData compares each createTime with today's local midnight from getStartTime to pick one of
 * four time labels. getWeekOfDate turns a timestamp into a weekday string resource id for the
 * third label.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.jpush.PushCase;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.AbsListAdapter;
import com.squareup.picasso.PicassoUtilDelegate;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PushCaseAdapter extends AbsListAdapter<PushCase> {

	/**
	 * One day in milliseconds, 86,400,000, used for every range check against midnight.
	 */
	private static final long ONEDAY = 24 * 60 * 60 * 1000L;

	public PushCaseAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PushCase pushCase = getItem(position);
		if (pushCase == null)
			return null;
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_push_case, null);
			mHolder = new ViewHolder();
			mHolder.mTitle = (TextView) convertView.findViewById(R.id.tv_title);
			mHolder.mCreateTime = (TextView) convertView.findViewById(R.id.tv_create_time);
			mHolder.mHeadImg = (RatioImageView) convertView.findViewById(R.id.iv_head_img);
			mHolder.mInfo = (TextView) convertView.findViewById(R.id.tv_case_info);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		setData(mHolder, pushCase);
		return convertView;
	}

	private void setData(ViewHolder mHolder, PushCase pushCase) {
		// 标题
		mHolder.mTitle.setText(pushCase.getCaseName());

		// 创建时间
        SimpleDateFormat format;
        // createTime is a Long, so a null value would throw when it is unboxed in the comparisons
        // below.
        Long createTime = pushCase.getCreateTime();
        // If the time falls after today's midnight and less than a day after it, only the clock
        // time is shown, for example "14:05".
        if (createTime - getStartTime() < ONEDAY && createTime - getStartTime() > 0) {
        	format = new SimpleDateFormat("HH:mm");
        	String time = format.format(createTime);
        	mHolder.mCreateTime.setText(time);
            
        } else if (getStartTime() >= createTime && getStartTime() - createTime < ONEDAY) {
        	// If the time falls at or before today's midnight and within one day before it, the
        	// yesterday string is shown.
        	mHolder.mCreateTime.setText(R.string.yesterday);
            
        } else if (getStartTime() - createTime > ONEDAY && getStartTime() - createTime < ONEDAY * 6) {
        	// If the time falls between one and six days before midnight, both bounds exclusive,
        	// the weekday name is shown. For example, two days before midnight gives the weekday
        	// resource of that date.
        	mHolder.mCreateTime.setText(getWeekOfDate(createTime));

        } else {
        	// Any other time, including one exactly one day before midnight or more than a day
        	// after it, is shown as a full yyyy-MM-dd date.
        	format = new SimpleDateFormat("yyyy-MM-dd");
        	String time = format.format(createTime);
        	mHolder.mCreateTime.setText(time);
        }
       
		// 头像
		PicassoUtilDelegate.loadImage(mContext, pushCase.getCaseImg(), mHolder.mHeadImg);

		// 内容
		mHolder.mInfo.setText(pushCase.getCaseInfo());
		
		// Empty or null info text collapses the view with GONE. Visibility is set in both branches
		// so that a recycled row is restored.
		if (TextUtils.isEmpty(pushCase.getCaseInfo())) {
			mHolder.mInfo.setVisibility(View.GONE);
		} else {
			mHolder.mInfo.setVisibility(View.VISIBLE);
		}
	}

	private class ViewHolder {
		private TextView mTitle;
		private TextView mCreateTime;
		private RatioImageView mHeadImg;
		private TextView mInfo;

	}

	/**
	 * 获取今天凌晨时候
	 */
	private Long getStartTime() {
		// Takes the current local time and zeroes the hour, minute, second and millisecond fields,
		// giving today's midnight in epoch milliseconds.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime().getTime();

	}

	/**
	 * 获得星期数
	 * 
	 * @return int
	 */
	public static int getWeekOfDate(Long time) {

		// The order matches Calendar's DAY_OF_WEEK values: SUNDAY is 1 and SATURDAY is 7, so the
		// value minus 1 indexes 0 to 6. The method returns a string resource id, not a day number,
		// and setText resolves that id.
		int[] weekDays = { R.string.sun, R.string.mon, R.string.tue, R.string.wed, R.string.thu, R.string.fri,
				R.string.sat };
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		int week_index = mCalendar.get(Calendar.DAY_OF_WEEK) - 1;

		// The clamp keeps the index from going negative; for valid Calendar values the index is
		// already between 0 and 6.
		if (week_index < 0) {
			week_index = 0;
		}
		return weekDays[week_index];
	}

}
