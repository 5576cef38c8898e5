/*
 * A full-area overlay that switches between a loading spinner, an empty or error panel (icon,
 * message and try-again text) and hidden. Callers drive it through showLoading, showNetworkError,
 * setNoNetworkView, setNetType and dismiss. Delayed state changes are posted to one Handler.
 * dismiss removes the pending retry timeout and any runnable posted with this view as its token.
 * Tapping try-again shows the spinner and notifies the OnTryAgainListener; five seconds later
 * mRunnable brings the panel back unless dismiss has run first.
 */
package com.melrador.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.app.ContextManager;
import com.melrador.util.NetworkUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class EmptyAndErrorView extends RelativeLayout implements View.OnClickListener {
    /**
     * These are the only values setNetType acts on; any other value leaves the views unchanged.
     */
    public static final int NO_NETWORK = 1;
    public static final int ERROR_VIew = 2;
    private Context mContext;
    private ImageView mHeadIma;
    private TextView mTypeTextView;
    private TextView mTryAgainText;
    private OnTryAgainListener mOnTryAgainListener;
    private RelativeLayout mEmptyView;

    private ImageView mLoadingView;
    private RelativeLayout mRlLoadingVIew;
    private  Animation mOperatingAnim;

    public EmptyAndErrorView(Context context) {
        this(context, null);
    }

    public EmptyAndErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyAndErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context){
        mContext = context;
        inflate(context, R.layout.empty_and_error_view, this);
        mEmptyView = this.findViewById(R.id.rl_empty_View);
        mHeadIma = findViewById(R.id.iv_empty_error);
        mTypeTextView = findViewById(R.id.tv_type);
        mTryAgainText = findViewById(R.id.tv_try_again);

        mLoadingView =  findViewById(R.id.iv_loading);
        mRlLoadingVIew =  findViewById(R.id.rl_loading);

        // The rotate animation is loaded once and reused by every start. The linear interpolator
        // keeps the spin at a constant speed instead of easing at each turn.
        mOperatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        mOperatingAnim.setInterpolator(lin);

        mTryAgainText.setOnClickListener(this);
        mEmptyView.setOnClickListener(this);
    }

    /**
     * Created with the view, so it posts to the Looper of the thread that constructed it, normally
     * the UI thread.
     */
    Handler mHandler = new Handler();
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the try-again text starts a retry. A tap on the panel reaches only the analytics
        // call, though the panel is clickable and so still consumes the touch.
        if (v == mTryAgainText) {
            mEmptyView.setVisibility(View.GONE);
            mRlLoadingVIew.setVisibility(View.VISIBLE);
            if (mOnTryAgainListener != null) {
                mOnTryAgainListener.click();
            }
            if (mLoadingView != null) {
                mLoadingView.startAnimation(mOperatingAnim);
            }
            // If the listener's reload has not called dismiss within 5000 ms, mRunnable hides the
            // spinner and shows the panel again so the user can retry.
            mHandler.postDelayed(mRunnable, 5 * 1000);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Unlike the retry path, this posts no timeout, so the spinner stays until setNetType or
     * dismiss replaces it.
     */
    public void showLoading(){
        setVisibility(VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mRlLoadingVIew.setVisibility(View.VISIBLE);
        if (mLoadingView != null) {
            mLoadingView.startAnimation(mOperatingAnim);
        }
    }

    public void showNetworkError(){
         // dismiss() does not cancel this callback. The error panel still appears 2 s
         // after the call.
         mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                setNetType(ERROR_VIew);
            }
        }, 2000);

    }


    /**
     * With showAll true the no-network panel appears at once. Otherwise the spinner is shown first
     * and the panel is posted for five seconds later, with this view as the token, so dismiss's
     * removeCallbacksAndMessages(this) drops it.
     */
    public void setNoNetworkView(boolean showAll) {
        if (showAll) {
            setVisibility(VISIBLE);
            setNetType(NO_NETWORK);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRlLoadingVIew.setVisibility(View.VISIBLE);
            mHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    setVisibility(VISIBLE);
                    setNetType(NO_NETWORK);
                }
            }, EmptyAndErrorView.this, SystemClock.uptimeMillis() + 5 * 1000);
        }

    }

    public void setOnTryAgainListener(OnTryAgainListener onTryAgainListener) {
        mOnTryAgainListener = onTryAgainListener;
    }

    /**
     * Both cases show the panel, set its icon and text, and hide the spinner. They do not change
     * this view's own visibility, so the other methods set it VISIBLE first.
     */
    public void setNetType(int type) {
        if (type == NO_NETWORK) {
            mEmptyView.setVisibility(View.VISIBLE);
            mHeadIma.setImageResource(R.drawable.icon_wifi);
            mTypeTextView.setText(mContext.getString(R.string.no_wifi_text));
            mRlLoadingVIew.setVisibility( View.GONE);
        } else if (type == ERROR_VIew) {
            mEmptyView.setVisibility(View.VISIBLE);
            mHeadIma.setImageResource(R.drawable.icon_error);
            mTypeTextView.setText(mContext.getString(R.string.error_text));
            mRlLoadingVIew.setVisibility( View.GONE);
        }
    }

    public interface OnTryAgainListener{
        void click();
    }

    /**
     * Removes mRunnable by reference and every callback whose token is this view, which covers the
     * retry timeout and the delayed no-network panel.
     */
    public void dismiss(){
        mEmptyView.setVisibility(View.GONE);
        mRlLoadingVIew.setVisibility(View.GONE);
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacksAndMessages(this);
        setVisibility(View.GONE);
    }

     /**
      * Retry timeout: both branches of the network check show the panel again and hide the spinner
      * container.
      */
     Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (!NetworkUtil.isNetworkAvailabe(ContextManager.getAppContext())) {
                mEmptyView.setVisibility(VISIBLE);
                mRlLoadingVIew.clearAnimation();
                mRlLoadingVIew.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(VISIBLE);
                mRlLoadingVIew.clearAnimation();
                mRlLoadingVIew.setVisibility(View.GONE);

            }
        }
    };
}
