/*
 * A blank view sized to the status bar, so content placed below it starts under the bar.
 */
package com.melrador.ui.view.statusbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melrador.util.DeviceUtils;

/**
 * 占住状态栏高度的空白 View，用于沉浸式页面的顶部
 */
public class StatusBarView extends View {

    public StatusBarView(Context context) {
        super(context);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width takes the parent's offered size in any mode; the height spec is ignored, so
        // layout height values have no effect.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), DeviceUtils.getStatusBarHeight(getContext()));
    }
}
