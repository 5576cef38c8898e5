/*
 * Shows a bottom dialog with a non-looping two-item wheel and tracks the chosen position in index.
 * onCreate sets up the window and calls initView, which binds the views and installs default
 * button handlers. The public setters replace those handlers and use the bound views, so the
 * dialog must already be created, for example by show(). The OK callback receives index, the last
 * position chosen on the wheel or set by select().
 */
package com.melrador.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.beefe.picker.view.LoopView;
import com.beefe.picker.view.OnItemSelectedListener;
import com.melrador.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class SexWheelDialog extends Dialog {
    /**
     * Receives the selected position: 0 for the first item, 1 for the second.
     */
    public interface OnClickCallBack {
        void callBack(int index);
    }
    private LoopView loopView;
    private TextView tvCancel;
    private TextView tvOK;
    /**
     * Starts at 0 to match the wheel's initial position, and is updated by the selection listener
     * and by select().
     */
    private int index;
    private ArrayList<String> list = new ArrayList<>();

    private SexWheelDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public SexWheelDialog(@NonNull Context context) {
        this(context, R.style.WheelDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature is requested before setContentView, as Android requires; the
        // cleared background lets the layout supply its own look.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setBackgroundDrawable(null);
            getWindow().getDecorView().setBackgroundColor(0);
        }
        setContentView(R.layout.wheel_dialog_base);
        initView();
    }
    /**
     * 初始化view
     */
    private void initView() {
        loopView = (LoopView) findViewById(R.id.loopView);
        tvCancel = (TextView) findViewById(R.id.wheel_id_title_bar_cancel);
        tvOK = (TextView) findViewById(R.id.wheel_id_title_bar_ok);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The default OK handler only reports the click and does not dismiss; setOKButton replaces
        // it.
        tvOK.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Position 0 is 女 and position 1 is 男.
        list.add("女");
        list.add("男");
        loopView.setItems(list);

        loopView.setNotLoop();
        loopView.setSelectedPosition(0);

        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(String item, int index) {
                SexWheelDialog.this.index = index;
            }
        });
    }

    /**
     * Dismisses first and then passes the current index to the callback; with a null callback the
     * dialog just closes.
     */
    public void setOKButton(CharSequence text, OnClickCallBack clickCallBack) {
        tvOK.setText(text);
        tvOK.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dismiss();
                if(clickCallBack != null) {
                    clickCallBack.callBack(index);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void select(int index) {
        // index is set directly so the OK callback reports this position even if the wheel is
        // never scrolled.
        loopView.setSelectedPosition(index);
        this.index = index;
    }

    public void setCancelButton(CharSequence text) {
        tvCancel.setText(text);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show() so the created window spans the full width and its height
        // fits the content.
        if(getWindow() != null) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

    }
}
