/*
 * Forwards foreground and background events to the navigation map adapter instance. At exit it
 * calls the adapter's static destroy.
 */
package com.baidu.baidumaps;

import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.mapframework.app.AppLifecycleManager;

class NavMapTask extends AppLifecycleManager.LifecycleCallback {

    @Override
    public void onForeground() {
        NavMapAdapter.getInstance().onForeground();
    }

    @Override
    public void onBackground() {
        NavMapAdapter.getInstance().onBackground();
    }

    @Override
    public void onExit() {
        NavMapAdapter.destroy();
    }
}
