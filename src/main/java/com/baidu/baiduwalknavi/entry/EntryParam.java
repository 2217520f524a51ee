package com.baidu.baiduwalknavi.entry;

import android.os.Bundle;

import com.baidu.platform.comapi.basestruct.Point;

/**
 * What a walk or bike navigation starts with: mode, start, ends (Mercator, city, floor,
 * building), route data and where the request came from. It is kept as the bundle the
 * navigation page receives.
 */
public class EntryParam {
    public static final String KEY_NAVI_MODE = "wnavi_mode";
    public static final String KEY_NAVI_EXTRA_MODE = "wnavi_extra_mode";
    public static final String KEY_START_X = "start_x";
    public static final String KEY_START_Y = "start_y";
    public static final String KEY_START_CITYID = "start_cityid";
    public static final String KEY_START_FLOOR = "start_floor";
    public static final String KEY_START_BUILDING = "start_building";
    public static final String KEY_END_X = "end_x";
    public static final String KEY_END_Y = "end_y";
    public static final String KEY_END_CITYID = "end_cityid";
    public static final String KEY_END_FLOOR = "end_floor";
    public static final String KEY_END_BUILDING = "end_building";
    public static final String KEY_ROUTE_DATA_MODE = "route_data_mode";
    public static final String KEY_ROUTE_BUFF = "route_buff";
    public static final String KEY_ROUTE_PLAN_TYPE = "route_plan_type";
    public static final String KEY_CALL_TYPE = "call_type";
    public static final String KEY_ACTIVITY_SOURCE = "activity_source";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_ENTRY_TYPE = "entry_type";

    protected final Bundle mBundle = new Bundle();

    public Bundle getBundle() {
        return mBundle;
    }

    public Bundle getData() {
        return mBundle;
    }

    public int getInt(String key, int defValue) {
        return mBundle.getInt(key, defValue);
    }

    public int[] getIntArray(String key) {
        return mBundle.getIntArray(key);
    }

    public String getString(String key, String defValue) {
        return mBundle.getString(key, defValue);
    }

    public String[] getStringArray(String key) {
        return mBundle.getStringArray(key);
    }

    public byte[] getByteArray(String key) {
        return mBundle.getByteArray(key);
    }

    public byte[] getBuffer(String key) {
        return mBundle.getByteArray(key);
    }

    public void setNaviMode(int mode) {
        mBundle.putInt(KEY_NAVI_MODE, mode);
    }

    public void setNaviExtraMode(int mode) {
        mBundle.putInt(KEY_NAVI_EXTRA_MODE, mode);
    }

    public void setStart(int x, int y, int cityId) {
        setStartPoint(x, y, cityId, "", "");
    }

    public void setStartPoint(int x, int y, int cityId) {
        setStartPoint(x, y, cityId, "", "");
    }

    public void setStartPoint(int x, int y, int cityId, String floor, String building) {
        mBundle.putInt(KEY_START_X, x);
        mBundle.putInt(KEY_START_Y, y);
        mBundle.putInt(KEY_START_CITYID, cityId);
        mBundle.putString(KEY_START_FLOOR, floor == null ? "" : floor);
        mBundle.putString(KEY_START_BUILDING, building == null ? "" : building);
    }

    public void setEnds(int[] xs, int[] ys, int[] cityIds) {
        setEndPoints(xs, ys, cityIds);
    }

    public void setEndPoints(int[] xs, int[] ys, int[] cityIds) {
        int n = xs == null ? 0 : xs.length;
        setEndPoints(xs, ys, cityIds, new String[n], new String[n]);
    }

    public void setEndPoints(int[] xs, int[] ys, int[] cityIds, String[] floors, String[] buildings) {
        mBundle.putIntArray(KEY_END_X, xs);
        mBundle.putIntArray(KEY_END_Y, ys);
        mBundle.putIntArray(KEY_END_CITYID, cityIds);
        mBundle.putStringArray(KEY_END_FLOOR, floors);
        mBundle.putStringArray(KEY_END_BUILDING, buildings);
    }

    /** 0 plan a new route, 2 use the route data given. */
    public void setRouteDataType(int type) {
        mBundle.putInt(KEY_ROUTE_DATA_MODE, type);
    }

    public void setRoutePlanType(int type) {
        mBundle.putInt(KEY_ROUTE_PLAN_TYPE, type);
        setRouteDataType(type);
    }

    public void setRouteData(byte[] data) {
        mBundle.putByteArray(KEY_ROUTE_BUFF, data);
    }

    public void setCallType(int type) {
        mBundle.putInt(KEY_CALL_TYPE, type);
    }

    public int getCallType() {
        return mBundle.getInt(KEY_CALL_TYPE, 0);
    }

    public void setActivitySource(String source) {
        mBundle.putString(KEY_ACTIVITY_SOURCE, source);
    }

    public void setSource(String source) {
        mBundle.putString(KEY_SOURCE, source);
    }

    public void setEntryType(int type) {
        mBundle.putInt(KEY_ENTRY_TYPE, type);
    }

    public int getNaviMode() {
        return mBundle.getInt(KEY_NAVI_MODE, 1);
    }

    public Point getStartPoint() {
        if (!mBundle.containsKey(KEY_START_X)) {
            return null;
        }
        return new Point(mBundle.getInt(KEY_START_X), mBundle.getInt(KEY_START_Y));
    }

    /** The last end point. */
    public Point getEndPoint() {
        int[] xs = mBundle.getIntArray(KEY_END_X);
        int[] ys = mBundle.getIntArray(KEY_END_Y);
        if (xs == null || ys == null || xs.length == 0) {
            return null;
        }
        return new Point(xs[xs.length - 1], ys[ys.length - 1]);
    }
}
