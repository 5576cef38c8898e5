/*
 * Lazily creates one FpsProvider and its FPSFrameMonitor, then starts the monitor in init. Each
 * frame list it delivers is reduced to its size and stored as a string that getFps returns. Until
 * the first delivery, getFps returns null.
 */
package com.melrador.sdk.android.analytics.utils.frame;

import android.content.Context;
import android.util.Log;

public class FpsProvider {

    private static String mFps;
    private static FpsProvider fpsProvider;
    private static FPSFrameMonitor fpsFrameMonitor;

    public static String getFps() {
        return mFps;
    }

    public static FpsProvider getInstance() {
        if (fpsProvider == null) {
            fpsProvider = new FpsProvider();
            fpsFrameMonitor = new FPSFrameMonitor();
        }
        return fpsProvider;
    }

    private FpsProvider() {

    }

    public void init(Context context) {
        fpsFrameMonitor.init(context, list -> {
            mFps = String.valueOf(list.size());
            Log.d(FpsProvider.class.getSimpleName(), mFps);
        });
    }

    private void removeListener() {
        fpsFrameMonitor.removeListener();
    }
}
