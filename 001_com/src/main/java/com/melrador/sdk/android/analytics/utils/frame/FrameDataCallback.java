/*
 * Receives a list of Long frame values from the frame monitor.
 */
package com.melrador.sdk.android.analytics.utils.frame;

import java.util.List;

public interface FrameDataCallback {

    void getFPS(List<Long> list);
}
