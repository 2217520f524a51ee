/*
 * Drives the local map managers across the lifecycle. Startup initializes LocalMapManager2,
 * foreground and background events are forwarded to it, and exit destroys LocalMapManager2 and
 * then LocalMapManager.
 */
package com.baidu.baidumaps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.baidu.baidumaps.base.localmap.LocalMapManager2;
import com.baidu.mapframework.app.AppLifecycleManager;
import com.baidu.platform.comapi.map.LocalMapManager;

class LocalMapTask extends AppLifecycleManager.LifecycleCallback {

    @Override
    public void onStartup() {
        // This is the same gate as the data engine start: init runs only below API 23 or when
        // storage write permission is granted. The other three handlers call the manager whatever
        // this check decided.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || BaiduMapApplication.getInstance().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            LocalMapManager2.getInstance().init();
        }
    }

    @Override
    public void onForeground() {
        LocalMapManager2.getInstance().onForeground();
    }

    @Override
    public void onBackground() {
        LocalMapManager2.getInstance().onBackground();
    }

    @Override
    public void onExit() {
        LocalMapManager2.getInstance().destroy();
        LocalMapManager.getInstance().destroy();
    }
}
