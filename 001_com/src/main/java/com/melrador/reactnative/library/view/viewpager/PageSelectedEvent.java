/*
 * Reports that a pager selected a page. It keeps only the new index, and on dispatch it builds a
 * map {position: n}. That map is delivered under onPageSelected for the view's tag.
 */
package com.melrador.reactnative.library.view.viewpager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * A pager's page change, received by the JS prop onPageSelected as {position}.
 */
public class PageSelectedEvent extends Event<PageSelectedEvent> {

    private final int mPosition;

    public PageSelectedEvent(int viewId, int position) {
        super(viewId);
        mPosition = position;
    }

    @Override
    public String getEventName() {
        return "onPageSelected";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // A new map is built on each dispatch, so the event holds only an int until it is
        // delivered.
        WritableMap eventData = Arguments.createMap();
        eventData.putInt("position", mPosition);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), eventData);
    }
}
