/*
 * Builds a reusable confirmation dialog from one inflated layout that has a title bar with a close
 * icon, a scrollable message, an optional "skip" link and up to two bottom buttons. The
 * constructor inflates the layout and looks up every child view before the dialog is shown, so the
 * setters can run on a dialog that is not yet shown; onCreate later attaches that same view at 80%
 * of the screen width. The static create overloads are the usual entry point: each builds the
 * dialog, then calls the title, message, skip and button setters in turn, hiding any part whose
 * text is null or empty. Every click handler runs the caller's listener first, then dismisses the
 * dialog, then reports the click to the analytics helper.
 */
package com.melrador.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Method;

public class PopupDialog extends AlertDialog {
    private static final String TAG = "PopupDialog";
    private Context context;
    /**
     * Dialog content width in pixels, computed once in the constructor and applied in onCreate.
     */
    private int width;

    private TextView title;
    private ImageView close;
    private TextView msg;
    private TextView confirm;
    private TextView cancel;
    private LinearLayout bottomLl;
    private RelativeLayout topRl;
    private View verticalLine;
    private TextView skipTipTv;

    /**
     * Root of the inflated layout; every widget field below is found inside it by initView.
     */
    private View view;

    /**
     * Inflates and wires the views right away rather than in onCreate, so create() can fill in
     * text and listeners before show() is called.
     */
    protected PopupDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.Dialog_Common);
        this.context = context;
        // Takes 80% of the screen's real width, for example 1080 px gives 864; if the screen size
        // cannot be read, getScreenSize yields 0.
        width = (int) (getScreenWidth(this.context) * 0.8);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Inflated with no parent, so the layout params from the XML root are not used; onCreate
        // supplies the width instead.
        view = LayoutInflater.from(context).inflate(R.layout.popup_dialog, null);
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed width with wrap-content height and no weight, so the dialog grows vertically with
        // the message and never spans the full screen.
        final LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        setContentView(view, lp);
    }

    /**
     * A null or empty title hides both the title text and the whole top bar; otherwise only the
     * text is set and the visibility is left as the layout has it.
     */
    public void setDialogTitle(CharSequence title, boolean showClose) {
        if (title == null || "".equals(title)) {
            if (this.title != null) {
                this.title.setVisibility(View.GONE);
                topRl.setVisibility(View.GONE);
            }
        } else {
            if (this.title != null) {
                this.title.setText(title);
            }
        }

        // Runs after the title branch, so showClose can make the top bar visible again after an
        // empty title hid it, leaving a bar that shows only the close icon.
        if (showClose) {
            if (this.close != null) {
                this.close.setVisibility(View.VISIBLE);
                topRl.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null or empty message hides the message view; otherwise it sets the text and keeps the
     * layout's default visibility.
     */
    public void setDialogMessage(CharSequence msg) {
        if (msg == null || "".equals(msg)) {
            if (this.msg != null) {
                this.msg.setVisibility(View.GONE);
            }
        } else {
            if (this.msg != null) {
                this.msg.setText(msg);
            }
        }
    }

    /**
     * The skip link starts hidden or shown according to the layout; this makes it visible only
     * when there is text, and a tap runs the given listener, which may be null, and then closes
     * the dialog.
     */
    public void setDialogSkipMessage(CharSequence msg, final View.OnClickListener skipClickListener) {
        if (msg == null || "".equals(msg)) {
            if (this.skipTipTv != null) {
                this.skipTipTv.setVisibility(View.GONE);
            }
        } else {
            if (this.skipTipTv != null) {
                this.skipTipTv.setVisibility(View.VISIBLE);
                this.skipTipTv.setText(msg);
                this.skipTipTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The caller's listener runs before dismiss(), so it can still read the
                        // dialog's state.
                        if (skipClickListener != null) {
                            skipClickListener.onClick(v);
                        }
                        dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    /**
     * Sets or hides a single button; whichButton must be BUTTON_NEGATIVE (the cancel view) or
     * BUTTON_POSITIVE (the confirm view), and any other value is only logged.
     */
    protected void setDialogButton(int whichButton, CharSequence button, final View.OnClickListener listener) {
        if (button == null || "".equals(button)) {
            if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
                if (this.cancel != null) {
                    this.cancel.setVisibility(View.GONE);
                }
            } else if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                if (this.confirm != null) {
                    this.confirm.setVisibility(View.GONE);
                }
            } else {
                Log.e(TAG, "Button can not be found. whichButton=" + whichButton);
            }
        } else {
            if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
                if (this.cancel != null) {
                    this.cancel.setText(button);
                    this.cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onClick(v);
                            }
                            dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            } else if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                if (this.confirm != null) {
                    this.confirm.setText(button);
                    this.confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onClick(v);
                            }
                            dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            } else {
                Log.e(TAG, "Button can not be found. whichButton=" + whichButton);
            }
        }
    }

    /**
     * Lays out the bottom bar: with no labels the whole bar is hidden, with both labels each goes
     * to its own button, and with one label the layout collapses to a single full-width button.
     */
    public void setDialogButton(String confirmString, View.OnClickListener confirmListener, String cancelString, View.OnClickListener cancelListener) {
        if (((confirmString == null || "".equals(confirmString))
                && (cancelString == null || "".equals(cancelString)))) {
            if (bottomLl != null) {
                bottomLl.setVisibility(View.GONE);
            }
        } else {
            // Single-button case: the divider and the cancel view are hidden and the confirm view
            // gets the rounded background, so whichever label is present is always drawn on the
            // confirm view.
            if (confirmString == null || "".equals(confirmString) || (cancelString == null || "".equals(cancelString))) {
                verticalLine.setVisibility(View.GONE);
                setDialogButton(DialogInterface.BUTTON_NEGATIVE, null, null);
                confirm.setBackgroundResource(R.drawable.dialog_positive_radus_bg);
                if (confirmString == null || "".equals(confirmString)) {
                    // Only the cancel label is given, so it moves onto the confirm view with the
                    // cancel listener; for example ("", a, "OK", b) shows one "OK" button that
                    // runs b.
                    setDialogButton(DialogInterface.BUTTON_POSITIVE, cancelString, cancelListener);
                } else {
                    setDialogButton(DialogInterface.BUTTON_POSITIVE, confirmString, confirmListener);
                }
            } else {
                setDialogButton(DialogInterface.BUTTON_POSITIVE, confirmString, confirmListener);
                setDialogButton(DialogInterface.BUTTON_NEGATIVE, cancelString, cancelListener);
            }
        }


    }

    /**
     * Looks up every child view once and caches it; the setters test these fields against null so
     * that a layout without one of the ids does not crash.
     */
    private void initView() {
        title = (TextView) view.findViewById(R.id.common_dialog_title_tv);
        close = (ImageView) view.findViewById(R.id.common_dialog_close_iv);
        msg = (TextView) view.findViewById(R.id.common_dialog_message_tv);
        // Lets a long message scroll inside its TextView instead of stretching the dialog past the
        // screen.
        msg.setMovementMethod(ScrollingMovementMethod.getInstance());
        confirm = (TextView) view.findViewById(R.id.common_dialog_confirm_tv);
        cancel = (TextView) view.findViewById(R.id.common_dialog_cancel_tv);
        skipTipTv = (TextView) view.findViewById(R.id.skip_tip_tv);
        bottomLl = (LinearLayout) view.findViewById(R.id.common_dialog_bottom_ll);
        topRl = (RelativeLayout) view.findViewById(R.id.common_dialog_top_rl);
        verticalLine = view.findViewById(R.id.common_dialog_vertical_line);
        if (close != null) {
            // The close icon only dismisses the dialog; no caller listener is attached to it.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * 创建弹出层（带确定、取消）
     */
    public static PopupDialog create(Context context, String title, String msg, String confirm,
                                     View.OnClickListener confirmListener, String cancel,
                                     View.OnClickListener cancelListener, boolean cancelable,
                                     boolean canceledOnTouchOutside, boolean showClose) {
        // String overload: the texts are passed through as given, and the setters hide any part
        // that is null or empty.
        final PopupDialog popupDialog = new PopupDialog(context, cancelable, canceledOnTouchOutside);
        popupDialog.setDialogTitle(title, showClose);
        popupDialog.setDialogMessage(msg);
        popupDialog.setDialogButton(confirm, confirmListener, cancel, cancelListener);

        return popupDialog;
    }

    /**
     * 创建弹出层（带确定、取消）
     */
    public static PopupDialog create(Context context, int title, int msg, int confirm,
                                     View.OnClickListener confirmListener, int cancel,
                                     View.OnClickListener cancelListener, boolean cancelable,
                                     boolean canceledOnTouchOutside, boolean showClose) {
        // Same as the overload below with no dismiss listener.
        return create(context, title, msg, confirm, confirmListener, cancel, cancelListener, cancelable, canceledOnTouchOutside, showClose, null);
    }

    /**
     * 创建弹出层（带确定、取消）
     */
    public static PopupDialog create(Context context, int title, int msg, int confirm,
                                     View.OnClickListener confirmListener, int cancel,
                                     View.OnClickListener cancelListener, boolean cancelable,
                                     boolean canceledOnTouchOutside, boolean showClose, DialogInterface.OnDismissListener onDismissListener) {
        // Resource-id overload: an id of 0 or less means "absent", and an id that cannot be found
        // is logged and also treated as absent, so that part is hidden.
        final PopupDialog popupDialog = new PopupDialog(context, cancelable, canceledOnTouchOutside);
        // Set before any text is resolved, so the listener also fires for a dismiss caused by a
        // button, the close icon, back or an outside touch.
        if (onDismissListener != null) popupDialog.setOnDismissListener(onDismissListener);
        String titltString = null;
        String msgString = null;
        String confirmString = null;
        String cancelString = null;
        if (title > 0) {
            try {
                titltString = context.getResources().getString(title);
            } catch (Resources.NotFoundException e) {
                Log.w(TAG, "Resource not found. resId=" + title, e);
            }
        }
        popupDialog.setDialogTitle(titltString, showClose);

        if (msg > 0) {
            try {
                msgString = context.getResources().getString(msg);
            } catch (Resources.NotFoundException e) {
                Log.w(TAG, "Resource not found. resId=" + msg, e);
            }
        }
        popupDialog.setDialogMessage(msgString);

        try {
            if (confirm > 0) {
                confirmString = context.getResources().getString(confirm);
            }
            if (cancel > 0) {
                cancelString = context.getResources().getString(cancel);
            }
        } catch (Resources.NotFoundException e) {
            Log.w(TAG, "Resource not found.", e);
        }
        popupDialog.setDialogButton(confirmString, confirmListener, cancelString, cancelListener);

        return popupDialog;
    }

    /**
     * 创建弹出层（取消按钮不带回调）
     */
    public static PopupDialog create(Context context, int title, int msg, int confirmRes,
                                     View.OnClickListener confirmListener, int cancelRes) {
        // Always cancelable and closable by an outside touch, with no close icon; the cancel
        // button, if there is one, only dismisses the dialog.
        final PopupDialog popupDialog = new PopupDialog(context, true, true);
        String titltString = null;
        String msgString = null;
        String confirmString = null;
        String cancelString = null;
        if (title > 0) {
            try {
                titltString = context.getResources().getString(title);
            } catch (Resources.NotFoundException e) {
                Log.w(TAG, "Resource not found. resId=" + title, e);
            }
        }
        popupDialog.setDialogTitle(titltString, false);

        if (msg > 0) {
            try {
                msgString = context.getResources().getString(msg);
            } catch (Resources.NotFoundException e) {
                Log.w(TAG, "Resource not found. resId=" + msg, e);
            }
        }
        popupDialog.setDialogMessage(msgString);

        try {
            if (confirmRes > 0) {
                confirmString = context.getResources().getString(confirmRes);
            }
            if (cancelRes > 0) {
                cancelString = context.getResources().getString(cancelRes);
            }
        } catch (Resources.NotFoundException e) {
            Log.w(TAG, "Resource not found.", e);
        }
        popupDialog.setDialogButton(confirmString, confirmListener, cancelString, null);

        return popupDialog;
    }

    /**
     * 创建带跳过提示的弹出层
     */
    public static PopupDialog create(Context context, String title, String msg, String skip,
                                     String confirmString, String cancelString,
                                     View.OnClickListener confirmListener,
                                     View.OnClickListener cancelListener, View.OnClickListener skipLisener) {
        // Skip-link variant: empty strings are turned into null before they reach the setters, and
        // the skip text with its listener feeds setDialogSkipMessage.
        final PopupDialog popupDialog = new PopupDialog(context, true, true);
        String titltString = null;
        String msgString = null;
        String skipString = null;
        try {
            if (!TextUtils.isEmpty(title)) {
                titltString = title;
            }
        } catch (Resources.NotFoundException e) {
            Log.w(TAG, "Resource not found. resId=" + title, e);
        }
        popupDialog.setDialogTitle(titltString, false);

        try {
            if (!TextUtils.isEmpty(msg)) {
                msgString = msg;
            }
        } catch (Resources.NotFoundException e) {
            Log.w(TAG, "Resource not found. resId=" + msg, e);
        }

        try {
            if (!TextUtils.isEmpty(skip)) {
                skipString = skip;
            }
        } catch (Resources.NotFoundException e) {
            Log.w(TAG, "Resource not found. resId=" + msg, e);
        }
        popupDialog.setDialogMessage(msgString);
        popupDialog.setDialogSkipMessage(skipString, skipLisener);

        try {
            // Empty button labels become null so that setDialogButton's one-button and no-button
            // rules apply.
            if (TextUtils.isEmpty(confirmString)) {
                confirmString = null;
            }
            if (TextUtils.isEmpty(cancelString)) {
                cancelString = null;
            }
        } catch (Resources.NotFoundException e) {
            Log.w(TAG, "Resource not found.", e);
        }
        popupDialog.setDialogButton(confirmString, confirmListener, cancelString, cancelListener);

        return popupDialog;
    }


    /**
     * Replaces the cancel label from a string resource but leaves its visibility and listener
     * alone, so a cancel button that was hidden stays hidden.
     */
    public void setCancel(int res) {
        cancel.setText(context.getResources().getString(res));
    }

    private int getScreenWidth(Context context) {
        return getScreenSize(context)[0];
    }

    private int getScreenHeight(Context context) {
        return getScreenSize(context)[1];
    }

    /**
     * Returns {width, height} in pixels, or {0, 0} when the window service is missing or the
     * reflective lookup fails.
     */
    @SuppressLint("WrongConstant")
    private int[] getScreenSize(Context context) {

        WindowManager windowManager = null;
        try {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        } catch (Throwable e) {
            Log.w(TAG, e);
        }

        if (windowManager == null) {
            return new int[]{0, 0};
        }

        Display display = windowManager.getDefaultDisplay();
        // Before HONEYCOMB_MR2 the size comes from the display metrics; on newer versions it comes
        // from getRealSize.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {

            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);

            return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
        } else {

            int w = 0, h = 0;
            try {
                Point point = new Point();
                // getRealSize reports the full physical display, with areas such as the navigation
                // bar not subtracted, and it is called reflectively; any failure leaves w and h at
                // 0.
                Method method = display.getClass().getMethod("getRealSize", Point.class);
                method.setAccessible(true);
                method.invoke(display, point);
                w = point.x;
                h = point.y;
            } catch (Throwable e) {
                Log.w(TAG, e);
            }

            return new int[]{w, h};
        }
    }
}
