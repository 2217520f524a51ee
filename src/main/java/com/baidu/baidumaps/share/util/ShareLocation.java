package com.baidu.baidumaps.share.util;

import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.location.LocationManager;

/**
 * The point a shared nearby search starts from: the user's location when it is known, otherwise
 * the map center. Coordinates are map (Mercator) units, truncated to int.
 */
public class ShareLocation {

    private ShareLocation() {
    }

    public static int getX() {
        if (LocationManager.getInstance().isLocationValid()) {
            return (int) LocationManager.getInstance().getCurLocation(null).longitude;
        }
        return (int) MapInfoProvider.getMapInfo().getMapCenter().getLongitude();
    }

    public static int getY() {
        if (LocationManager.getInstance().isLocationValid()) {
            return (int) LocationManager.getInstance().getCurLocation(null).latitude;
        }
        return (int) MapInfoProvider.getMapInfo().getMapCenter().getLatitude();
    }
}
