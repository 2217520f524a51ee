/*
 * Builds the component platform once, on a background thread, and hands it out through a lazily
 * created singleton. startInit launches the work, which creates the engine, platform, updater,
 * registry and cloud control in that order and publishes them together under the manager's lock.
 * Code that needs the platform before it exists registers a PlatformReadyCallback, which is queued
 * and later posted to the main thread. If initialization throws, the error is only logged and the
 * fields stay null.
 */
package com.baidu.mapframework.component3.loader;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.crashreport.CrashLogger;
import com.baidu.mapframework.common.engine.DefaultEngine;
import com.baidu.mapframework.common.engine.Engine;
import com.baidu.mapframework.component2.cloud.ComCloudControl;
import com.baidu.mapframework.component2.download.ComReport;
import com.baidu.mapframework.component3.executor.ComponentExecutorFactory;
import com.baidu.mapframework.component3.install.ComInstaller;
import com.baidu.mapframework.component3.update.ComUpdater;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.LinkedList;

public class ComPlatformManager {

    private static final String TAG = ComPlatformManager.class.getName();

    /**
     * Guarded by the synchronized startInit so at most one init thread is ever started.
     */
    private boolean initStarted = false;
    private volatile ComUpdater updater = null;
    private volatile ComPlatform platform = null;
    private volatile ComRegistry framework = null;
    private volatile ComCloudControl cloudControl = null;
    private volatile Engine engine = null;
    /**
     * Callbacks registered before the platform exists; drained under the manager's lock when init
     * publishes.
     */
    private final LinkedList<PlatformReadyCallback> pendingCallbacks = new LinkedList<>();

    public interface PlatformReadyCallback {
        void onFinish(ComPlatform platform);

        /**
         * Optional to implement because of the empty default.
         */
        default void onFailed() {
        }
    }

    public static ComPlatformManager getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized void startInit() {
        if (!initStarted) {
            new InitThread().start();
            initStarted = true;
        }
    }

    public synchronized boolean isReady() {
        return platform != null;
    }

    /**
     * Before init finishes the callback is queued and later posted to the main thread; afterwards
     * it runs at once on the caller's thread while the lock is held.
     */
    public synchronized void addCallback(PlatformReadyCallback callback) {
        if (platform == null) {
            pendingCallbacks.add(callback);
        } else {
            callback.onFinish(platform);
        }
    }

    public synchronized ComPlatform getPlatform() {
        return platform;
    }

    public synchronized ComRegistry getFramework() {
        return framework;
    }

    public synchronized ComUpdater getUpdater() {
        return updater;
    }

    public synchronized ComCloudControl getCloudControl() {
        return cloudControl;
    }

    /**
     * Created lazily on first request and independent of the init thread and its ComEngine.
     */
    public synchronized Engine getEngine() {
        if (engine == null) {
            engine = new DefaultEngine();
        }
        return engine;
    }

    private class InitThread extends Thread {

        @Override
        public void run() {
            try {
                // Start time for the init-duration report sent once all objects are built.
                long startTime = System.currentTimeMillis();
                // Dependency in builtin component: Context
                Application application = BaiduMapApplication.getInstance();

                // Do initial config of ComFramework3.
                ComponentExecutorFactory.registerExecutor("zip", ComInstaller.class);

                // Initialize engine
                ComEngine innerEngine = new ComEngine(application);
                // Initialize platform
                ComPlatform innerPlatform = new ComPlatform(application, innerEngine);
                // Initialize updater
                ComUpdater innerUpdater = new ComUpdater(application, innerPlatform);
                // Initialize framework
                ComRegistry innerFrame = new ComRegistry(innerPlatform, innerEngine);

                ComCloudControl innerCC = new ComCloudControl();

                ComReport.InitTimeReport.reportPlatformInit(System.currentTimeMillis() - startTime);

                // Publishing and draining under the same lock as addCallback means a callback is
                // either queued before draining or sees the platform already set, so none is
                // missed.
                synchronized (ComPlatformManager.this) {
                    updater = innerUpdater;
                    framework = innerFrame;
                    cloudControl = innerCC;
                    // Set last, so once isReady is true the other published fields are already
                    // set.
                    platform = innerPlatform;

                    LinkedList<PlatformReadyCallback> callbacks = new LinkedList<>();
                    callbacks.addAll(pendingCallbacks);
                    pendingCallbacks.clear();

                    // Pending callbacks run on the main thread, each as its own posted message.
                    Handler handler = new Handler(Looper.getMainLooper());
                    for (final PlatformReadyCallback callback : callbacks) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFinish(platform);
                            }
                        });
                    }
                }

            } catch (Throwable throwable) {
                // On failure the platform stays null, so queued callbacks never receive onFinish.
                LogUtil2.error(TAG, "com platform init exception", throwable);
                CrashLogger.logException(throwable);
            }

        }
    }

    /**
     * Initialization-on-demand holder: the instance is created once, when getInstance first
     * touches this class.
     */
    private static class InstanceHolder {
        private static final ComPlatformManager instance = new ComPlatformManager();
    }

}
