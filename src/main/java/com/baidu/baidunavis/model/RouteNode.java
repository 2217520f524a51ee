package com.baidu.baidunavis.model;

import com.baidu.platform.comapi.map.MapStatus;

/**
 * A start, via or end point handed to the navigation route planner.
 */
public class RouteNode {
    /** Where the node came from (1 map point, 3 my location, ...). */
    public int mFromType;
    /** Node kind used by the planner (1 normal, 3 end, 4 via). */
    public int mNodeType;
    public NavGeoPoint mGeoPoint;
    public String mName;
    public String mAddr;
    public String mUID;
    public int mCityID;
    public int mProvinceID;
    public int mFrom;
    public int mLevel;
    public int mBusinessPoi;
    public MapStatus.GeoBound mMapGeoBound;
    public float mGPSAccuracy;
    public float mGPSSpeed;
    public float mGPSAngle;
    public int mLocType;
    public String mNetworkLocStr;
    public double mAltitude;

    public RouteNode() {
    }

    public RouteNode(NavGeoPoint geoPoint, String name, String uid) {
        mGeoPoint = geoPoint;
        mName = name;
        mUID = uid;
    }

    public boolean isValid() {
        return mGeoPoint != null && mGeoPoint.isValid();
    }
}
