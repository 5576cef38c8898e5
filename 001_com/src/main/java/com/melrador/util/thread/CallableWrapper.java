/*
 * Wraps a Callable so that call() first resets the current thread with Tools.resetThread, then
 * runs the wrapped call between onStart and onCompleted on a CallbackDelegate built from the
 * Configs. If the proxy throws, the exception propagates and onCompleted is skipped; a null proxy
 * returns null.
 */
package com.melrador.util.thread;

import java.util.concurrent.Callable;

final class CallableWrapper<T> implements Callable<T> {

    private Callable<T> proxy;

    private Callback callback;

    private String name;

    CallableWrapper(final Configs configs, final Callable<T> proxy) {
        this.name = configs.name;
        this.proxy = proxy;
        this.callback = new CallbackDelegate(configs.callback, configs.deliver, configs.asyncCallback);
    }

    @Override
    public T call() throws Exception {
        Tools.resetThread(Thread.currentThread(), name, callback);
        if (null != callback) {
            callback.onStart(name);
        }
        T result = proxy == null ? null : proxy.call();
        if (null != callback) {
            callback.onCompleted(name);
        }
        return result;
    }
}
