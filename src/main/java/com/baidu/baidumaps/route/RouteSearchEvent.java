package com.baidu.baidumaps.route;

/**
 * A realtime bus line was chosen in a nearby list: the pages showing lines search its detail
 * (city code and line uid), at the chosen station.
 */
public class RouteSearchEvent {
    public String cityCode;
    public String lineUid;
    public String stationUid;
    /** Where the choice was made, for the logs. */
    public String source;
    public String from;
}
