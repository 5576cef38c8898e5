/*
 * A ListView meant to sit inside a scrolling parent: it measures tall enough to hold every row
 * instead of scrolling itself, it is not focusable, and it draws no overscroll effect.
 */
package com.melrador.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

public class CustomerListView extends ListView
{

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public CustomerListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setFocusable(false);
        this.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public CustomerListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setFocusable(false);
        this.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public CustomerListView(Context context)
    {
        super(context);
        setFocusable(false);
        this.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // An AT_MOST spec with a huge limit makes ListView measure all its rows and report their
        // summed height. The size is shifted right by two because the top two bits of a measure
        // spec hold the mode, and a larger size would corrupt it.
        int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
