/*
 * Names of the refresh events sent to JavaScript; toString returns that name, which is also used
 * as the registration name.
 */
package com.melrador.reactnative.library.view.refresh;

public enum Events {
    REFRESH("onSmartRefresh"),
    HEADER_MOVING("onHeaderMoving"),
    RELEASED("onReleased"),
    FOOTER_MOVING("onFooterMoving");

    private final String mName;

    Events(final String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
