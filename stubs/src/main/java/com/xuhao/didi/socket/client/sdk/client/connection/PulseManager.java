/*
 * Stand-in for OkSocket (see core.iocore.interfaces.ISendable): the heartbeat. Once pulse() is
 * called it sends the pulse packet at once and then every pulse frequency. Each pulse not answered
 * by a feed() counts as lost; when the lost count reaches the options' limit (5) the connection is
 * closed with a DogDeadException, as OkSocket does.
 */
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PulseManager {
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "OkSocket-pulse");
        t.setDaemon(true);
        return t;
    });
    private final SocketConnection mConnection;
    private final AtomicInteger mLoseTimes = new AtomicInteger();
    private volatile IPulseSendable mSendable;
    private ScheduledFuture<?> mTask;

    PulseManager(SocketConnection connection) {
        mConnection = connection;
    }

    public PulseManager setPulseSendable(IPulseSendable sendable) {
        mSendable = sendable;
        return this;
    }

    public synchronized void pulse() {
        if (mTask != null) {
            return;
        }
        mLoseTimes.set(0);
        long frequency = mConnection.getOption().getPulseFrequency();
        mTask = TIMER.scheduleAtFixedRate(this::beat, 0, frequency, TimeUnit.MILLISECONDS);
    }

    public void feed() {
        mLoseTimes.set(0);
    }

    private void beat() {
        if (mLoseTimes.getAndIncrement() >= mConnection.getOption().getPulseFeedLoseTimes()) {
            mConnection.disconnect(new DogDeadException("you need feed dog on time,otherwise he will die"));
        } else if (mSendable != null) {
            mConnection.send(mSendable);
        }
    }

    synchronized void dead() {
        if (mTask != null) {
            mTask.cancel(false);
            mTask = null;
        }
    }

    public static class DogDeadException extends RuntimeException {
        DogDeadException(String message) {
            super(message);
        }
    }
}
