/*
 * Forwards each of the four lifecycle events (startup, foreground, background, exit) unchanged to
 * the CommonLifecycleManager singleton, so that manager sees the same sequence this callback
 * receives.
 */
package com.baidu.baidumaps;

import com.baidu.baidumaps.common.lifecycle.CommonLifecycleManager;
import com.baidu.mapframework.app.AppLifecycleManager;

class CommonLifecycleTask extends AppLifecycleManager.LifecycleCallback {

    @Override
    public void onStartup() {
        CommonLifecycleManager.getInstance().onStartup();
    }

    @Override
    public void onForeground() {
        CommonLifecycleManager.getInstance().onForeground();
    }

    @Override
    public void onBackground() {
        CommonLifecycleManager.getInstance().onBackground();
    }

    @Override
    public void onExit() {
        CommonLifecycleManager.getInstance().onExit();
    }
}
