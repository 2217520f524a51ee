package com.baidu.baidunavis.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The last car route request the bridge handed to the planner: its nodes, preference, timing
 * window, strategy and the entry (the page or protocol that asked for it).
 */
public class NavRoutePlanModel {
    private static NavRoutePlanModel sInstance = null;

    /** Query fragment appended to the planner's statistics requests. */
    public String routePlanStatistcsUrl = "";

    private RouteNode mStartRouteNode = null;
    private RouteNode mEndRouteNode = null;
    private List<RouteNode> mViaNodes = new ArrayList<RouteNode>();
    private int mPreference = 1;
    private int mDriveRefTimeInterval = 15;
    private int mDriveRefTimeDuration = 120;
    private int mStrategy = 1;
    private int mEntry = 0;

    private NavRoutePlanModel() {
    }

    public static synchronized NavRoutePlanModel getInstance() {
        if (sInstance == null) {
            sInstance = new NavRoutePlanModel();
        }
        return sInstance;
    }

    public RouteNode getStartRouteNode() {
        return mStartRouteNode;
    }

    public void setStartRouteNode(RouteNode node) {
        mStartRouteNode = node;
    }

    public RouteNode getEndRouteNode() {
        return mEndRouteNode;
    }

    public void setEndRouteNode(RouteNode node) {
        mEndRouteNode = node;
    }

    public List<RouteNode> getViaNodes() {
        return mViaNodes;
    }

    public void setViaNodes(List<RouteNode> nodes) {
        mViaNodes = new ArrayList<RouteNode>();
        if (nodes != null) {
            mViaNodes.addAll(nodes);
        }
    }

    public int getPreference() {
        return mPreference;
    }

    public void setPreference(int preference) {
        mPreference = preference;
    }

    public int getDriveRefTimeInterval() {
        return mDriveRefTimeInterval;
    }

    public int getDriveRefTimeDuration() {
        return mDriveRefTimeDuration;
    }

    public void setDriveRefTime(int interval, int duration) {
        mDriveRefTimeInterval = interval;
        mDriveRefTimeDuration = duration;
    }

    public int getStrategy() {
        return mStrategy;
    }

    public void setStrategy(int strategy) {
        mStrategy = strategy;
    }

    public int getEntry() {
        return mEntry;
    }

    public void setEntry(int entry) {
        mEntry = entry;
    }
}
