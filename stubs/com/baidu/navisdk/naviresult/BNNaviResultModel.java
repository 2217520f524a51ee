// Stand-in for the car-navigation SDK's trip result figures; keeps what is handed to it.
package com.baidu.navisdk.naviresult;

public class BNNaviResultModel {
    private static BNNaviResultModel sInstance = null;
    private float mNaviCompletePercentage = 0f;
    private int mDrivenDistance = 0;
    private int mDrivenTime = 0;

    public static synchronized BNNaviResultModel getInstance() {
        if (sInstance == null) {
            sInstance = new BNNaviResultModel();
        }
        return sInstance;
    }

    public float getNaviCompletePercentage() {
        return mNaviCompletePercentage;
    }

    public void setNaviCompletePercentage(float percentage) {
        mNaviCompletePercentage = percentage;
    }

    /** Metres driven in the last guidance. */
    public int getDrivenDistance() {
        return mDrivenDistance;
    }

    public void setDrivenDistance(int metres) {
        mDrivenDistance = metres;
    }

    /** Seconds the last guidance took. */
    public int getDrivenTime() {
        return mDrivenTime;
    }

    public void setDrivenTime(int seconds) {
        mDrivenTime = seconds;
    }
}
