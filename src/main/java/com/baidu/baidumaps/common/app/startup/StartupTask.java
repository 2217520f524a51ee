package com.baidu.baidumaps.common.app.startup;

/**
 * A step of the app start that runs off the main thread through {@link StartupTaskManager}.
 */
public abstract class StartupTask implements Runnable {
    private final Object[] args;

    public StartupTask(Object... args) {
        this.args = args;
    }

    public abstract void onExecute(Object... args);

    @Override
    public void run() {
        onExecute(args);
    }
}
