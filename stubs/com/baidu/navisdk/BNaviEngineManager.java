// Stand-in for the car-navigation SDK's native engine start-up. No navigation engine is bundled,
// so starting it fails; the configuration handed in is kept.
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
        return false;
    }

    public EngineCommonConfig getConfig() {
        return mConfig;
    }

    public boolean reload() {
        return false;
    }
}
