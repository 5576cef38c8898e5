/*
 * Shows a full-width strip 50 dp tall with save and share buttons, sliding in with the AnimBottom
 * style. Both buttons go to the caller's listener, and a click that reaches the root view closes
 * the strip.
 */
package com.melrador.ui.view.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.melrador.R;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 图片操作(保存/分享)PopupWindow
 */

public class SelectPicOpPopupWindow extends PopupWindow {
    /**
     * The two buttons share one listener, so the caller tells them apart by view id, iv_save or
     * iv_share.
     */
    private ImageView mSave, mShare;

    public SelectPicOpPopupWindow(Activity context, final View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mMMenuView = inflater.inflate(R.layout.picture_operation_select, null);
        mSave = (ImageView) mMMenuView.findViewById(R.id.iv_save);
        mShare = (ImageView) mMMenuView.findViewById(R.id.iv_share);

        mSave.setOnClickListener(itemsOnClick);
        mShare.setOnClickListener(itemsOnClick);
        mMMenuView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //点击背景时弹窗消失
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 设置PopupWindow的View
        this.setContentView(mMMenuView);
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(StringUtil.dip2px(context, 50));
        // 设置PopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置PopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置PopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //设置点击弹窗外隐藏自身
        this.setOutsideTouchable(true);
    }


}
