package com.baidu.baidumaps.common.app.startup;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the registered startup steps one after another on a background thread, in the order they
 * were registered.
 */
public class StartupTaskManager {
    private static final StartupTaskManager INSTANCE = new StartupTaskManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "startup-task");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static StartupTaskManager getInstance() {
        return INSTANCE;
    }

    private StartupTaskManager() {
    }

    public void register(StartupTask task) {
        if (task != null) {
            executor.execute(task);
        }
    }
}
