// Stand-in for the car-navigation SDK's external GPS; answers with the fix the SDK's system locator holds.
package com.baidu.navisdk.util.logic;

import com.baidu.navisdk.model.datastruct.LocData;

public class BNExtGPSLocationManager {
    private static BNExtGPSLocationManager sInstance = null;

    public static synchronized BNExtGPSLocationManager getInstance() {
        if (sInstance == null) {
            sInstance = new BNExtGPSLocationManager();
        }
        return sInstance;
    }

    public LocData getCurLocation() {
        return BNSysLocationManager.getInstance().getCurLocation();
    }
}
