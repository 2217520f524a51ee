package com.baidu.platform.basic;

import com.baidu.platform.comapi.util.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The app's shared thread pools and factory methods for named pools. */
public class BMExecutorsManager {
    public static final int CORE_NUM = Math.max(2, Runtime.getRuntime().availableProcessors());

    public static final ExecutorService SINGLE_EXECUTOR_SERVICE =
            Executors.newSingleThreadExecutor(new NamedThreadFactory("bm_single", true));
    public static final ExecutorService BACKGROUND_SINGLE_EXECUTOR_SERVICE =
            Executors.newSingleThreadExecutor(new NamedThreadFactory("bm_background", true));
    public static final ExecutorService CACHED_EXECUTOR_SERVICE =
            Executors.newCachedThreadPool(new NamedThreadFactory("bm_cached", true));
    public static final ScheduledExecutorService SCHEDULED_EXECUTOR_SERVICE =
            Executors.newScheduledThreadPool(2, new NamedThreadFactory("bm_scheduled", true));
    public static final ExecutorService APP_COMMON_EXECUTOR_SERVICE = newAppCommonThreadPool(
            new NamedThreadFactory("bm_common", true));

    public static ExecutorService newSingleThreadExecutor(ThreadFactory factory) {
        return Executors.newSingleThreadExecutor(factory);
    }

    public static ExecutorService newCachedThreadPool(ThreadFactory factory) {
        return Executors.newCachedThreadPool(factory);
    }

    public static ExecutorService newFixedThreadPool(int n, ThreadFactory factory) {
        return Executors.newFixedThreadPool(n, factory);
    }

    public static ScheduledExecutorService newScheduledThreadPool(int n, ThreadFactory factory) {
        return Executors.newScheduledThreadPool(n, factory);
    }

    /** A pool of CORE_NUM threads whose idle threads end after 30 s. */
    public static ExecutorService newAppCommonThreadPool(ThreadFactory factory) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(CORE_NUM, CORE_NUM, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory);
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
