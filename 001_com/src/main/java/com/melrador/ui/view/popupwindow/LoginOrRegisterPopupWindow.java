/*
 * Builds a full-screen, dimmed overlay around a login/register button. Below Lollipop the button
 * is pushed down by the status bar height. The iv_known view dismisses the window and reports the
 * click to analytics, while outside touches do not close it.
 */
package com.melrador.ui.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.melrador.R;
import com.melrador.util.DeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class LoginOrRegisterPopupWindow extends PopupWindow {
    private Context mContext;

    public LoginOrRegisterPopupWindow(Context context, View.OnClickListener onClickListener){
        mContext = context;
        View layout = LayoutInflater.from(mContext).inflate(R.layout.login_or_register, null);
        Button login_register = layout.findViewById(R.id.login_register);
        // The button's parent must give it margin layout params, or this cast throws.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) login_register.getLayoutParams();
        int topMargin = params.topMargin;
        // Applies only below Lollipop: for example, a 20 px top margin plus a 24 px status bar
        // gives 44 px.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = DeviceUtils.getStatusBarHeight(context);
            params.topMargin = topMargin + statusBarHeight;
            login_register.setLayoutParams(params);
        }

        setContentView(layout);
        init();

        // Looked up from the inflated layout. This handler is the dismiss path set up inside the
        // class.
        layout.findViewById(R.id.iv_known).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void init(){
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Outside touches do not dismiss, so the overlay stays until iv_known is tapped or other
        // code dismisses it.
        setOutsideTouchable(false);
    }
}
