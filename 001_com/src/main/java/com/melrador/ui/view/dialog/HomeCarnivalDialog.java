/*
 * Full-screen dialog with a close button and a start button. show() stretches the window to the
 * display's pixel width and height after showing. Either button calls the matching OnClick method,
 * then the dialog dismisses and reports the click. Outside touches do not close it.
 */
package com.melrador.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.melrador.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class  HomeCarnivalDialog extends Dialog implements View.OnClickListener {


    private Button mClose;
    private Button mStart;
    /**
     * The constructor's context must be an Activity; it supplies the inflater and the display
     * metrics.
     */
    private final Activity ctx;
    private OnClick mOnClick;

    public HomeCarnivalDialog(Context context) {
        super(context, R.style.carnival_background_dialog);
        ctx = (Activity) context;
        init();
        setCanceledOnTouchOutside(false);
    }

    private void init() {
        View view = LayoutInflater.from(ctx).inflate(R.layout.home_carnival, null);
        setContentView(view);
        mClose = (Button) view.findViewById(R.id.bt_close);
        mStart = (Button) view.findViewById(R.id.bt_start);
        mClose.setOnClickListener(this);
        mStart.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        setDialogWindowAttr();
    }

    /**
     * Takes the default display's full pixel size, for example 1080 by 1920, and centers the
     * window.
     */
    public void setDialogWindowAttr() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Dispatches by view id; both cases then fall through to the shared dismiss.
        switch (v.getId()) {
            case R.id.bt_close:
                if (mOnClick != null) {
                    mOnClick.clickDismiss();
                }
                break;
            case R.id.bt_start:
                if (mOnClick != null) {
                    mOnClick.clickStart();
                }
                break;
        }
        // Dismisses whichever button was tapped, even when no listener is set.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnClickListener(OnClick mOnClick) {
        this.mOnClick = mOnClick;
    }

    public interface OnClick {
        void clickDismiss();

        void clickStart();
    }

}
