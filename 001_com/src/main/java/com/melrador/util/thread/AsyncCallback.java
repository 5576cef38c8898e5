package com.melrador.util.thread;

/**
 * Result listener for a task: onSuccess receives the returned value, onFailed the thrown error.
 */
public interface AsyncCallback<T> {

    /**
     * onSuccess  :  call it when task finish
     * @param result  result
     */
    void onSuccess(T result);

    /**
     * onFailed    : call it when task occurs error
     * @param error  error
     */
    void onFailed(Throwable error);
}
