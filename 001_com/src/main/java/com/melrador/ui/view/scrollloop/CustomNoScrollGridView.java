/*
 * Grid that measures to the full height of all its rows and turns off over-scroll in every
 * constructor.
 */
package com.melrador.ui.view.scrollloop;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class CustomNoScrollGridView extends GridViewWithHeaderAndFooter {
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public CustomNoScrollGridView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public CustomNoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public CustomNoScrollGridView(Context context) {
        super(context);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
        // fit. AT_MOST with this very large bound lets the grid take its whole content height
        // rather than a scrollable slice.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
