package com.baidu.baidumaps.route.search;

import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * Reverse geocoding of a point the user long-pressed on a route map: the address of the point
 * comes back to the given response (result type 11).
 */
public class ReverseGeoSearchManager {

    private static final ReverseGeoSearchManager INSTANCE = new ReverseGeoSearchManager();

    public static ReverseGeoSearchManager getInstance() {
        return INSTANCE;
    }

    private ReverseGeoSearchManager() {
    }

    /**
     * Asks for the address at the point; a null point sends nothing and returns -1.
     *
     * @return the request id
     */
    public int reverseGeocode(GeoPoint geoPoint, SearchResponse response) {
        if (geoPoint == null) {
            return -1;
        }
        // GeoPoint keeps longitude as x and latitude as y.
        Point point = new Point(geoPoint.getLongitude(), geoPoint.getLatitude());
        return SearchControl.searchRequest(new ReverseGeocodeSearchWrapper(point, null), response);
    }
}
