package com.baidu.baidumaps.common.app.startup;

/**
 * Work handed to {@link TaskScheduler}; runs once on the scheduler's background thread.
 */
public abstract class ScheduledTask implements Runnable {
    private final Object[] args;

    public ScheduledTask(Object... args) {
        this.args = args;
    }

    public abstract void onExecute(Object... args);

    @Override
    public void run() {
        onExecute(args);
    }
}
