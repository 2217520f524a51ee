package com.baidu.baiduwalknavi.route;

import com.baidu.platform.comapi.basestruct.Point;

/**
 * Names and end points of the walk or bike route being navigated: the end the user chose, the
 * route's own end, the point guidance leads to, and the final destination (after a transfer).
 */
public class NaviRouteInfo {
    private static NaviRouteInfo sInstance = null;

    private String mStartName;
    private String mEndName;
    private String mViaName;
    private Point mEndPoint;
    private Point mRouteEndPoint;
    private Point mGuideEndPoint;
    private Point mFinalEndPoint;

    protected NaviRouteInfo() {
    }

    public static synchronized NaviRouteInfo getInstance() {
        if (sInstance == null) {
            sInstance = new NaviRouteInfo();
        }
        return sInstance;
    }

    public String getStartName() {
        return mStartName;
    }

    public void setStartName(String name) {
        mStartName = name;
    }

    public String getEndName() {
        return mEndName;
    }

    public void setEndName(String name) {
        mEndName = name;
    }

    public String getViaName() {
        return mViaName;
    }

    public void setViaName(String name) {
        mViaName = name;
    }

    public Point getEndPoint() {
        return mEndPoint;
    }

    public void setEndPoint(Point point) {
        mEndPoint = point;
    }

    /** The route's end; the chosen end when the route has none of its own. */
    public Point getRouteEndPoint() {
        return mRouteEndPoint != null ? mRouteEndPoint : mEndPoint;
    }

    public void setRouteEndPoint(Point point) {
        mRouteEndPoint = point;
    }

    public Point getGuideEndPoint() {
        return mGuideEndPoint;
    }

    public void setGuideEndPoint(Point point) {
        mGuideEndPoint = point;
    }

    public Point getFinalEndPoint() {
        return mFinalEndPoint;
    }

    public void setFinalEndPoint(Point point) {
        mFinalEndPoint = point;
    }
}
