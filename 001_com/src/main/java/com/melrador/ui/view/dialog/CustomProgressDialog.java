/*
 * Builds a centred loading dialog from a layout holding an image and a message line, and starts
 * the image's frame animation when the dialog window's focus changes.
 */
package com.melrador.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;

/**
 * 加载中对话框：转圈动画加一行提示文字
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CustomProgressDialog createDialog(Context context) {
        // Use this factory rather than the constructor. It applies the dialog style, sets the
        // content view and centres the window, and the other methods look up views from that
        // layout.
        CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
        dialog.setContentView(R.layout.customprogressdialog);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
        Drawable drawable = imageView.getDrawable();
        // Only a frame animation is started; any other drawable stays static. This runs on every
        // focus change, whether focus is gained or lost.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    public void setMessage(String strMessage, Context context) {
        TextView tvMsg = (TextView) findViewById(R.id.tv_loading_msg);
        // Skipped when the layout has no message view.
        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }
    }
}
