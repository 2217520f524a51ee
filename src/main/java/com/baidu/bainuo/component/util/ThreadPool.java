/*
 * Shared fixed pool of four threads for background tasks. execute() logs the task class and
 * recreates the pool if it was shut down; tasks beyond the four running ones wait in the queue.
 */
package com.baidu.bainuo.component.util;

import com.baidu.tuan.core.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thread pool.
 */
public final class ThreadPool {

    /** Real worker. */
    private static ExecutorService executor;

    static {
        executor = Executors.newFixedThreadPool(4);
    }

    private static synchronized void ensureExecutor() {
        if (null == executor || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(4);
        }
    }

    /**
     * Execute task async.
     */
    public synchronized static void execute(final Runnable task) {
        // A null task throws NullPointerException here, before anything is queued.
        Log.i("ThreadPool", "execute:" + task.getClass().getName());
        ensureExecutor();
        executor.execute(task);
    }

}
