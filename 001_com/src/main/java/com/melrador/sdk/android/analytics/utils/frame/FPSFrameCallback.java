/*
 * Choreographer callback that registers itself again on every frame. The first frame opens a
 * window, and frame times collect until one arrives a full second or more later. At that point a
 * copy of the collected times is handed on, the list is cleared and that frame starts the next
 * window.
 */
package com.melrador.sdk.android.analytics.utils.frame;

import android.view.Choreographer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 记录每一帧的时间，每满一秒把这一秒内的帧时间交给回调（列表长度即帧率）
 */
public class FPSFrameCallback implements Choreographer.FrameCallback {

    private final FPSConfig fpsConfig;
    private final FrameDataCallback frameDataCallback;
    private final List<Long> frameTimes = new ArrayList<>();
    private long startTimeNanos = 0;

    public FPSFrameCallback(FPSConfig fpsConfig, FrameDataCallback frameDataCallback) {
        this.fpsConfig = fpsConfig;
        this.frameDataCallback = frameDataCallback;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // Zero means "no window started yet".
        if (startTimeNanos == 0) {
            startTimeNanos = frameTimeNanos;
        }
        // Example: frames about 16.7 ms apart collect until the frame at or past 1e9 ns after the
        // start, so roughly 60 times are reported.
        if (frameTimeNanos - startTimeNanos >= TimeUnit.SECONDS.toNanos(1)) {
            // A copy is passed because the list is cleared on the next line.
            frameDataCallback.getFPS(new ArrayList<>(frameTimes));
            frameTimes.clear();
            startTimeNanos = frameTimeNanos;
        }
        frameTimes.add(frameTimeNanos);
        // A frame callback runs only once, so without this repost, measurement stops after one
        // frame.
        Choreographer.getInstance().postFrameCallback(this);
    }
}
