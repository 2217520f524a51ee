/*
 * Records an ordered route of map points and keeps a running total of the distance between
 * consecutive points, computed with AppTools.getDistanceByMc. The total is only updated step by
 * step, so it stays consistent with the list only while points change through addPoint,
 * removeLastPoint and reset. toJson serializes the points and formatDistance renders the total for
 * display.
 */
package com.baidu.baidumaps.ugc.usercenter.api;

import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiRouteTrack {
    private double totalDistance;
    /**
     * Created lazily by reset, which the constructor calls, so it is non-null for every instance.
     */
    private List<Point> points = null;

    private static final int MAX_DISTANCE_METERS = 5000000;

    public PoiRouteTrack() {
        reset();
    }

    public void reset() {
        if (points == null) {
            points = new ArrayList<Point>();
        }
        points.clear();
        totalDistance = 0;
    }

    public void addPoint(Point pt) {

        if (points.size() < Integer.MAX_VALUE) {
            points.add(pt);
            if (points.size() > 1) {
                // 计算距离
                Point lastPt = points.get(points.size() - 2);
                double distance = AppTools.getDistanceByMc(lastPt, pt);
                // The point is appended first and taken out again when the new total would reach
                // the Long.MAX_VALUE bound, so the list and totalDistance never disagree.
                if (totalDistance >= Long.MAX_VALUE - distance) {
                    // 超过最大允许计算的轨迹，删除掉这个点，不加入轨迹计算
                    points.remove(points.size() - 1);
                } else {
                    totalDistance += distance;
                }
            }
        }

    }

    /**
     * Subtracts the segment from the second-last to the last point before removing it; with one
     * point or none the total goes back to zero, and an empty track is left unchanged.
     */
    public void removeLastPoint() {
        if (points.size() > 1) {
            Point lastPt = points.get(points.size() - 1);
            Point pt2 = points.get(points.size() - 2);
            double distance = AppTools.getDistanceByMc(lastPt, pt2);
            totalDistance -= distance;
        } else {
            totalDistance = 0;
        }

        if (points.size() > 0) {
            points.remove(points.size() - 1);
        }
    }

    public int getPointCount() {
        return points.size();
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public String toJson() {
        // Returns null, not an empty dataset, when there are no points.
        if (points.size() == 0) {
            return null;
        }

        JSONObject jsonObj = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < points.size(); i++) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("", points.get(i).getIntX());
                obj.put("", points.get(i).getIntY());
            } catch (JSONException e) {

            }
            jsonArray.put(obj);
        }
        try {
            jsonObj.put("dataset", jsonArray);
        } catch (JSONException e) {

        }
        return jsonObj.toString();
    }

    public String formatDistance() {
        // Totals under one meter truncate to 0 and show as empty; 6,000,000 m, for example, is
        // capped and shown as ">" plus the formatted 5,000,000.
        if ((int) totalDistance == 0) {
            return "";
        } else if (totalDistance >= MAX_DISTANCE_METERS) {
            return ">" + StringFormatUtils.formatDistanceString(MAX_DISTANCE_METERS);
        } else {
            return StringFormatUtils.formatDistanceString((int) totalDistance);
        }
    }

}
