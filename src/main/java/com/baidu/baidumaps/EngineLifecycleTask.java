/*
 * Passes the startup, foreground, background and exit events straight through to the EngineManager
 * singleton, one call per event, adding no logic of its own.
 */
package com.baidu.baidumaps;

import com.baidu.mapframework.app.AppLifecycleManager;
import com.baidu.platform.comapi.engine.EngineManager;

class EngineLifecycleTask extends AppLifecycleManager.LifecycleCallback {

    EngineLifecycleTask() {
    }

    @Override
    public void onStartup() {
        EngineManager.getInstance().onStartup();
    }

    @Override
    public void onForeground() {
        EngineManager.getInstance().onForeground();
    }

    @Override
    public void onBackground() {
        EngineManager.getInstance().onBackground();
    }

    @Override
    public void onExit() {
        EngineManager.getInstance().onExit();
    }
}
