/*
 * At app exit, destroys the cloud control manager singleton. No other lifecycle event is handled.
 */
package com.baidu.baidumaps;

import com.baidu.mapframework.app.AppLifecycleManager;
import com.baidu.platform.comapi.cloudcontrol.CloudControlManager;

class DataCleanupTask extends AppLifecycleManager.LifecycleCallback {

    DataCleanupTask() {
    }

    @Override
    public void onExit() {
        CloudControlManager.getInstance().destroy();
    }
}
