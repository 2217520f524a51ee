/*
 * Notifies the walking navigation launcher each time the app moves to the background.
 */
package com.baidu.baidumaps;

import com.baidu.baiduwalknavi.ui.WalkNaviLauncher;
import com.baidu.mapframework.app.AppLifecycleManager;

class WalkNaviBackgroundTask extends AppLifecycleManager.LifecycleCallback {

    @Override
    public void onBackground() {
        WalkNaviLauncher.onAppBackground();
    }
}
