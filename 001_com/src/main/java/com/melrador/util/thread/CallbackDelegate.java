package com.melrador.util.thread;

import java.util.concurrent.Executor;

/**
 * Hands a task's lifecycle to its Callback and its result to its AsyncCallback, each on the
 * deliver executor when there is one, else on the calling thread. Either callback may be null.
 */
final class CallbackDelegate implements Callback, AsyncCallback {

    private final Callback callback;
    private final Executor deliver;
    private final AsyncCallback asyncCallback;

    CallbackDelegate(Callback callback, Executor deliver, AsyncCallback asyncCallback) {
        this.callback = callback;
        this.deliver = deliver;
        this.asyncCallback = asyncCallback;
    }

    private void post(Runnable runnable) {
        if (deliver == null) {
            runnable.run();
        } else {
            deliver.execute(runnable);
        }
    }

    @Override
    public void onStart(final String taskName) {
        if (callback != null) {
            post(() -> callback.onStart(taskName));
        }
    }

    @Override
    public void onError(final String taskName, final Throwable exception) {
        onFailed(exception);
        if (callback != null) {
            post(() -> callback.onError(taskName, exception));
        }
    }

    @Override
    public void onCompleted(final String taskName) {
        if (callback != null) {
            post(() -> callback.onCompleted(taskName));
        }
    }

    @Override
    public void onSuccess(final Object result) {
        if (asyncCallback != null) {
            post(() -> asyncCallback.onSuccess(result));
        }
    }

    @Override
    public void onFailed(final Throwable error) {
        if (asyncCallback != null) {
            post(() -> asyncCallback.onFailed(error));
        }
    }
}
