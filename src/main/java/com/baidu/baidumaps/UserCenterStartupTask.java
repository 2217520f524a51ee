/*
 * Loads the user center's locally stored data at startup through UserCenterDataManager. No other
 * lifecycle events are handled.
 */
package com.baidu.baidumaps;

import com.baidu.baidumaps.ugc.usercenter.data.UserCenterDataManager;
import com.baidu.mapframework.app.AppLifecycleManager;

class UserCenterStartupTask extends AppLifecycleManager.LifecycleCallback {

    UserCenterStartupTask() {
    }

    @Override
    public void onStartup() {
        UserCenterDataManager.getInstance().loadLocal();
    }
}
