/*
 * Shows a popup that slides from the bottom and hosts either a CityPicker or a TimePicker from the
 * same inflated layout, depending on which constructor is used. Each constructor inflates
 * city_selector, hides the unused picker, feeds data to the visible one, wires confirm and cancel
 * to the caller's listener, and sets size, focus, animation and a dimmed background. Callers then
 * read the result through getPcdsName for the city form or getAppointTime for the time form.
 */
package com.melrador.model.city;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.appoint.AppointmentTime;
import com.melrador.ui.view.citypicker.CityPicker;
import com.melrador.ui.view.citypicker.TimePicker;
import com.melrador.util.StringUtil;

import java.util.List;

public class CityPicPopupWindow extends PopupWindow
{

    private View mMenuView;
    private CityPicker mCitypick;
    private TextView mConfirm, mCancle;
    private PCDSName pcdsName;
    private String appointTime;
    private TimePicker mTimePick;

    @SuppressLint("InflateParams")
    public CityPicPopupWindow(Activity context, PCDIds pcdIds, List<ConsigneeProvince> data, OnClickListener itemsOnClick)
    {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root because a PopupWindow has no parent view, so the root's layout
        // params are ignored; this is why InflateParams is suppressed.
        mMenuView = inflater.inflate(R.layout.city_selector, null);
        this.setContentView(mMenuView);

        mTimePick = (TimePicker) mMenuView.findViewById(R.id.timepicker);
        mTimePick.setVisibility(View.GONE);
        mCitypick = (CityPicker) mMenuView.findViewById(R.id.citypicker);
        mCitypick.setVisibility(View.VISIBLE);
        mCancle = (TextView) mMenuView.findViewById(R.id.cancle);
        mConfirm = (TextView) mMenuView.findViewById(R.id.confirm);
        // Confirm and cancel share one listener, so it must tell them apart by the clicked view's
        // id.
        mConfirm.setOnClickListener(itemsOnClick);
        mCancle.setOnClickListener(itemsOnClick);
        mCitypick.setCityData(data, pcdIds);
        // Read once here; getPcdsName returns this same reference rather than asking the picker
        // again.
        pcdsName = mCitypick.getPcdsName();

        // 设置弹出窗体的宽高
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(StringUtil.dip2px(context, 220));
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 触摸抬起时销毁弹出框
        mMenuView.setOnTouchListener(new OnTouchListener()
        {

            public boolean onTouch(View v, MotionEvent event)
            {

                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP)
                {
                    dismiss();
                }
                // Returning true also consumes ACTION_DOWN, which Android requires before this
                // view can receive the later ACTION_UP that dismisses the popup.
                return true;
            }
        });

    }

    @SuppressLint("InflateParams")
    public CityPicPopupWindow(Activity context, List<AppointmentTime> data, OnClickListener itemsOnClick, boolean hide)
    {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.city_selector, null);
        this.setContentView(mMenuView);

        mCitypick = (CityPicker) mMenuView.findViewById(R.id.citypicker);
        mCitypick.setVisibility(View.GONE);
        mTimePick = (TimePicker) mMenuView.findViewById(R.id.timepicker);
        mTimePick.setVisibility(View.VISIBLE);
        mCancle = (TextView) mMenuView.findViewById(R.id.cancle);
        mConfirm = (TextView) mMenuView.findViewById(R.id.confirm);
        mConfirm.setOnClickListener(itemsOnClick);
        mCancle.setOnClickListener(itemsOnClick);
        mTimePick.setTimeData(data);
        appointTime = mTimePick.getAppointTime();
        pcdsName = mCitypick.getPcdsName();

        // 设置弹出窗体的宽高
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(StringUtil.dip2px(context, 220));
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 触摸抬起时销毁弹出框
        mMenuView.setOnTouchListener(new OnTouchListener()
        {

            public boolean onTouch(View v, MotionEvent event)
            {

                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP)
                {
                    dismiss();
                }
                return true;
            }
        });

    }

    public PCDSName getPcdsName()
    {
        return pcdsName;
    }

    /**
     * Asks the TimePicker on each call instead of returning the appointTime field captured in the
     * constructor, so the result comes from the picker at call time.
     */
    public String getAppointTime()
    {
        return mTimePick.getAppointTime();
    }
}
