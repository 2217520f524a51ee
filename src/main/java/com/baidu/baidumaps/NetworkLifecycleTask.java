/*
 * Registers the hotspot state manager on the event bus at startup and unregisters it at exit,
 * keeping the two calls paired.
 */
package com.baidu.baidumaps;

import com.baidu.baidumaps.common.network.HotSpotStateManager;
import com.baidu.mapframework.app.AppLifecycleManager;

class NetworkLifecycleTask extends AppLifecycleManager.LifecycleCallback {

    @Override
    public void onStartup() {
        HotSpotStateManager.getInstance().registerEventBus();
    }

    @Override
    public void onExit() {
        HotSpotStateManager.getInstance().unregisterEventBus();
    }
}
