// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh, customised fork), which no registry serves; written from the app's calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.melrador.ui.view.AiHomeWebView;

/**
 * Stand-in for the PullToRefresh fork's PullToRefreshWebView (not served): the app's
 * AiHomeWebView wrapped by PullToRefreshBase.
 */
public class PullToRefreshWebView extends PullToRefreshBase<AiHomeWebView> {

    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected AiHomeWebView createRefreshableView(Context context, AttributeSet attrs) {
        return new AiHomeWebView(context);
    }
}
