/*
 * Keeps the hot-word cache current by loading it at startup and refreshing it each time the app
 * returns to the foreground.
 */
package com.baidu.baidumaps;

import com.baidu.baidumaps.common.hotword.HotWordCache;
import com.baidu.mapframework.app.AppLifecycleManager;

class CommonStateTask extends AppLifecycleManager.LifecycleCallback {

    @Override
    public void onStartup() {
        HotWordCache.getInstance().load();
    }

    @Override
    public void onForeground() {
        HotWordCache.getInstance().refresh();
    }
}
