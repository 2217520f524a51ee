package com.baidu.baidumaps.route.util;

import com.baidu.platform.comapi.basestruct.Point;

import java.util.HashMap;

/**
 * Home, company and user address items under the name the trip cards use; the work is done by
 * {@link RouteSearchUtils2}.
 */
public class RouteSearchUtil {

    private RouteSearchUtil() {
    }

    public static HashMap<String, Object> buildHomeItemWithUid() {
        return RouteSearchUtils2.buildHomeItemWithUid();
    }

    public static HashMap<String, Object> buildCompanyItemWithUid() {
        return RouteSearchUtils2.buildCompanyItemWithUid();
    }

    public static HashMap<String, Object> buildUserAddressItem(String address, String geo) {
        return RouteSearchUtils2.buildUserAddressItem(address, geo);
    }

    public static String pointToGeoString(Point point) {
        return RouteSearchUtils2.pointToGeoString(point);
    }
}
