package com.melrador.DoublePullUtils.listener;

import android.view.View;

/**
 * The view argument tells which view scrolled, so one listener can serve several views.
 */
public interface OnScrollChangedListener {
    /**
     * Called when the scroll position of this view changes.
     *
     * @param l    Current horizontal scroll origin.
     * @param t    Current vertical scroll origin.
     * @param oldl Previous horizontal scroll origin.
     * @param oldt Previous vertical scroll origin.
     */
    void onScrollChange(View view, int l, int t, int oldl, int oldt);
}
