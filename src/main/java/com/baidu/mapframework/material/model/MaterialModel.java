/*
 * Holds one material record and decides whether it should be shown now. isAvailable combines a
 * time window in seconds, an optional geofence checked against the current location, and the hide
 * action. isExpired separately reports whether the end time has passed.
 */
package com.baidu.mapframework.material.model;

import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.tools.AppTools;

public class MaterialModel {

    public int action;      // 0 正常显示 1 不显示

    public String materialId;
    public String packageId;
    public String containerId;
    public String content;
    public int priority;
    public long startTime;
    public long endTime;

    public double centerLongitude;
    public double centerLatitude;
    public int geoRadius;

    /**
     * Checks time first. With geoRadius > 0, a valid current location is required, and its
     * distance to the center, truncated to int, must not exceed the radius. With a radius of 500,
     * a distance of 500.9 becomes 500 and passes. Without a valid location a fenced material is
     * unavailable. Any available result is then overridden by the hide action.
     */
    public boolean isAvailable() {
        boolean isAvaibable = false;
        if (!isOutOfTimeRange()) {      // time
            if (geoRadius > 0) {        // geo
                if (LocationManager.getInstance().isLocationValid()) {
                    LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
                    Point curPoint = new Point(locData.longitude, locData.latitude);

                    Point centerPoint = new Point(centerLongitude, centerLatitude);
                    int distance = (int) AppTools.getDistanceByMc(curPoint, centerPoint);
                    if (distance <= geoRadius) {
                        isAvaibable = true;
                    }
                }
            } else {
                isAvaibable = true;
            }
        }

        if (isAvaibable) {
            if (isHideAction()) {
                isAvaibable = false;
            }
        }

        return isAvaibable;
    }

    /**
     * Only action 1 hides the material; any other value shows it.
     */
    public boolean isHideAction() {
        if (action == 1) {
            return true;
        }
        return false;
    }

    public boolean isOutOfTimeRange() {
        // Compares times in seconds since the epoch. The window applies only when both bounds are
        // nonzero, and it is inclusive: with start 100 and end 200, the material is in range at
        // 100 and at 200, and out of range at 201.
        long curTime = System.currentTimeMillis()/1000;
        if (startTime != 0 && endTime != 0) {
            if (startTime > curTime || endTime < curTime) {
                return true;
            }
        }
        return false;
    }

    public boolean isExpired() {
        long curTime = System.currentTimeMillis()/1000;
        // Unlike isOutOfTimeRange, only endTime matters here, so a start time in the future does
        // not count as expired.
        if (endTime != 0 && endTime < curTime) {
            return true;
        }
        return false;
    }

    public String toString() {
        String str = "";
        str += "MaterialModel: ";
        str += ("materialId = " + materialId + ", packageId = " + packageId +
                ", containerId = " + containerId + ", content = " + content +
                ", priority = " + priority + ", startTime = " + startTime +
                ", endTime = " + endTime + ", centerLongitude = " + centerLongitude +
                ", centerLatitude = " + centerLatitude + ", geoRadius = " + geoRadius +
                ", action = " + action);
        return str;
    }
}
