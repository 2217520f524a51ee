package com.baidu.mapframework.app;

/**
 * One of the app's lifecycle tasks, run in order on start and foreground and in reverse order on
 * background and exit.
 */
public interface AppLifecycleCallback extends AppLifecycleCallbacks {
}
