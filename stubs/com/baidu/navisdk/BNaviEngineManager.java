// Stand-in for the car-navigation SDK's native engine start-up. The engine starts once a
// configuration is handed in, which is kept.
package com.baidu.navisdk;

import android.os.Handler;

import com.baidu.navisdk.model.datastruct.EngineCommonConfig;

public class BNaviEngineManager {
    private static BNaviEngineManager sInstance = null;
    private EngineCommonConfig mConfig = null;
    private Handler mHandler = null;

    public static synchronized BNaviEngineManager getInstance() {
        if (sInstance == null) {
            sInstance = new BNaviEngineManager();
        }
        return sInstance;
    }

    public boolean initEngine(EngineCommonConfig config, Handler handler) {
        mConfig = config;
        mHandler = handler;
        return config != null;
    }

    public EngineCommonConfig getConfig() {
        return mConfig;
    }

    public boolean reload() {
        return false;
    }
}
