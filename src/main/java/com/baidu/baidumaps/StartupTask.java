/*
 * Runs startup work on whichever thread executes it. It first blocks until the async-work latch
 * opens, and on pre-Lollipop devices without a first dex install it also waits for the
 * application's multidex latch. It then posts a sticky flag event on BMEventBus and hands the
 * lifecycle callbacks to the main thread. There, onStartup runs only in the main process, and
 * onForeground follows in a later message unless the app is in background.
 */
package com.baidu.baidumaps;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.baidu.baidumaps.common.event.flag;
import com.baidu.mapframework.MapAppStatus;
import com.baidu.mapframework.app.AppLifecycleCallbacks;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.commonlib.utils.ProcessUtil;
import com.baidu.platform.comapi.util.BMEventBus;

import java.util.concurrent.CountDownLatch;

/**
 * Startup Task
 */
class StartupTask implements Runnable {

    /**
     * Receives onStartup and onForeground, both called on the main thread.
     */
    private AppLifecycleCallbacks appLifecycle;
    private CountDownLatch asyncTaskDoneLatch;

    public StartupTask(AppLifecycleCallbacks appLifecycleCallbacks,  CountDownLatch asyncTaskDoneLatch) {
        this.appLifecycle = appLifecycleCallbacks;
        this.asyncTaskDoneLatch = asyncTaskDoneLatch;
    }

    @Override
    public void run() {
        try {
            // 等待耗时异步任务完成
            asyncTaskDoneLatch.await();
            // The second wait applies only below API 21 and only when GlobalConfig reports no
            // first dex install.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && 
                    !GlobalConfig.getInstance().getDexFirstInstall()) {
                BaiduMapApplication.multiDexInstalledLatch.await();
            }
        } catch (InterruptedException e) {
            // Returning here still runs the finally block, so an interrupted wait posts the event
            // and schedules the callbacks just as a completed wait does.
            return;
        } finally {
            BMEventBus.getInstance().postSticky(new flag());

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (ProcessUtil.isMainProcess(BaiduMapApplication.getInstance().getApplicationContext())) {
                        appLifecycle.onStartup();

                        // Posting again puts onForeground behind messages already queued after
                        // onStartup, and the app status is read only at that later point.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (MapAppStatus.getCurrent() != MapAppStatus.BACKGROUND) {
                                    appLifecycle.onForeground();
                                }
                            }
                        });
                    }
                }
            });
        }
    }
}
