package com.baidu.mapframework.api2;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;

import java.util.List;

/**
 * Component-facing API; implemented by componentimpl.RouteSearchApiImpl.
 */
public interface ComRouteSearchApi {
    /**
     * A start, end or via point of a driving search; coordinates in map units.
     */
    class RouteNode {
        public String mName;
        public String mAddr;
        public String mUID;
        public int mFromType;
        public GeoPoint mGeoPoint;
        public int mProvinceID;
        public int mLevel;
        public MapBound mMapGeoBound;
    }

    int drivingSearch(RouteNode start, RouteNode end, List<RouteNode> via, int condition, NewSearchCallback callback);
}
