/*
 * Callback contract for a pull view: a raw vertical offset, show, hide and move events tagged with
 * a ScrollState, and open start and finish notices.
 */
package com.melrador.DoublePullUtils.listener;

import com.melrador.DoublePullUtils.ScrollState;

public interface OnStateChangeListener {
    void move(float offsetY);

    void pullViewShow(ScrollState scrollState);

    void pullViewHide(ScrollState scrollState);

    void pullViewMove(ScrollState scrollState, int offsetY);

    void pullViewOpenStart();

    void pullViewOpenFinish();
}
