/*
 * A header that slides in from above: scrollShow places it one height above its spot and animates
 * translationY back to 0 over 300 ms. The scrollShow flag is only stored here for callers to read.
 */
package com.melrador.DoublePullUtils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 顶部图片区：scrollShow 让它从上方滑入；scrollShow 标记表示打开时是否需要滑入
 */
public class HeaderRelativeLayout extends RelativeLayout {
    private static final long SHOW_DURATION = 300;
    private boolean mScrollShow;

    public HeaderRelativeLayout(Context context) {
        super(context);
    }

    public HeaderRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollShow(boolean scrollShow) {
        mScrollShow = scrollShow;
    }

    public boolean isScrollShow() {
        return mScrollShow;
    }

    public void scrollShow() {
        // Math.max with 1 keeps a nonzero start offset even before layout, when getHeight is still
        // 0.
        setTranslationY(-Math.max(getHeight(), 1));
        animate().translationY(0).setDuration(SHOW_DURATION).start();
    }
}
