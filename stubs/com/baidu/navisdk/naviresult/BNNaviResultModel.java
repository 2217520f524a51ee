// Stand-in for the car-navigation SDK's trip result figures; keeps what is handed to it.
package com.baidu.navisdk.naviresult;

public class BNNaviResultModel {
    private static BNNaviResultModel sInstance = null;
    private float mNaviCompletePercentage = 0f;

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
}
