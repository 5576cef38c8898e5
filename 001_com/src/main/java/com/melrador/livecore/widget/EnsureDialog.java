/*
 * Wraps an Android Dialog with a fluent builder for a confirmation box that has a title, an
 * optional subtitle and icon, and either a two-button row or a single centre button. The
 * constructor creates the Dialog and caches its Window. builder() inflates the layout, looks up
 * the child views and sizes the box, and it must run before any setter that touches those views.
 * Setters return this so calls can chain, and show() displays the result.
 */
package com.melrador.livecore.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;

import com.melrador.livecore.R;

public class EnsureDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout mLinearBottom;
    private TextView mTvTitle;
    private TextView mTvSubTitle;
    private TextView mTvSure;
    private TextView mTvCancel;
    private TextView mTvOK;
    private ImageView mIvIcon;
    /**
     * Default display from the window manager; builder() reads its width to size the dialog.
     */
    private final Display display;
    private Window dialogWindow;

    public void setBackgroundColor(@IdRes int id, @ColorInt int color) {
        dialog.findViewById(id).setBackgroundColor(color);
    }

    /**
     * Looks up a view in the dialog's content; the result is null until builder() has set the
     * content view.
     */
    public <T extends View> T findViewById(@IdRes int id) {
        return dialog.findViewById(id);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public Window getDialogWindow() {
        return dialogWindow;
    }

    public void setDialogWindow(Window dialogWindow) {
        this.dialogWindow = dialogWindow;
    }

    public EnsureDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        // The Dialog uses the custom style, and its window is cached so that gravity can be set
        // later.
        dialog = new Dialog(context, R.style.Custom_Dialog_Style);
        dialogWindow = dialog.getWindow();
    }

    /**
     * Each call inflates a fresh layout and replaces the content view and every cached child view,
     * so calling it again discards whatever earlier setters configured.
     */
    public EnsureDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ensure_layout, null, false);
        LinearLayout linearDialog = view.findViewById(R.id.linear_dialog);
        mLinearBottom = view.findViewById(R.id.linear_bottom);
        mIvIcon = view.findViewById(R.id.iv_icon);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvSubTitle = view.findViewById(R.id.tv_sub_title);
        mTvSure = view.findViewById(R.id.tv_sure);
        mTvOK = view.findViewById(R.id.tv_ok);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        dialog.setContentView(view);
        dialogWindow.setGravity(Gravity.CENTER);

        // The box width is 80% of the display width, truncated to an int: a 1080-pixel display
        // gives 864 pixels. The height wraps the content.
        linearDialog.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public EnsureDialog setGravity(int gravity) {
        dialogWindow.setGravity(gravity);
        return this;
    }

    public EnsureDialog setIncon(int icoRes) {
        mIvIcon.setVisibility(View.VISIBLE);
        mIvIcon.setImageResource(icoRes);
        return this;
    }

    /**
     * An empty title shows a fixed placeholder instead. A null title is passed to setText
     * unchanged, since "".equals(null) is false.
     */
    public EnsureDialog setTitle(String title) {
        if ("".equals(title)) {
            mTvTitle.setText("标题");
        } else {
            mTvTitle.setText(title);
        }
        return this;
    }

    public EnsureDialog setTitle(String title, int color) {
        if ("".equals(title)) {
            mTvTitle.setText("标题");
        } else {
            mTvTitle.setText(title);
        }
        mTvTitle.setTextColor(color);

        return this;
    }

    /**
     * An empty subtitle hides the subtitle view; a non-empty one shows it and moves the title text
     * to the bottom of the title view.
     */
    public EnsureDialog setSubTitle(String title) {
        if ("".equals(title)) {
            mTvSubTitle.setVisibility(View.GONE);
        } else {
            mTvSubTitle.setVisibility(View.VISIBLE);
            mTvTitle.setGravity(Gravity.BOTTOM);
            mTvSubTitle.setText(title);
        }
        return this;
    }

    public EnsureDialog setSubTitle(String title, int color) {
        if ("".equals(title)) {
            mTvSubTitle.setVisibility(View.GONE);
            mTvSubTitle.setText("标题");
        } else {
            mTvSubTitle.setVisibility(View.VISIBLE);
            mTvTitle.setGravity(Gravity.BOTTOM);
            mTvSubTitle.setText(title);
        }
        mTvSubTitle.setTextColor(color);
        return this;
    }

    /**
     * Unlike the negative and centre buttons, the positive button does not dismiss the dialog, so
     * its listener must close it. The listener must be non-null or the click throws.
     */
    public EnsureDialog setPositiveButton(String text, final View.OnClickListener listener) {
        if ("".equals(text)) {
            mTvSure.setText("确认");
        } else {
            mTvSure.setText(text);
        }
        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });

        return this;
    }

    public EnsureDialog setPositiveButton(String text, @ColorInt int color, final View.OnClickListener listener) {
        if ("".equals(text)) {
            mTvSure.setText("确认");
        } else {
            mTvSure.setText(text);
        }

        mTvSure.setTextColor(color);

        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });

        return this;
    }

    /**
     * Runs the listener first and then dismisses; a null listener throws before the dismissal is
     * reached.
     */
    public EnsureDialog setNegativeButton(String text, final View.OnClickListener listener) {
        if ("".equals(text)) {
            mTvCancel.setText("取消");
        } else {
            mTvCancel.setText(text);
        }
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public EnsureDialog setNegativeButton(String text, @ColorInt int color, final View.OnClickListener listener) {
        if ("".equals(text)) {
            mTvCancel.setText("取消");
        } else {
            mTvCancel.setText(text);
        }
        mTvCancel.setTextColor(color);

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Hides the two-button row and shows a single button in its place; a click dismisses the
     * dialog after the listener runs.
     */
    public EnsureDialog setCenterButton(String text, final View.OnClickListener listener) {
        if ("".equals(text)) {
            mTvOK.setText("确认");
        } else {
            mTvOK.setText(text);
        }
        mLinearBottom.setVisibility(View.GONE);
        mTvOK.setVisibility(View.VISIBLE);
        mTvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public EnsureDialog setCenterButton(String text, @ColorInt int color, final View.OnClickListener listener) {
        if ("".equals(text)) {
            mTvOK.setText("确认");
        } else {
            mTvOK.setText(text);
        }
        mTvOK.setTextColor(color);

        mLinearBottom.setVisibility(View.GONE);
        mTvOK.setVisibility(View.VISIBLE);
        mTvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * With false, the back key no longer closes the dialog, so a button must dismiss it.
     */
    public EnsureDialog setCancelable(boolean cancel) {
        this.dialog.setCancelable(cancel);
        return this;
    }

    public EnsureDialog dismiss() {
        this.dialog.dismiss();
        return this;
    }

    /**
     * Shows the dialog with whatever content builder() and the setters have configured.
     */
    public void show() {
        this.dialog.show();
    }
}
