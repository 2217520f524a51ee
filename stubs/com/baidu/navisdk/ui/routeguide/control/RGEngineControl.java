// Stand-in for the car-navigation guidance engine's car position (JNI); none without guidance.
package com.baidu.navisdk.ui.routeguide.control;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class RGEngineControl {
    private static RGEngineControl sInstance = null;

    public static synchronized RGEngineControl getInstance() {
        if (sInstance == null) {
            sInstance = new RGEngineControl();
        }
        return sInstance;
    }

    public GeoPoint getCarGeoPoint() {
        return null;
    }
}
