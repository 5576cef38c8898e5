/*
 * Builds a full-screen, dimmed popup that shows two hotline numbers and a cancel button and slides
 * in with the AnimBottom style. Taps on a number go to the caller's listener, while cancel and
 * clicks that reach the root view close the popup.
 */
package com.melrador.ui.view.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrador.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 拨打电话选择PopupWindow
 */

public class SelectDiaPopupWindow extends PopupWindow {

    public SelectDiaPopupWindow(Activity context, String hotline, String smallManHotline, final View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMMenuView = inflater.inflate(R.layout.dail_select, null);
        TextView hotlineTv = (TextView) mMMenuView.findViewById(R.id.tv_hq_phone);
        // Each number is passed into its string resource as a format argument, so the label is the
        // formatted text rather than the bare number.
        hotlineTv.setText(context.getString(R.string.consult_hq1, hotline));
        TextView smallManHotlineTv = (TextView) mMMenuView.findViewById(R.id.tv_sm_phone);
        smallManHotlineTv.setText(context.getString(R.string.consult_sm1, smallManHotline));
        TextView cancel = (TextView) mMMenuView.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Both number rows share one listener, so the caller tells them apart by view id,
        // tv_hq_phone or tv_sm_phone.
        hotlineTv.setOnClickListener(itemsOnClick);
        smallManHotlineTv.setOnClickListener(itemsOnClick);

        // Clicks that reach the root view, rather than being taken by a child, close the popup.
        mMMenuView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 设置PopupWindow的View
        this.setContentView(mMMenuView);
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置PopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置PopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置PopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //设置点击弹窗外隐藏自身
        this.setOutsideTouchable(true);
    }

}
