package com.melrador.util.thread;

/**
 * Lifecycle hooks keyed by task name. onStart comes before onError or onCompleted for the same
 * task.
 */
public interface Callback {

    /**
     * on Start
     *
     * @param taskName the taskName
     */
    void onStart(String taskName);

    /**
     * on error
     *
     * @param taskName  the taskName
     * @param exception the exception
     */
    void onError(String taskName, Throwable exception);

    /**
     * on completed
     *
     * @param taskName the taskName
     */
    void onCompleted(String taskName);
}
