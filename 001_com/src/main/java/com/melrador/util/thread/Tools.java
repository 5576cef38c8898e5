package com.melrador.util.thread;

/**
 * Names the pool thread after the task it runs and reports an uncaught exception of that task
 * to its callback.
 */
final class Tools {

    static void resetThread(Thread thread, final String name, final Callback callback) {
        thread.setUncaughtExceptionHandler((t, e) -> {
            if (callback != null) {
                callback.onError(name, e);
            }
        });
        if (name != null) {
            thread.setName(name);
        }
    }
}
