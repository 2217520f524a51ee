package com.baidu.mapframework.app;

import android.app.Application;

/**
 * Receives the activity lifecycle of the app (to count started activities) and the app-wide
 * lifecycle.
 */
public interface AppLifecycleListener extends Application.ActivityLifecycleCallbacks, AppLifecycleCallbacks {
}
