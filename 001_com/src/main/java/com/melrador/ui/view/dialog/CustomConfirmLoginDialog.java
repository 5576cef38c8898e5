/*
 * Dialog that prompts for login, with three text lines set from resource ids, a login action and a
 * close icon. Outside touches and the back key cancel it without reaching the listener. show()
 * sizes the window to 80% of the screen width after display. Tapping login or close calls the
 * matching OnClick method and then dismisses.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CustomConfirmLoginDialog extends Dialog implements View.OnClickListener {

    private Activity mcontext;
    private RelativeLayout rootView;
    private TextView mLookProduck;
    private TextView mNeedLogin;
    private TextView mGoLogin;
    private ImageView mClose;


    public CustomConfirmLoginDialog(Context context) {
        super(context, R.style.DialogStyleNoBackground);
        // The constructor's context must be an Activity; it is used for inflation and display
        // metrics.
        mcontext = (Activity) context;
        init();
        setCanceledOnTouchOutside(true);
        setCancelable(true);

    }

    private void init() {
        rootView = (RelativeLayout) LayoutInflater.from(mcontext).inflate(R.layout.view_cutom_dialog_confirm_login, null);
        setContentView(rootView);

        mLookProduck = (TextView) rootView.findViewById(R.id.tv_look_produck);
        mNeedLogin = (TextView) rootView.findViewById(R.id.tv_need_login);
        mGoLogin = (TextView) rootView.findViewById(R.id.tv_login);
        mClose = (ImageView) rootView.findViewById(R.id.im_icon_close);

        mClose.setOnClickListener(this);
        // Only the close icon and the login text get click handling; the other two text views have
        // no listener.
        mGoLogin.setOnClickListener(this);

    }


    @Override
    public void show() {
        super.show();
        setDialogWindowAttr();
    }

    /**
     * Width is 80% of the display width, truncated; for example, 720 px gives 576 px.
     */
    public void setDialogWindowAttr() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        mcontext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.width = (int) (dm.widthPixels * 0.8);
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    /**
     * All three arguments are string resource ids passed straight to setText(int).
     */
    public void setTextToView(int look, int need, int login) {
        mLookProduck.setText(look);
        mNeedLogin.setText(need);
        mGoLogin.setText(login);

    }


    private OnClick mOnClick;

    public void setOnClickListener(OnClick mOnClick) {
        this.mOnClick = mOnClick;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each branch runs the callback before dismissing; only the close icon and the login text
        // are routed here.
        if (v == mGoLogin) {
            if (mOnClick != null) {
                mOnClick.clickLogin();
            }
            dismiss();
        } else if (v == mClose) {
            if (mOnClick != null) {
                mOnClick.clickClose();
            }
            dismiss();
        }
        // The click is reported to analytics for every view that reaches this method.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    public interface OnClick {
        void clickClose();

        void clickLogin();
    }


}
