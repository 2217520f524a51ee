/*
 * Static helpers for the bus route map. getRouteBound reads the shared route result and the
 * selected index from the BusRouteManager singleton and asks RouteBoundUtil for that route's
 * bounds. fillMyLocation fills a "my location" search node from the current fix.
 * createPoiClickListener returns a street-road listener whose callbacks all have empty bodies.
 */
package com.baidu.baidumaps.route.bus.widget;

import com.baidu.baidumaps.common.mapview.StreetRoadClickListener;
import com.baidu.baidumaps.route.bus.manager.BusRouteManager;
import com.baidu.baidumaps.route.util.RouteBoundUtil;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapObj;

import java.util.List;

public class RouteMapHelper {

    public static MapBound getRouteBound() {
        return RouteBoundUtil.getBusRouteBound(BusRouteManager.getInstance().bus,
                BusRouteManager.getInstance().selectedIndex);
    }

    public static CommonSearchNode fillMyLocation(CommonSearchNode commonSearchNode) {
        // The node is changed only when its keyword is exactly the my-location text and the
        // location manager reports a valid fix. Otherwise it is returned unchanged. Either way the
        // same object that was passed in is returned.
        if ("我的位置".equals(commonSearchNode.keyword) && LocationManager.getInstance().isLocationValid()) {
            LocationManager.LocData myLoc = LocationManager.getInstance().getCurLocation(null);
            // Point takes x then y, so longitude comes first.
            commonSearchNode.pt = new Point(myLoc.longitude, myLoc.latitude);
            commonSearchNode.floorId = myLoc.floorId;
            commonSearchNode.buildingId = myLoc.buildingId;
            // The string and int city fields are both set from the same current city id, so code
            // reading either one sees the same city.
            commonSearchNode.cityID = String.valueOf(RouteSearchUtils2.getCurrentCityId());
            commonSearchNode.cityId = RouteSearchUtils2.getCurrentCityId();
        }
        return commonSearchNode;
    }

    public static StreetRoadClickListener createPoiClickListener() {
        // All three overrides are empty, so POI, reverse-geocode and object clicks that reach this
        // listener trigger nothing here.
        return new StreetRoadClickListener() {
            @Override
            protected void onPoiMarkerClick(MapObj mapObj) {
            }

            @Override
            public final void onReGeoPoiClick(GeoPoint pt) {
            }

            @Override
            public void onClickedPoiObj(List<MapObj> objs) {
            }
        };
    }
}
