/*
 * Sets an invite label's text colour from its status: 1 is already invited, 2 is success and 3 is
 * gray.
 */
package com.melrador.util;

import android.content.Context;
import android.widget.TextView;

import com.melrador.R;

/**
 * View的帮助类
 *
 */
public class ViewUtil {


    /**
     * 设置颜色
     * @param context    上下文
     * @param textView   设置的TextView
     * @param extWrapperStatus  状态
     */
    public static void setInviteColor(Context context, TextView textView, int extWrapperStatus) {
        // Any other status leaves the current colour unchanged.
        switch (extWrapperStatus) {
            case 1:
                textView.setTextColor(context.getResources().getColor(R.color.already_invite));
                break;
            case 2:
                textView.setTextColor(context.getResources().getColor(R.color.invite_success));
                break;
            case 3:
                textView.setTextColor(context.getResources().getColor(R.color.gray_text));
                break;
        }
    }
}
