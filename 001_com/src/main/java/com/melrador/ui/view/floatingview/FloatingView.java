/*
 * A status bubble placed in the hosting Activity's content frame at the bottom-right. showFloat
 * attaches it, dismissFloatView removes it, and isShow reports whether it currently has a parent.
 * setFloatingContent updates the text and colours the status view according to a numeric status.
 */
package com.melrador.ui.view.floatingview;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrador.R;

/**
 * 渲染进度浮窗：挂在当前 Activity 内容区右下角，显示渲染状态（3 排队中，1 渲染中，2 渲染完成）和文字
 */
public class FloatingView extends FrameLayout {

    private final TextView mContent;
    private final View mStatus;

    public FloatingView(Context context, int layoutId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this);
        mContent = (TextView) findViewById(R.id.tv_floating_content);
        mStatus = findViewById(R.id.v_floating_status);
    }

    public void showFloat() {
        // Showing twice does nothing, and a non-Activity context provides no content frame to
        // attach to.
        if (isShow() || !(getContext() instanceof Activity)) {
            return;
        }
        ViewGroup content = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM);
        // With 16dp margins the bottom margin is 80dp, which lifts the bubble well above the
        // bottom edge.
        params.setMargins(margin, margin, margin, margin * 5);
        content.addView(this, params);
    }

    public boolean isShow() {
        return getParent() != null;
    }

    public void dismissFloatView() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void setFloatingContent(int status, String text) {
        mContent.setText(text);
        // Status 3 uses the queue colour and 2 the done colour. Every other value, including 1,
        // uses the rendering colour. These are colour resources applied as the background.
        int color = R.color.floating_status_rendering;
        if (status == 3) {
            color = R.color.floating_status_queue;
        } else if (status == 2) {
            color = R.color.floating_status_done;
        }
        mStatus.setBackgroundResource(color);
    }
}
