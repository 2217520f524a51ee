package com.baidu.baidumaps;

import com.baidu.mapframework.app.AppLifecycleManager;
import com.baidu.mapframework.statistics.PerformanceMonitorForMultiSteps;

/**
 * First callback in the list, so its onExit runs last: it splits traffic statistics between
 * foreground and background, and on exit destroys the shared context holder after every other
 * exit callback has used it.
 */
class AppCoreTask extends AppLifecycleManager.LifecycleCallback {

    private final ComapiShutdownTask shutdownTask = new ComapiShutdownTask();

    @Override
    public void onForeground() {
        PerformanceMonitorForMultiSteps.getInstance().onForeground();
    }

    @Override
    public void onBackground() {
        PerformanceMonitorForMultiSteps.getInstance().onBackground();
    }

    @Override
    public void onExit() {
        shutdownTask.onExit();
    }
}
