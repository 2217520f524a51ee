package com.baidu.mapframework.app;

/**
 * The app-wide lifecycle: first start, coming to the foreground, going to the background, exit.
 */
public interface AppLifecycleCallbacks {
    void onStartup();

    void onForeground();

    void onBackground();

    void onExit();

    /**
     * Does nothing on each call; extend it and override what is needed.
     */
    class Adapter implements AppLifecycleCallback {
        @Override
        public void onStartup() {
        }

        @Override
        public void onForeground() {
        }

        @Override
        public void onBackground() {
        }

        @Override
        public void onExit() {
        }
    }
}
