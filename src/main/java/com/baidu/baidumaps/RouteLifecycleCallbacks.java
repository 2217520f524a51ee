/*
 * Resets RouteSearchManager's route search state when the app framework reports an exit.
 */
package com.baidu.baidumaps;

import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.mapframework.app.AppLifecycleCallbacks;

class RouteLifecycleCallbacks extends AppLifecycleCallbacks.Adapter {
    @Override
    public void onExit() {
        RouteSearchManager.reset();
    }
}
