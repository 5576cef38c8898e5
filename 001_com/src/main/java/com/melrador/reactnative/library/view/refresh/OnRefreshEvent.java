/*
 * Carries a pull-to-refresh notice from a native view to JavaScript. The constructor stores the
 * view id and a map the caller has already built. On dispatch, that same map is delivered under
 * the name onRefresh for the view's tag, with nothing added.
 */
package com.melrador.reactnative.library.view.refresh;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * The pull-to-refresh event of IHomeRefreshLayout, received by the JS prop onRefresh.
 */
public class OnRefreshEvent extends Event<OnRefreshEvent> {

    private final WritableMap mEventData;

    public OnRefreshEvent(int viewId, WritableMap eventData) {
        super(viewId);
        mEventData = eventData;
    }

    @Override
    public String getEventName() {
        return "onRefresh";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), mEventData);
    }
}
