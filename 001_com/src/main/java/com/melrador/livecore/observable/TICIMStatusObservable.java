/*
 * Lets several listeners follow the IM login status through the SDK's single listener slot,
 * forwarding each status callback to every added listener in add order.
 */
package com.melrador.livecore.observable;

import com.melrador.livecore.listener.TICIMStatusListener;
import com.tencent.imsdk.TIMUserStatusListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * IM 登录状态分发: set as the IM SDK's user status listener, it hands the status to every listener added.
 */
public class TICIMStatusObservable implements TIMUserStatusListener {
    /**
     * Copy-on-write, so adding or removing a listener inside a callback does not disturb the loop
     * that is running.
     */
    private final List<TICIMStatusListener> listeners = new CopyOnWriteArrayList<>();

    public void add(TICIMStatusListener listener) {
        // Null and duplicate listeners are skipped.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void remove(TICIMStatusListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onForceOffline() {
        for (TICIMStatusListener l : listeners) {
            l.onForceOffline();
        }
    }

    @Override
    public void onUserSigExpired() {
        for (TICIMStatusListener l : listeners) {
            l.onUserSigExpired();
        }
    }
}
