/*
 * Calls stopRemind on the arrival reminder manager when the app exits. Other lifecycle events do
 * nothing.
 */
package com.baidu.baidumaps;

import com.baidu.baidumaps.route.util.ArrivalRemindManager;
import com.baidu.mapframework.app.AppLifecycleManager;

class RouteUtilExitTask extends AppLifecycleManager.LifecycleCallback {

    @Override
    public void onExit() {
        ArrivalRemindManager.getInstance().stopRemind();
    }
}
