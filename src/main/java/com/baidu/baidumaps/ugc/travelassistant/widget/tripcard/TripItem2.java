package com.baidu.baidumaps.ugc.travelassistant.widget.tripcard;

import com.baidu.baidunavis.model.RouteNode;

import java.util.Map;

/**
 * The current trip as shown on the trip helper card. Times are epoch milliseconds (0 when not
 * set): either the arrival or the departure time is given. destinationData holds the end point
 * as a route search item ("geo", name); routeParams the route nodes keyed by role.
 */
public class TripItem2 {
    public String tripId;
    public long tripType;
    public String name;
    public String destination;
    public Map<String, Object> destinationData;
    public long arriveTime;
    public long departTime;
    public String startText;
    public String endText;
    public String timeText;
    public String defaultTimeText;
    public Map<String, RouteNode> routeParams;
}
