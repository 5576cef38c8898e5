/*
 * Shares one cached pool across the analytics code: idle threads are reused, and new threads are
 * started without limit while all existing ones are busy.
 */
package com.melrador.sdk.android.analytics.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计库的后台线程池
 */
public class ThreadUtil {

    private static final ExecutorService IO = Executors.newCachedThreadPool();

    public static Executor getIO() {
        return IO;
    }
}
