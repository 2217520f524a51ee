/*
 * Parses "origin" and "destination" as points in the URL's coordinate type, then hands them out
 * through getters.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import com.baidu.baidumaps.entry.parse.newopenapi.ApiUtils;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * URL解析类 起点和终点
 */
public class RouteEndpointsParams extends BaseUrlParams {

    private Point origin;
    private Point destination;

    public RouteEndpointsParams(String url) {
        super(url);
        // Both points use coordType from the base class, which is set before this line runs.
        origin = ApiUtils.parsePoint(params.get("origin"), coordType);
        destination = ApiUtils.parsePoint(params.get("destination"), coordType);
    }

    public Point getDestination() {
        return destination;
    }

    public Point getOrigin() {
        return origin;
    }

    /**
     * The destination point, or null when "destination" is missing or invalid.
     */
    public Point parseCustomParams() {
        return destination;
    }
}
