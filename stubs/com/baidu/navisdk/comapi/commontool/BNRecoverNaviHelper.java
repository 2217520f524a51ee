// Stand-in for the car-navigation SDK's interrupted-guidance cache; it holds nothing to recover.
package com.baidu.navisdk.comapi.commontool;

public class BNRecoverNaviHelper {
    private static BNRecoverNaviHelper sInstance = null;
    private boolean mInited = false;

    public static synchronized BNRecoverNaviHelper getInstance() {
        if (sInstance == null) {
            sInstance = new BNRecoverNaviHelper();
        }
        return sInstance;
    }

    public void init() {
        mInited = true;
    }

    public boolean hasRecoverData() {
        return false;
    }
}
