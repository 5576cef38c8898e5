package com.melrador.util;

/**
 * EventBus 消息: a what code and a payload, taken from a small pool like android.os.Message.
 */
public class EventMessage {

    private static final int MAX_POOL_SIZE = 10;
    private static final Object sPoolSync = new Object();
    private static EventMessage sPool;
    private static int sPoolSize = 0;

    public int what;
    public Object obj;

    private EventMessage next;

    public static EventMessage obtainMessage() {
        synchronized (sPoolSync) {
            if (sPool != null) {
                EventMessage m = sPool;
                sPool = m.next;
                m.next = null;
                sPoolSize--;
                return m;
            }
        }
        return new EventMessage();
    }

    /**
     * Clears the message and returns it to the pool; it must not be used afterwards.
     */
    public void recycle() {
        what = 0;
        obj = null;
        synchronized (sPoolSync) {
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }
}
