/*
 * Wraps a pull-to-refresh bridge web view in a RelativeLayout and, for the Horizontal style, lays
 * a thin progress bar over its top edge. The XML constructor reads the progressStyle and barHeight
 * attributes before calling init(), so init() sees the chosen style and height. The one-argument
 * constructor keeps the field defaults. This class never advances the bar, so callers update it
 * through getProgressBar.
 */
package com.melrador.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBridgeWebView;
import com.melrador.R;

public class P2RWebViewWithProgress extends RelativeLayout {

    public enum ProgressStyle {Horizontal}

    ;
    /**
     * Used as the fallback bar height in raw pixels, not dp, and read at construction time; since
     * it is public and non-final, changing it affects views built afterwards.
     */
    public static int DEFAULT_BAR_HEIGHT = 8;//Horizontal outerbar's default height
    private PullToRefreshBridgeWebView mWebView = null;
    private ProgressBar progressBar = null;
    private Context context;
    private int mProgressStyle = ProgressStyle.Horizontal.ordinal();
    private int mBarHeight = DEFAULT_BAR_HEIGHT;

    public P2RWebViewWithProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WebViewWithProgress);
        mProgressStyle = typedArray.getInt(R.styleable.WebViewWithProgress_progressStyle, ProgressStyle.Horizontal.ordinal());//Default is Horizontal
        mBarHeight = typedArray.getDimensionPixelSize(R.styleable.WebViewWithProgress_barHeight, DEFAULT_BAR_HEIGHT);
        typedArray.recycle();
        init();
    }

    public P2RWebViewWithProgress(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        mWebView = new PullToRefreshBridgeWebView(context);
        LayoutParams webViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The web view is added first so that the bar, added later with no positioning rules, sits
        // at the top-left and is drawn above it.
        addView(mWebView, webViewLayoutParams);

        // Horizontal is the only enum value, so only a progressStyle of 0 creates a bar; any other
        // value leaves progressBar null and getProgressBar returns null.
        if (mProgressStyle == ProgressStyle.Horizontal.ordinal()) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with a null parent, so any layout params on the XML root are dropped and
            // replaced by barLayoutParams below.
            progressBar = (ProgressBar) inflater.inflate(R.layout.progress_horizontal, null);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            LayoutParams barLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
            addView(progressBar, barLayoutParams);
        }
    }

    //------------------SET & GET

    public PullToRefreshBridgeWebView getWebView() {
        return mWebView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public int getProgressStyle() {
        return mProgressStyle;
    }

}
