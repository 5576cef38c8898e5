/*
 * Lazily created singleton that runs named one-shot timers on the main thread's Handler. Each
 * pending Runnable is kept by name, so a timer can be replaced or cancelled before it fires.
 */
package com.melrador.imcore.task;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class IMTimerTask {
    private Handler handler = new Handler(Looper.getMainLooper());
    private static IMTimerTask task;
    private HashMap<String, Runnable> timerHashMap = new HashMap<>();

    public static IMTimerTask getInstance() {
        if (task == null) {
            return task = new IMTimerTask();
        }
        return task;
    }

    /**
     * Adding under a name that is already pending cancels the earlier runnable, so only the latest
     * callback for that name fires.
     */
    public void addTask(final String name, long time, final TimeOver timeOver) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Removing the entry before the callback keeps a timer re-added inside onTimeOver
                // in the map, so removeTask can still cancel it.
                timerHashMap.remove(name);
                timeOver.onTimeOver();
            }
        };
        Runnable previous = timerHashMap.put(name, runnable);
        if (previous != null) {
            handler.removeCallbacks(previous);
        }
        handler.postDelayed(runnable, time);
    }

    public void removeTask(String name) {
        if (timerHashMap.containsKey(name)){
            handler.removeCallbacks(timerHashMap.remove(name));
        }
    }

    public interface TimeOver {
        void onTimeOver();
    }
}
