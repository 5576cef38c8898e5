/*
 * Shows a wrap-content progress popup in the centre of a given view's window. The PopupWindow is
 * built once in the constructor. show and dismiss act only when the showing state differs, so
 * calling either one again does nothing.
 */
package com.melrador.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melrador.R;

public class LoadingView {

    private Context mContext;
    private PopupWindow mPopWindow;

    public LoadingView(Context context) {
        mContext = context;
        initWindow();
    }

    private void initWindow() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_progress_window, null);
        mPopWindow = new PopupWindow(view);
        // With focus, a transparent background and outside touches enabled, pressing Back or
        // tapping outside closes the popup without dismiss being called.
        mPopWindow.setFocusable(true);
        mPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        Drawable background = mContext.getResources().getDrawable(android.R.color.transparent);
        mPopWindow.setBackgroundDrawable(background);
        mPopWindow.setOutsideTouchable(true);
    }

    public void show(View parent) {
        if (mPopWindow != null && !mPopWindow.isShowing()) {
            // The parent view only supplies the window. Gravity.CENTER with zero offsets puts the
            // popup in the middle of that window.
            mPopWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    public void dismiss() {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }
}
