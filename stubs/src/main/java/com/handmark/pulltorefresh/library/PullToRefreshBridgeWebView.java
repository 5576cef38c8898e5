// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh, customised fork), which no registry serves; written from the app's calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.draritix.BridgeWebView;

/**
 * Stand-in for the PullToRefresh fork's PullToRefreshBridgeWebView (not served): the app's
 * BridgeWebView wrapped by PullToRefreshBase.
 */
public class PullToRefreshBridgeWebView extends PullToRefreshBase<BridgeWebView> {

    public PullToRefreshBridgeWebView(Context context) {
        super(context);
    }

    public PullToRefreshBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected BridgeWebView createRefreshableView(Context context, AttributeSet attrs) {
        return new BridgeWebView(context);
    }
}
