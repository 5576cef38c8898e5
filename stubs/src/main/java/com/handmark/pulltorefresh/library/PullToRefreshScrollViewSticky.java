// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh, customised fork), which no registry serves; written from the app's calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Stand-in for the PullToRefresh library's PullToRefreshScrollViewSticky (not served): a ScrollView
 * wrapped by PullToRefreshBase.
 */
public class PullToRefreshScrollViewSticky extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollViewSticky(Context context) {
        super(context);
    }

    public PullToRefreshScrollViewSticky(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context);
    }
}
