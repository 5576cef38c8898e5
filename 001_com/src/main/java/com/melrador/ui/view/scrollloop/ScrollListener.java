/*
 * Callback that receives a ScrollView with its new and previous scroll offsets.
 */
package com.melrador.ui.view.scrollloop;

import android.widget.ScrollView;

public interface ScrollListener {
    public void onScrollChanged(ScrollView mScrollView, int x, int y, int oldx, int oldy);
}
