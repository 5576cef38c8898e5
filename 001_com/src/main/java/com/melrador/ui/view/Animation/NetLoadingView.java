/*
 * Wraps a loading layout in a LinearLayout so callers can show or hide a half-transparent animated
 * loading bar with one call. Each constructor chains into the three-argument one, which inflates
 * the layout and sets up the GifView once; showLoading then toggles only the inner layout.
 */
package com.melrador.ui.view.Animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.melrador.R;
import com.melrador.ui.widget.GifView;

public class NetLoadingView extends LinearLayout {

    private LinearLayout mLoadingLayout;

    public NetLoadingView(Context context) {
        this(context, null);
    }

    public NetLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with no parent and then added, so the layout params on its XML
        // root are not applied.
        View view = inflater.inflate(R.layout.loading_view, null);
        addView(view);
        mLoadingLayout = (LinearLayout) view.findViewById(R.id.rl_loading);
        GifView gifView = (GifView) view.findViewById(R.id.loading_footer_gif);
        gifView.setGifResource(R.drawable.loading_bar_transparent);
        gifView.setAlpha(0.5f);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden layout takes no space; mLoadingLayout is always
     * set because every constructor runs initView.
     */
    public void showLoading(boolean flag) {
        mLoadingLayout.setVisibility(flag ? VISIBLE : GONE);
    }
}
