// Stand-in for the car-navigation SDK's light-navigation manager; keeps the mode handed to it.
package com.baidu.navisdk.lightnavi.controller;

public class BNLightNaviManager {
    /** 1 portrait, 2 landscape. */
    public static int pRGViewMode = 1;
    private static BNLightNaviManager sInstance = null;
    private boolean mSwitching = false;
    /** 1 plain light navigation, 2 light navigation with guide view. */
    private int mType = 2;

    public static synchronized BNLightNaviManager getInstance() {
        if (sInstance == null) {
            sInstance = new BNLightNaviManager();
        }
        return sInstance;
    }

    public void setSwitching(boolean switching) {
        mSwitching = switching;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }
}
