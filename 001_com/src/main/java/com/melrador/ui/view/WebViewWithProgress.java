/*
 * Places an AiHomeWebView under a horizontal progress bar inside a RelativeLayout, built the same
 * way as P2RWebViewWithProgress but with a 6-pixel default bar height. The XML constructor reads
 * the attributes before init(), which creates both children. The one-argument constructor keeps
 * the field defaults. Progress is never advanced here, so callers update it through
 * getProgressBar.
 */
package com.melrador.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melrador.R;

public class WebViewWithProgress extends RelativeLayout {

    public enum ProgressStyle {Horizontal}

    ;
    public static int DEFAULT_BAR_HEIGHT = 6;//Horizontal outerbar's default height
    private AiHomeWebView mWebView = null;
    private ProgressBar progressBar = null;
    private Context context;
    private int mProgressStyle = ProgressStyle.Horizontal.ordinal();
    private int mBarHeight = DEFAULT_BAR_HEIGHT;

    public WebViewWithProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WebViewWithProgress);
        mProgressStyle = typedArray.getInt(R.styleable.WebViewWithProgress_progressStyle, ProgressStyle.Horizontal.ordinal());//Default is Horizontal
        // getDimensionPixelSize returns the default unchanged, so without a barHeight attribute
        // the bar is 6 raw pixels tall on every screen density.
        mBarHeight = typedArray.getDimensionPixelSize(R.styleable.WebViewWithProgress_barHeight, DEFAULT_BAR_HEIGHT);
        typedArray.recycle();
        init();
    }

    public WebViewWithProgress(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        mWebView = new AiHomeWebView(context);
        LayoutParams webViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added before the bar so that the bar, which has no positioning rules, overlays the web
        // view's top edge.
        addView(mWebView, webViewLayoutParams);

        // Only a progressStyle of 0 creates a bar; otherwise progressBar stays null and
        // getProgressBar returns null.
        if (mProgressStyle == ProgressStyle.Horizontal.ordinal()) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // A null parent means the XML root's layout params are ignored; barLayoutParams sets
            // full width and mBarHeight instead.
            progressBar = (ProgressBar) inflater.inflate(R.layout.progress_horizontal, null);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            LayoutParams barLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
            addView(progressBar, barLayoutParams);
        }
    }

    //------------------SET & GET

    public AiHomeWebView getWebView() {
        return mWebView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public int getProgressStyle() {
        return mProgressStyle;
    }

}
