/*
 * Counts elapsed time from a start moment by reposting one Runnable every second on the view's own
 * queue. setStartTime starts the chain and detaching stops it.
 */
package com.melrador.livecore.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * 直播时长: shows the time since the start time as HH:mm:ss, updated every second while attached.
 */
public class TimerTextView extends AppCompatTextView {
    private long startTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
            postDelayed(this, 1000);
        }
    };

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param startTime the room's start, in milliseconds
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
        // Removing first keeps a single chain running, so calling this twice does not tick twice
        // per second.
        removeCallbacks(tick);
        post(tick);
    }

    private void update() {
        // Whole seconds, floored at 0, so a start in the future shows 00:00:00.
        long seconds = Math.max(0, (System.currentTimeMillis() - startTime) / 1000);
        // For example, 3725 s gives 01:02:05. Hours are not wrapped, so 100 hours prints
        // 100:00:00.
        setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        // After this the chain is gone; it runs again only when setStartTime is called.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
