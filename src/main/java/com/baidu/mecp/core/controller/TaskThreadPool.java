package com.baidu.mecp.core.controller;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 执行MECP请求的线程池，最多15个线程
 */
public class TaskThreadPool {
    private static TaskThreadPool instance;

    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(15, 15, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    {
        executor.allowCoreThreadTimeOut(true);
    }

    public static synchronized TaskThreadPool getInstance() {
        if (instance == null || instance.executor.isShutdown()) {
            instance = new TaskThreadPool();
        }
        return instance;
    }

    /**
     * 正在执行的任务数
     */
    public int getPoolSize() {
        return executor.getActiveCount();
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void shutdown() {
        executor.shutdown();
    }
}
