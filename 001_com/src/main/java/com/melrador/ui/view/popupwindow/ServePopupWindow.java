/*
 * Shows one of two full-screen, dimmed service panels, chosen by which constructor is used. Each
 * has a close button that dismisses it and slides in with the AnimBottom style.
 */
package com.melrador.ui.view.popupwindow;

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

public class ServePopupWindow extends PopupWindow {


    /**
     * Inflates the serve_select layout. No click listener is set on the root view, so unlike the
     * other popups here, a click on the content outside the close button is not handled by this
     * class.
     */
    public ServePopupWindow(final Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMMenuView = inflater.inflate(R.layout.serve_select, null);
        //关闭按钮
        TextView cancel = (TextView) mMMenuView.findViewById(R.id.tv_close);
        //为关闭按钮添加点击事件
        cancel.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Same setup as the one-argument constructor, but inflates the serve_select_2 layout instead.
     */
    public ServePopupWindow(final Context context, int type) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMMenuView = inflater.inflate(R.layout.serve_select_2, null);

        TextView cancel = (TextView) mMMenuView.findViewById(R.id.tv_close);
        //为关闭按钮添加点击事件
        cancel.setOnClickListener(new View.OnClickListener() {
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
