package com.melrador.util.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程工具: the app's shared pool for I/O work (files, network, bundles).
 */
public class ThreadUtil {

    private static ExecutorService sIO;

    public static synchronized Executor getIO() {
        if (sIO == null) {
            sIO = Executors.newCachedThreadPool();
        }
        return sIO;
    }
}
