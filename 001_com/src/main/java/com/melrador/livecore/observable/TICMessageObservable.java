/*
 * Forwards the group system messages for a deleted group and for a removed user to each added
 * listener, in add order. The element passed on is the group system element.
 */
package com.melrador.livecore.observable;

import com.melrador.livecore.listener.TICMessageListener;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * IM 消息分发: hands the group's system messages to every listener added.
 */
public class TICMessageObservable {
    /**
     * Copy-on-write: a dispatch iterates a snapshot, so listeners may unregister themselves while
     * handling a message.
     */
    private final List<TICMessageListener> listeners = new CopyOnWriteArrayList<>();

    public void add(TICMessageListener listener) {
        // Skips null and listeners already added, so no listener receives one message twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void remove(TICMessageListener listener) {
        listeners.remove(listener);
    }

    public void destroyGroupMessage(TIMGroupSystemElem elem, TIMMessage message) {
        for (TICMessageListener l : listeners) {
            l.destroyGroupMessage(elem, message);
        }
    }

    public void quitGroupMessage(TIMGroupSystemElem elem, TIMMessage message) {
        for (TICMessageListener l : listeners) {
            l.quitGroupMessage(elem, message);
        }
    }
}
