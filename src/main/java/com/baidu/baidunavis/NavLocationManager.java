package com.baidu.baidunavis;

import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.util.logic.BNSysLocationManager;

/**
 * Passes the map's location fixes (longitude/latitude) on to the navigation SDK's locator.
 */
public class NavLocationManager implements LocationChangeListener {
    private static NavLocationManager sInstance = null;
    private boolean mRegistered = false;

    private NavLocationManager() {
    }

    public static synchronized NavLocationManager getInstance() {
        if (sInstance == null) {
            sInstance = new NavLocationManager();
        }
        return sInstance;
    }

    public void addLocationListener() {
        if (!mRegistered) {
            mRegistered = true;
            LocationManager.getInstance().addLocationChangeLister(this);
        }
    }

    public void removeLocationListener() {
        if (mRegistered) {
            mRegistered = false;
            LocationManager.getInstance().removeLocationChangeLister(this);
        }
    }

    @Override
    public void onLocationChange(LocationManager.LocData locData) {
        if (locData == null) {
            return;
        }
        LocData data = new LocData();
        data.longitude = locData.longitude;
        data.latitude = locData.latitude;
        data.speed = locData.speed;
        data.direction = locData.direction;
        data.accuracy = locData.accuracy;
        data.altitude = locData.altitude;
        data.locType = locData.type;
        data.time = System.currentTimeMillis();
        BNSysLocationManager.getInstance().updateLocation(data);
    }

    @Override
    public CoordType onGetCoordType() {
        return CoordType.CoordType_BD09LL;
    }
}
