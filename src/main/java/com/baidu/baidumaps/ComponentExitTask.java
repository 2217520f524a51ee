/*
 * Tells the open manager each time the app comes to the foreground. At exit it queues the release
 * of the component platform's updater behind a platform-ready callback.
 */
package com.baidu.baidumaps;

import com.baidu.mapframework.app.AppLifecycleManager;
import com.baidu.mapframework.component3.loader.ComPlatform;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.mapframework.open.OpenManager;

class ComponentExitTask extends AppLifecycleManager.LifecycleCallback {

    ComponentExitTask() {
    }

    @Override
    public void onForeground() {
        OpenManager.getInstance().onAppForeground();
    }

    @Override
    public void onExit() {
        // The release is deferred to onFinish, so the updater is fetched and released only when
        // ComPlatformManager invokes this callback.
        ComPlatformManager.getInstance().addCallback(new ComPlatformManager.PlatformReadyCallback() {
            @Override
            public void onFinish(ComPlatform platform) {
                ComPlatformManager.getInstance().getUpdater().release();
            }
        });
    }
}
