package com.meizu.statsapp.v3;

import android.app.Application;
import android.os.RemoteException;

import com.meizu.statsapp.v3.utils.log.Logger;

import java.util.Map;

/**
 * Entry point of the usage stats SDK. init builds one SDK instance in this process; every call
 * afterwards is handed to it. When the instance could not be built (no stats plugin), calls are
 * dropped.
 */
public class UsageStatsProxy3 {
    private static final String TAG = UsageStatsProxy3.class.getSimpleName();
    private static volatile UsageStatsProxy3 sInstance;

    private ISDKInstanceInterfaces sdkInstance;

    private UsageStatsProxy3(Application application, PkgType pkgType, String pkgKey, InitConfig initConfig) {
        try {
            sdkInstance = new SDKInstanceStub(application, pkgType.value(), pkgKey, initConfig.toString());
        } catch (RuntimeException e) {
            // The plugin could not be loaded; the SDK stays without an instance.
            Logger.w(TAG, "SDK instance not created: " + e);
            sdkInstance = null;
        }
    }

    public static void init(Application application, PkgType pkgType, String pkgKey) {
        init(application, pkgType, pkgKey, new InitConfig());
    }

    public static void init(Application application, PkgType pkgType, String pkgKey, InitConfig initConfig) {
        if (sInstance == null) {
            synchronized (UsageStatsProxy3.class) {
                if (sInstance == null) {
                    sInstance = new UsageStatsProxy3(application, pkgType, pkgKey, initConfig);
                }
            }
        }
    }

    /**
     * Throws IllegalStateException before init.
     */
    public static UsageStatsProxy3 getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("UsageStatsProxy3 is not initialized, call init first");
        }
        return sInstance;
    }

    public void setCtaOk() {
        if (sdkInstance != null) {
            try {
                sdkInstance.setCtaOkFlag();
            } catch (RemoteException e) {
                Logger.w(TAG, "setCtaOk: " + e);
            }
        }
    }

    public void onEvent(String eventName, String label, Map<String, String> attributes) {
        if (sdkInstance != null) {
            try {
                sdkInstance.onEvent(eventName, label, attributes);
            } catch (RemoteException e) {
                Logger.w(TAG, "onEvent: " + e);
            }
        }
    }

    public void onEventRealtime(String eventName, String label, Map<String, String> attributes) {
        if (sdkInstance != null) {
            try {
                sdkInstance.onEventRealtime(eventName, label, attributes);
            } catch (RemoteException e) {
                Logger.w(TAG, "onEventRealtime: " + e);
            }
        }
    }

    public void onPageStart(String pageName) {
        if (sdkInstance != null) {
            try {
                sdkInstance.onPageStart(pageName);
            } catch (RemoteException e) {
                Logger.w(TAG, "onPageStart: " + e);
            }
        }
    }

    public void onPageStop(String pageName) {
        if (sdkInstance != null) {
            try {
                sdkInstance.onPageStop(pageName);
            } catch (RemoteException e) {
                Logger.w(TAG, "onPageStop: " + e);
            }
        }
    }

    /**
     * Null when there is no SDK instance.
     */
    public String getUMID() {
        if (sdkInstance != null) {
            try {
                return sdkInstance.getUMID();
            } catch (RemoteException e) {
                Logger.w(TAG, "getUMID: " + e);
            }
        }
        return null;
    }
}
