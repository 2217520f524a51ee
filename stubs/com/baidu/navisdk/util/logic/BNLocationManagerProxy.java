// Stand-in for the car-navigation SDK's location proxy; answers with the fix the SDK's system locator holds.
package com.baidu.navisdk.util.logic;

import com.baidu.navisdk.model.datastruct.LocData;

public class BNLocationManagerProxy {
    private static BNLocationManagerProxy sInstance = null;

    public static synchronized BNLocationManagerProxy getInstance() {
        if (sInstance == null) {
            sInstance = new BNLocationManagerProxy();
        }
        return sInstance;
    }

    public LocData getCurLocation() {
        return BNSysLocationManager.getInstance().getCurLocation();
    }
}
