// Stand-in for the car-navigation SDK's last-location store.
package com.baidu.navisdk.model;

import com.baidu.navisdk.model.datastruct.LocData;

public class GeoLocateModel {
    private static GeoLocateModel sInstance = null;
    public LocData lastLoc = null;

    public static synchronized GeoLocateModel getInstance() {
        if (sInstance == null) {
            sInstance = new GeoLocateModel();
        }
        return sInstance;
    }

    public LocData getLastLocation() {
        return lastLoc;
    }

    public void setLastLocation(LocData loc) {
        lastLoc = loc;
    }
}
