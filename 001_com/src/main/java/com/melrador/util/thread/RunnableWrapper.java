/*
 * Runs a Runnable, or a Callable if no Runnable was set, after resetting the current thread, and
 * reports through a CallbackDelegate. A Callable's result goes to onSuccess and its Exception to
 * onError, while an exception from a Runnable propagates and skips onCompleted. With neither set,
 * only onStart and onCompleted fire.
 */
package com.melrador.util.thread;

import java.util.concurrent.Callable;

final class RunnableWrapper implements Runnable {

    private CallbackDelegate delegate;

    private String name;

    private Runnable runnable;

    private Callable callable;

    RunnableWrapper(final Configs configs) {
        this.name = configs.name;
        this.delegate = new CallbackDelegate(configs.callback, configs.deliver, configs.asyncCallback);
    }

    RunnableWrapper setRunnable(final Runnable runnable) {
        this.runnable = runnable;
        return this;
    }

    RunnableWrapper setCallable(final Callable callable) {
        this.callable = callable;
        return this;
    }

    @Override
    public void run() {
        Tools.resetThread(Thread.currentThread(), name, delegate);
        delegate.onStart(name);
        if (null != runnable) {
            runnable.run();
        } else if (null != callable) {
            try {
                Object object = callable.call();
                delegate.onSuccess(object);
            } catch (Exception e) {
                delegate.onError(name, e);
            }
        }
        delegate.onCompleted(name);
    }
}
