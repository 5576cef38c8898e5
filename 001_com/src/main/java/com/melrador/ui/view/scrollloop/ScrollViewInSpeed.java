/*
 * A ScrollView that passes each scroll change, after its own handling, to at most one listener set
 * through setScrollViewListener.
 */
package com.melrador.ui.view.scrollloop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的 ScrollView，滚动变化时通知 ScrollListener
 */
public class ScrollViewInSpeed extends ScrollView {
    /**
     * Null means no listener is told; a new listener replaces the previous one, and passing null
     * clears it.
     */
    private ScrollListener scrollViewListener = null;

    public ScrollViewInSpeed(Context context) {
        super(context);
    }

    public ScrollViewInSpeed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
