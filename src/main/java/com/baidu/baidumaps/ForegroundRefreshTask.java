/*
 * Requests a user-info upload on every foreground event except the first, and runs the global exit
 * handler when the app exits.
 */
package com.baidu.baidumaps;

import com.baidu.baidumaps.userinfo2.UserInfoSyncManager;
import com.baidu.mapframework.app.AppLifecycleManager;
import com.baidu.platform.comapi.exit.ExitHandler;

/**
 * 前台刷新相关逻辑
 */
class ForegroundRefreshTask extends AppLifecycleManager.LifecycleCallback {

    /**
     * Stays true until the first onForeground, so the launch into the foreground does not trigger
     * an upload. For example, the second foreground event is the first to upload.
     */
    private boolean firstRun = true;

    ForegroundRefreshTask() {
    }

    @Override
    public void onForeground() {
        if (!firstRun) {
            UserInfoSyncManager.getInstance().requestUpload();
        }
        firstRun = false;
    }

    @Override
    public void onExit() {
        ExitHandler.onExit();
    }
}
