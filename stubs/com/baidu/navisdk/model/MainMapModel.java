// Stand-in for the car-navigation SDK's main-map state; keeps the location mode handed to it.
package com.baidu.navisdk.model;

public class MainMapModel {
    private static MainMapModel sInstance = null;
    /** 0 off, 1 locate, 2 follow. */
    private int mCurLocMode = 0;

    public static synchronized MainMapModel getInstance() {
        if (sInstance == null) {
            sInstance = new MainMapModel();
        }
        return sInstance;
    }

    public int getCurLocMode() {
        return mCurLocMode;
    }

    public void setCurLocMode(int mode) {
        mCurLocMode = mode;
    }
}
