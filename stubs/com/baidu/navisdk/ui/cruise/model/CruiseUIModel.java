// Stand-in for the car-navigation SDK's speed-camera cruise screen state; a plain holder.
package com.baidu.navisdk.ui.cruise.model;

import com.baidu.navisdk.model.datastruct.LocData;

public class CruiseUIModel {
    private static CruiseUIModel sInstance = null;
    private LocData mLastLocation;
    private boolean mConnected;
    private boolean mProvinceDataDownloaded;
    private int mCameraDistance;

    public static synchronized CruiseUIModel getInstance() {
        if (sInstance == null) {
            sInstance = new CruiseUIModel();
        }
        return sInstance;
    }

    public void setLastLocationData(LocData loc) {
        mLastLocation = loc;
    }

    public LocData getLastLocationData() {
        return mLastLocation;
    }

    public void setConnected(boolean connected) {
        mConnected = connected;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void setProvinceDataDownloaded(boolean downloaded) {
        mProvinceDataDownloaded = downloaded;
    }

    public boolean isProvinceDataDownloaded() {
        return mProvinceDataDownloaded;
    }

    public void setCameraDistance(int distance) {
        mCameraDistance = distance;
    }

    public int getCameraDistance() {
        return mCameraDistance;
    }

    public void reset() {
        mLastLocation = null;
        mConnected = false;
        mProvinceDataDownloaded = false;
        mCameraDistance = 0;
    }
}
