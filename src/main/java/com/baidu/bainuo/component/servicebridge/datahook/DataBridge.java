/*
 * Process-wide entry point for pushing byte data through the DataHook bridge service. The
 * singleton's constructor registers that service with ServiceBridge under the DataBridge tag: as a
 * registry in the main process, as a provider in a sandbox process, and not at all elsewhere. Each
 * method apart from the post ones looks the service up again by that tag; when it is missing, the
 * method does nothing, logs, or returns null or false. The fire methods also require the service
 * to be enabled, and the post methods run them on ThreadPool instead of the caller's thread.
 */
package com.baidu.bainuo.component.servicebridge.datahook;

import android.os.Looper;
import android.os.SystemClock;

import com.baidu.bainuo.component.servicebridge.ServiceBridge;
import com.baidu.bainuo.component.util.ThreadPool;
import com.baidu.tuan.core.util.Log;

public class DataBridge {

    public static final String TAG = "DataBridge";
    private static DataBridge instance = null;

    /**
     * Replaces the singleton, which re-runs the registration in the constructor. Instances hold no
     * state of their own, so an older reference still reaches the same ServiceBridge lookup.
     */
    public static synchronized void reset() {
        instance = new DataBridge();
    }

    public static synchronized DataBridge getInstance() {
        if (instance == null) {
            instance = new DataBridge();
        }
        return instance;
    }

    private DataBridge() {
        if (ServiceBridge.getInstance().isMainProcess()) {
            // getService is called right after registering, so the service is requested while the
            // bridge is being built rather than on first use.
            ServiceBridge.getInstance().registerServiceRegistry(TAG, new DataBridgeServiceFactory(this));
            ServiceBridge.getInstance().getService(TAG);
        } else if (ServiceBridge.getInstance().isSandboxProcess()) {
            ServiceBridge.getInstance().registerServiceProvider(TAG, new DataBridgeProviderFactory(this));
            ServiceBridge.getInstance().getService(TAG);
        }
    }

    public void fireChange(String tag, byte[] data) {
        // Start time for the cost logged below; elapsedRealtime is unaffected by wall-clock
        // changes.
        final long start = SystemClock.elapsedRealtime();

        final DataHook bridgeService = (DataHook) ServiceBridge.getInstance().getService(TAG);
        // A missing or disabled service drops the change silently; the timing log below still
        // runs.
        if (bridgeService != null && bridgeService.isEnabled()) {
            bridgeService.setValue(tag, data);
        }

        // Only when Log.isLoggable(3) is true; the main-thread flag compares the current Looper
        // with the main Looper.
        if (Log.isLoggable(3)) {
            final long cost = SystemClock.elapsedRealtime() - start;

            Log.d("Performance",
                "firePropertyChange tag:" + tag + ",isMainThread:" + (Looper.getMainLooper() == Looper.myLooper())
                    + ",Cost:" + cost);
        }

    }

    public void fireChangeProperty(String tag, String key, byte[] data) {
        final long start = SystemClock.elapsedRealtime();

        final DataHook bridgeService = (DataHook) ServiceBridge.getInstance().getService(TAG);
        if (bridgeService != null && bridgeService.isEnabled()) {
            bridgeService.setProperty(tag, key, data);
        }

        if (Log.isLoggable(3)) {
            final long cost = SystemClock.elapsedRealtime() - start;

            Log.d("Performance",
                "firePropertyChange tag:" + tag + ",property:" + key + ",isMainThread:"
                    + (Looper.getMainLooper() == Looper.myLooper()) + ",Cost:" + cost);
        }

    }

    /**
     * Hands the work to a pool thread as a DataFireTask, so the caller does not wait for
     * fireChange.
     */
    public void postChange(String tag, byte[] data) {

        ThreadPool.execute(new DataFireTask(this, tag, data));

    }

    public void postChangeProperty(String tag, String key, byte[] data) {
        ThreadPool.execute(new DataFirePropertyTask(this, tag, key, data));
    }

    /**
     * Unlike the other lookups, a missing service here is logged as an error; registering does not
     * check isEnabled.
     */
    public void registerHooker(AsyncDataHooker dataHooker) {
        DataHook bridgeService = (DataHook) ServiceBridge.getInstance().getService(TAG);
        if (bridgeService != null) {
            bridgeService.addHook(dataHooker);
        } else {
            Log.e(TAG, "registerDataHooker IDataHookerService null!");
        }
    }

    public void unregisterHooker(AsyncDataHooker dataHooker) {
        DataHook bridgeService = (DataHook) ServiceBridge.getInstance().getService(TAG);
        if (bridgeService != null) {
            bridgeService.removeHook(dataHooker);
        }
    }

    public void addInterceptor(DataHookerFinder interceptor) {
        DataHook bridgeService = (DataHook) ServiceBridge.getInstance().getService(TAG);
        if (bridgeService != null) {
            bridgeService.addListener(interceptor);
        }
    }

    public void removeInterceptor(DataHookerFinder interceptor) {
        DataHook bridgeService = (DataHook) ServiceBridge.getInstance().getService(TAG);
        if (bridgeService != null) {
            bridgeService.removeListener(interceptor);
        }
    }

    /**
     * Returns the service's value for the name, or null when no service is registered in this
     * process.
     */
    public byte[] getHookedData(String name) {
        DataHook bridgeService = (DataHook) ServiceBridge.getInstance().getService(TAG);
        if (bridgeService != null)
            return bridgeService.getValue(name);
        else
            return null;
    }

    public boolean isEnabled() {
        DataHook bridgeService = (DataHook) ServiceBridge.getInstance().getService(TAG);
        if (bridgeService != null)
            return bridgeService.isEnabled();
        else
            return false;
    }
}
