package com.baidu.platform.comapi.favorite;

/** A traffic reminder for a route: when (time, repeat cycle) and whether it is on. */
public class TrafficRemindHistoryInfo {
    public String key = "";
    public String type = "";
    public FavNode startNode;
    public FavNode endNode;
    public int pathType;
    public String remindTime = "";
    public String remindCycle = "";
    public boolean switchState;
    public String addTimesec = "";

    public TrafficRemindHistoryInfo() {
    }

    /** The reminder key: its type and the route's start and end names. */
    public String generateKey() {
        return type + "|" + (startNode == null ? "" : startNode.name) + "|"
                + (endNode == null ? "" : endNode.name);
    }
}
