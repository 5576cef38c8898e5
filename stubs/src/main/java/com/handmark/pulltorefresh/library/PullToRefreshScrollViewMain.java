// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh, customised fork), which no registry serves; written from the app's calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.melrador.ui.view.scrollloop.ScrollViewInSpeed;

/**
 * Stand-in for the PullToRefresh fork's PullToRefreshScrollViewMain (not served): the app's
 * ScrollViewInSpeed wrapped by PullToRefreshBase.
 */
public class PullToRefreshScrollViewMain extends PullToRefreshBase<ScrollViewInSpeed> {

    public PullToRefreshScrollViewMain(Context context) {
        super(context);
    }

    public PullToRefreshScrollViewMain(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollViewInSpeed createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollViewInSpeed(context);
    }
}
