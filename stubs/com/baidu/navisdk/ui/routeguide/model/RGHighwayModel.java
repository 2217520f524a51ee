// Stand-in for the car-navigation SDK's current-road model; no guidance runs, so no road name.
package com.baidu.navisdk.ui.routeguide.model;

public class RGHighwayModel {
    private static RGHighwayModel sInstance = null;
    private String mCurRoadName = null;

    public static synchronized RGHighwayModel getInstance() {
        if (sInstance == null) {
            sInstance = new RGHighwayModel();
        }
        return sInstance;
    }

    public String getCurRoadName() {
        return mCurRoadName;
    }
}
