/*
 * Posts a frame callback to the current thread's Choreographer and records the default display's
 * refresh rate in a config. The callback is built with that config and the caller's
 * FrameDataCallback. Both are held in static fields, so a new monitor or another init call
 * replaces what earlier ones set.
 */
package com.melrador.sdk.android.analytics.utils.frame;

import android.content.Context;
import android.view.Choreographer;
import android.view.Display;
import android.view.WindowManager;

public class FPSFrameMonitor {

    private static FPSFrameCallback fpsFrameCallback;
    private static FPSConfig fpsConfig;

    public FPSFrameMonitor() {
        fpsConfig = new FPSConfig();
    }

    public void init(Context context, FrameDataCallback frameCallback) {
        fpsFrameCallback = new FPSFrameCallback(fpsConfig, frameCallback);
        Choreographer.getInstance().postFrameCallback(fpsFrameCallback);
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        // getRefreshRate returns a float, so this is float division: a 60 Hz display gives 1000 /
        // 60 ≈ 16.67 ms per frame.
        fpsConfig.deviceRefreshRateInMs = 1000 / display.getRefreshRate();
        fpsConfig.refreshRate = display.getRefreshRate();
    }

    /**
     * Removes only the callback made by the latest init, and does nothing if init was never
     * called.
     */
    public void removeListener() {
        if (fpsFrameCallback != null) {
            Choreographer.getInstance().removeFrameCallback(fpsFrameCallback);
        }
    }
}
