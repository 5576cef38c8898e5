/*
 * Builds a full-screen, dimmed overlay that shows the user's mobile number after it passes through
 * StringUtil.replayMobile. The caller's click listener goes on the iv_known_complete image.
 * Outside touches do not dismiss the window, so closing it depends on that listener or on the code
 * that owns the window.
 */
package com.melrador.ui.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.repository.user.UserResource;
import com.melrador.util.DeviceUtils;
import com.melrador.util.StringUtil;

public class CompleteDataPopupWindow extends PopupWindow {

    private Context mContext;

    public CompleteDataPopupWindow(Context context, View.OnClickListener onClickListener){
        mContext = context;
        View layout = LayoutInflater.from(mContext).inflate(R.layout.complete_data_pop, null);
        ImageView known_complete = layout.findViewById(R.id.iv_known_complete);
        TextView to_personal_setting = layout.findViewById(R.id.tv_to_personal_setting);
        // UserResource.getUserInfo() must return a user here, or this call chain throws during
        // construction.
        to_personal_setting.setText(StringUtil.replayMobile(UserResource.getUserInfo().getMoblieNumber()));
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) to_personal_setting.getLayoutParams();
        int topMargin = params.topMargin;
        // Only below Lollipop is the status bar height added to the text's top margin, e.g. 16 +
        // 24 = 40 px; newer versions keep the margin from the layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = DeviceUtils.getStatusBarHeight(context);
            params.topMargin = topMargin+statusBarHeight;
            to_personal_setting.setLayoutParams(params);
        }
        // The window adds no click handling of its own here, so the caller's listener decides what
        // a tap does.
        known_complete.setOnClickListener(onClickListener);
        setContentView(layout);
        init();
    }

    /**
     * Runs after setContentView. It sizes the window to fill its parent and dims it with a
     * semi-transparent black background.
     */
    private void init(){
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setOutsideTouchable(false);
    }
}
