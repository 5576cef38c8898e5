/*
 * Overlay that shows either a loading panel or a status panel for the empty, error or no-network
 * state, and hides itself once initialization succeeds. Each show method makes the whole view
 * visible and sets the two child panels so that only one of them shows. A retry tap first checks
 * connectivity. Without a connection it shows loading briefly and then returns to the no-network
 * state after one second. With a connection it calls the registered listener and leaves the next
 * state to the listener.
 */
package com.melrador.ui.view.common;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.util.NetworkUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 重试初始化组件
 */
public class InitView extends FrameLayout {

    protected FrameLayout vRoot;
    protected LinearLayout vInitStatus;
    protected ImageView imgStatus;
    protected TextView txtStatus;
    protected TextView txtRetry;
    protected LinearLayout vInitLoading;
    protected TextView txtLoadingTips;
    /**
     * Retry callback, possibly null; with network available and no listener, a retry only switches
     * to the loading panel.
     */
    private InitView.OnInitRetryClickListener mOnInitRetryClickListener;

    /**
     * Looks up child views in the inflated layout, so it must run after inflate in initView or
     * every lookup returns null.
     */
    private void assignViews() {
        vRoot = (FrameLayout) findViewById(R.id.v_root);
        vInitStatus = (LinearLayout) findViewById(R.id.v_init_status);
        imgStatus = (ImageView) findViewById(R.id.img_status);
        txtStatus = (TextView) findViewById(R.id.txt_status);
        txtRetry = (TextView) findViewById(R.id.txt_retry);
        vInitLoading = (LinearLayout) findViewById(R.id.v_init_loading);
        txtLoadingTips = (TextView) findViewById(R.id.txt_loading_tips);
    }

    public InitView(Context context) {
        this(context, null);
    }

    public InitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_init, this);
        assignViews();
        // The loading panel replaces the status panel as soon as the button is tapped, before the
        // network check.
        txtRetry.setOnClickListener(view ->{
            vInitStatus.setVisibility(GONE);
            vInitLoading.setVisibility(VISIBLE);

            // With no network, the loading text is reset and a one-second delay passes before the
            // no-network panel returns, so the tap still gives visible feedback; the listener is
            // not called on this path.
            if (!NetworkUtil.isNetworkAvailabe(getContext())) {
                showLoading();
                new Handler().postDelayed(this::showNetworkNotAvailabe, 1000);
                // Both exit paths report the click to the analytics helper.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            if (mOnInitRetryClickListener != null) {
                mOnInitRetryClickListener.onRetryClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    public void setInitSuccess() {
        setVisibility(GONE);
    }

    public void showNetworkNotAvailabe() {
        showNetworkNotAvailabe("网络不佳,  风景留在了路上");
    }

    public void showNetworkNotAvailabe(String message) {
        setVisibility(VISIBLE);
        vInitLoading.setVisibility(GONE);
        vInitStatus.setVisibility(VISIBLE);
        txtStatus.setText(message);
        imgStatus.setImageResource(R.drawable.icon_wifi);
        txtRetry.setVisibility(VISIBLE);
    }

    public void showLoading(String message) {
        setVisibility(VISIBLE);
        vInitLoading.setVisibility(VISIBLE);
        vInitStatus.setVisibility(GONE);
        txtLoadingTips.setText(message);
    }

    public void showLoading() {
        showLoading("正在加载数据...");
    }

    /**
     * The empty state hides the retry button, unlike the error and no-network states.
     */
    public void showDataEmpty() {
        setVisibility(VISIBLE);
        vInitLoading.setVisibility(GONE);
        vInitStatus.setVisibility(VISIBLE);
        txtStatus.setText("什么都没有，内容还在酝酿中");
        imgStatus.setImageResource(R.drawable.icon_empty);
        txtRetry.setVisibility(GONE);
    }

    /**
     * Prefers the no-network state over the generic error when connectivity is missing, so callers
     * can route any failure here.
     */
    public void showError() {
        if (!NetworkUtil.isNetworkAvailabe(getContext())) {
            showNetworkNotAvailabe();
        } else {
            setVisibility(VISIBLE);
            vInitLoading.setVisibility(GONE);
            vInitStatus.setVisibility(VISIBLE);
            txtStatus.setText(getContext().getString(R.string.error_text));
            imgStatus.setImageResource(R.drawable.icon_error);
            txtRetry.setVisibility(VISIBLE);
        }
    }

    public void setOnInitRetryClickListener(InitView.OnInitRetryClickListener onInitRetryClickListener) {
        this.mOnInitRetryClickListener = onInitRetryClickListener;
    }

    public interface OnInitRetryClickListener {
        void onRetryClick();
    }
}
