/*
 * Fans room events out to the added TICEventListeners in the order they were added. Each method
 * here calls the same method on every listener.
 */
package com.melrador.livecore.observable;

import com.melrador.livecore.listener.TICEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 房间事件分发: hands each event to every listener added.
 */
public class TICEventObservable {
    /**
     * Copy-on-write, so a listener may add or remove listeners during a dispatch; that loop keeps
     * going over the list as it was when it began.
     */
    private final List<TICEventListener> listeners = new CopyOnWriteArrayList<>();

    public void add(TICEventListener listener) {
        // Null is ignored, and a listener already present (by equals) is not added twice, so each
        // listener gets an event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void remove(TICEventListener listener) {
        // Removing a listener that is not present does nothing.
        listeners.remove(listener);
    }

    public void onMemberJoin(List<String> userIds) {
        for (TICEventListener l : listeners) {
            l.onMemberJoin(userIds);
        }
    }

    public void onMemberQuit(List<String> userIds) {
        for (TICEventListener l : listeners) {
            l.onMemberQuit(userIds);
        }
    }

    public void onUserVideoAvailable(String userId, boolean available) {
        for (TICEventListener l : listeners) {
            l.onUserVideoAvailable(userId, available);
        }
    }

    public void onUserSubStreamAvailable(String userId, boolean available) {
        for (TICEventListener l : listeners) {
            l.onUserSubStreamAvailable(userId, available);
        }
    }

    public void onUserAudioAvailable(String userId, boolean available) {
        for (TICEventListener l : listeners) {
            l.onUserAudioAvailable(userId, available);
        }
    }
}
