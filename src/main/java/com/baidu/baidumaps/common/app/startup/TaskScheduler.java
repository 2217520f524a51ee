package com.baidu.baidumaps.common.app.startup;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs startup work after a delay on one background thread, so the first screen is not held up.
 */
public class TaskScheduler {
    private static final TaskScheduler INSTANCE = new TaskScheduler();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "startup-scheduler");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    private TaskScheduler() {
    }

    public ScheduledFuture<?> schedule(final ScheduledTask task, long delay, TimeUnit unit) {
        return executor.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    // A failing startup task must not stop the ones after it.
                }
            }
        }, delay, unit);
    }
}
