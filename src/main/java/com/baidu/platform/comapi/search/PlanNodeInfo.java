package com.baidu.platform.comapi.search;

import com.baidu.platform.comapi.basestruct.Point;

/**
 * A start, end or via point of a route plan: its kind (type), position, keyword, POI uid, city,
 * building and floor, and extra text shown with the keyword.
 */
public class PlanNodeInfo implements java.io.Serializable {
    public int type;
    public Point pt;
    public String keyword = "";
    public String uid = "";
    public String cityID = "";
    public String extra = "";
    public String buildingId = "";
    public String floorId = "";

    public PlanNodeInfo() {
    }
}
