/*
 * Pull-to-refresh wrapper that hosts a BridgeWebView and tells PullToRefreshBase when the page is
 * scrolled to its top or bottom edge.
 */
package com.melrador.ui.view.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.draritix.BridgeWebView;

public class PullToRefreshBridgeWebView extends PullToRefreshBase<BridgeWebView> {

    public PullToRefreshBridgeWebView(Context context) {
        this(context, null);
    }

    public PullToRefreshBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected BridgeWebView createRefreshableView(Context context, AttributeSet attrs) {

        return new BridgeWebView(context);

    }

    @Override
    protected boolean isReadyForPullDown() {
        // Pull-down is allowed only at the very top of the page.
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        // The content height is multiplied by the zoom scale and floored. For example, content of
        // 1000 at scale 1.5 gives 1500 px, so in an 800 px view pull-up becomes ready once scrollY
        // reaches 700.
        float exactContentHeight = (float) Math.floor(mRefreshableView.getContentHeight() * mRefreshableView.getScale());
        return mRefreshableView.getScrollY() >= (exactContentHeight - mRefreshableView.getHeight());
    }
}
