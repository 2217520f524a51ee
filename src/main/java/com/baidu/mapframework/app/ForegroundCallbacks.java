package com.baidu.mapframework.app;

/**
 * Told when the app as a whole comes to the foreground or goes to the background.
 */
public interface ForegroundCallbacks {
    void onForeground();

    void onBackground();
}
