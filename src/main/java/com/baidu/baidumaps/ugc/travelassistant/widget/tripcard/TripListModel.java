package com.baidu.baidumaps.ugc.travelassistant.widget.tripcard;

import com.baidu.baidunavis.model.RouteNode;

import java.util.HashMap;
import java.util.Map;

/**
 * The next trip built from the trip list for the home card: end point (name, "x,y" geo and
 * route search item), times (epoch ms) and their display texts, and the route node to the end.
 */
public class TripListModel extends TripItem2 {
    public String title;
    public String endName;
    public String endGeo;
    public HashMap<String, Object> endItem;
    public long startTime;
    public boolean startsToday;
    public String startTimeText;
    public String arriveTimeText;
    public Map<String, RouteNode> routeNodes;
}
