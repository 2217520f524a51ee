/*
 * On app exit, destroys the shared AppContextHolder. Startup, foreground and background are left
 * at their defaults.
 */
package com.baidu.baidumaps;

import com.baidu.mapframework.app.AppLifecycleManager;
import com.baidu.platform.comapi.AppContextHolder;

class ComapiShutdownTask extends AppLifecycleManager.LifecycleCallback {

    @Override
    public void onExit() {
        AppContextHolder.destroy();
    }
}
