package com.baidu.mapframework.common.mapview;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.MapStatus;

/**
 * What the main map shows now: status, centre, level, visible bound and the city at its centre.
 */
public interface MapInfo {
    MapStatus getMapStatus();

    GeoPoint getMapCenter();

    float getMapLevel();

    MapBound getMapBound();

    int getMapCenterCity();

    String getMapCenterCityName();

    int getMapCenterCityType();

    float getZoomToBound(MapBound bound);

    float getZoomToBound(MapBound bound, int width, int height);
}
