// Stand-in for the car-navigation SDK's response-time statistics; keeps the start marks.
package com.baidu.navisdk.util.statistic;

public class RespTimeStatItem {
    private static RespTimeStatItem sInstance = null;
    private long mStartAppTime = 0;
    private long mSdkInitStart = 0;
    private long mSdkInitTime = 0;

    public static synchronized RespTimeStatItem getInstance() {
        if (sInstance == null) {
            sInstance = new RespTimeStatItem();
        }
        return sInstance;
    }

    public void setStartAppTime() {
        mStartAppTime = System.currentTimeMillis();
    }

    public void startCountSDKInitTime() {
        mSdkInitStart = System.currentTimeMillis();
    }

    public void addSDKInitTime() {
        mSdkInitTime = System.currentTimeMillis() - mSdkInitStart;
    }

    public long getSDKInitTime() {
        return mSdkInitTime;
    }
}
