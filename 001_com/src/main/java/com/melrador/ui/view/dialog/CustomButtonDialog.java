/*
 * Modal dialog with a title, an optional description and left and right buttons whose labels come
 * from strings or resource ids. The setTextToView overloads resolve resource ids through the
 * owning activity and end in the same view updates. The four-argument forms also show or hide the
 * description. show() sizes the window to 80% of the screen width after display. Either button tap
 * forwards to the OnClick listener, then dismisses the dialog and reports the click to analytics.
 */
package com.melrador.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CustomButtonDialog extends Dialog implements View.OnClickListener {

    private TextView tv_title;
    private Button btn_left;
    private Button btn_right;
    /**
     * The constructor's context must be an Activity or the cast fails; it is used for string
     * lookups and screen metrics.
     */
    private Activity ctx;
    private LinearLayout rootView;
    private TextView mDes;

    public CustomButtonDialog(Context context) {
        super(context, R.style.DialogStyleNoBackground);
        ctx = (Activity) context;
        init();
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
    }

    private void init() {
        // The mask equals the flag, so only FLAG_ALT_FOCUSABLE_IM is set and other window flags
        // are left unchanged.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        rootView = (LinearLayout) LayoutInflater.from(ctx.getApplicationContext()).inflate(R.layout.view_cutom_dialog_with_button, null);

        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        mDes = (TextView) rootView.findViewById(R.id.tv_dec);
        btn_left = (Button) rootView.findViewById(R.id.btn_left);
        btn_right = (Button) rootView.findViewById(R.id.btn_right);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        setContentView(rootView);
    }


    /**
     * Resource-id overloads turn ids into strings through the activity and delegate to the
     * all-string form.
     */
    public void setTextToView(String title, int left, int right) {
        setTextToView(title, ctx.getString(left), ctx.getString(right));
    }

    public void setTextToView(int title, String left, String right) {
        setTextToView(ctx.getString(title), left, right);
    }

    public void setTextToView(int title, int left, int right) {
        setTextToView(ctx.getString(title), ctx.getString(left), ctx.getString(right));
    }

    /**
     * Sets only the title and button labels; the description view keeps whatever visibility and
     * text it already had.
     */
    public void setTextToView(String title, String left, String right) {

        tv_title.setText(title);
        btn_left.setText(left);
        btn_right.setText(right);
    }

    /**
     * A non-empty description gets the title a 25 dp top margin, converted to device pixels, and
     * becomes visible; a null or empty one is hidden.
     */
    public void setTextToView(String title, String des, int left, int right) {

        if (TextUtils.isEmpty(des)) {
            mDes.setVisibility(View.GONE);
        } else {
            // The cast assumes the title's parent layout gives it margin-capable layout params.
            LinearLayout.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tv_title.getLayoutParams();
            marginLayoutParams.topMargin = StringUtil.dip2px(ctx, 25);
            tv_title.setLayoutParams(marginLayoutParams);
            mDes.setVisibility(View.VISIBLE);
            mDes.setText(des);
        }

        tv_title.setText(title);
        btn_left.setText(left);
        btn_right.setText(right);
    }


    public void setTextToView(String title, String des, String left, String right) {

        if (TextUtils.isEmpty(des)) {
            mDes.setVisibility(View.GONE);
        } else {
            LinearLayout.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tv_title.getLayoutParams();
            marginLayoutParams.topMargin = StringUtil.dip2px(ctx, 25);
            tv_title.setLayoutParams(marginLayoutParams);
            mDes.setVisibility(View.VISIBLE);
            mDes.setText(des);
        }

        tv_title.setText(title);
        btn_left.setText(left);
        btn_right.setText(right);
    }


    /**
     * Here the title is a resource id resolved by setText(int), while the description is a plain
     * string.
     */
    public void setTextToView(int title, String des, int left, int right) {

        if (TextUtils.isEmpty(des)) {
            mDes.setVisibility(View.GONE);
        } else {
            LinearLayout.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tv_title.getLayoutParams();
            marginLayoutParams.topMargin = StringUtil.dip2px(ctx, 25);
            tv_title.setLayoutParams(marginLayoutParams);
            mDes.setVisibility(View.VISIBLE);
            mDes.setText(des);
        }

        tv_title.setText(title);
        btn_left.setText(left);
        btn_right.setText(right);
    }


    public void setTextToView(int title, int des, int left, int right) {

        // A resource id of 0 means no description, matching the empty-string check in the string
        // overloads.
        if (des == 0) {
            mDes.setVisibility(View.GONE);
        } else {
            LinearLayout.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tv_title.getLayoutParams();
            marginLayoutParams.topMargin = StringUtil.dip2px(ctx, 25);
            tv_title.setLayoutParams(marginLayoutParams);
            mDes.setVisibility(View.VISIBLE);
            mDes.setText(des);
        }

        tv_title.setText(title);
        btn_left.setText(left);
        btn_right.setText(right);
    }


    @Override
    public void show() {
        super.show();
        setDialogWindowAttr();
    }

    /**
     * Width is 80% of the activity's display width, truncated to int; for example, 1080 px gives
     * 864 px. Height keeps the window's current value.
     */
    public void setDialogWindowAttr() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.width = (int) (dm.widthPixels * 0.8);
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    /**
     * Optional listener; when it is null, the buttons only dismiss the dialog.
     */
    private OnClick onClickListener;

    public void setOnClickListener(OnClick onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Compares by identity against the two buttons; any other view skips both callbacks but
        // still dismisses.
        if (v == btn_left) {
            if (onClickListener != null) {
                onClickListener.clickLeft();
            }
        } else if (v == btn_right) {
            if (onClickListener != null) {
                onClickListener.clickRight();
            }
        }
        // Dismissal comes after the callback for either button.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public interface OnClick {
        void clickLeft();

        void clickRight();
    }

}
