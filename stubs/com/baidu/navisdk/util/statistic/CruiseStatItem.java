// Stand-in for the car-navigation SDK's cruise statistics; keeps the figures in memory.
package com.baidu.navisdk.util.statistic;

public class CruiseStatItem {
    private static CruiseStatItem sInstance = null;
    public long mStartCruiseTime;
    public long mStartCruiseEngineTime;
    public int mLostGPSCount;
    public int mTotalDistance;

    public static synchronized CruiseStatItem getInstance() {
        if (sInstance == null) {
            sInstance = new CruiseStatItem();
        }
        return sInstance;
    }

    public void onEvent() {
        mLostGPSCount = 0;
    }
}
