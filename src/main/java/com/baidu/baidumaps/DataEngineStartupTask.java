/*
 * Startup step that brings up storage, the app context, the map data engine, cloud control and
 * location, then preloads the main map page. Last, it counts down a latch shared with its creator,
 * so a thread awaiting that latch learns this work has finished.
 */
package com.baidu.baidumaps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.common.app.startup.StartupTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.AppContextHolder;

import java.util.concurrent.CountDownLatch;

class DataEngineStartupTask extends StartupTask {

    private Context context;
    /**
     * Counted down once, as the final statement of onExecute. If an earlier step throws, the
     * countdown is not reached.
     */
    private CountDownLatch startupLatch;
    private StartupLifecycleCallbacks callback;

    DataEngineStartupTask(Context context, CountDownLatch startupLatch, StartupLifecycleCallbacks callback) {
        this.context = context;
        this.startupLatch = startupLatch;
        this.callback = callback;
    }

    @Override
    public void onExecute(Object... strs) {
        // 初始化存储系统读写
        StorageSettings.getInstance().initialize(context);
        AppContextHolder.init();
        // The data engine thread starts only below API 23, where runtime permissions do not apply,
        // or when external storage write permission is already granted. Otherwise it is skipped
        // here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || BaiduMapApplication.getInstance().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            MapViewFactory.getInstance().startDataEngineThread();
        }
        CloudController.getInstance();
        LocationManager.getInstance().init(context);
        // Location is initialized just before the callback is asked to start location and logging.
        callback.startLocationAndLogs();
        TaskManagerFactory.getTaskManager().preLoadPage(MapFramePage.class.getName(), null);
        startupLatch.countDown();
    }

}
