package com.baidu.baidunavis.control;

import com.baidu.baidumaps.track.model.CoordPoint;
import com.baidu.baidunavis.model.TrajectoryGPSData;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The driven track of a car navigation as the route-error report page shows it: the points
 * (Mercator), its start and end, the points where the driver left the route, and the track as
 * projection paths for picking a point on it.
 */
public class NavReportErrorTrackModel {
    public List<CoordPoint> mTrackPoints = new ArrayList<CoordPoint>();
    public CoordPoint startDot;
    public CoordPoint endDot;
    public List<CoordPoint> mYawPoints;
    /** The track as one JSON path element: [x0,y0,x1,y1,...] in Mercator. */
    public String projectionPaths;

    public void parseTrajectionInfoToTrack(List<TrajectoryGPSData> gpsPoints) {
        mTrackPoints = new ArrayList<CoordPoint>();
        mYawPoints = new ArrayList<CoordPoint>();
        startDot = null;
        endDot = null;
        projectionPaths = null;
        if (gpsPoints == null || gpsPoints.isEmpty()) {
            return;
        }
        StringBuilder path = new StringBuilder("[");
        for (TrajectoryGPSData data : gpsPoints) {
            if (data.mLongitude == 0 && data.mLatitude == 0) {
                continue;
            }
            GeoPoint mc = MapUtils.ll2mc(new GeoPoint(data.mLatitude, data.mLongitude));
            CoordPoint point = new CoordPoint(mc.getLongitude(), mc.getLatitude());
            mTrackPoints.add(point);
            if (data.bYaw) {
                mYawPoints.add(point);
            }
            if (path.length() > 1) {
                path.append(',');
            }
            path.append((long) point.longitude).append(',').append((long) point.latitude);
        }
        path.append(']');
        if (!mTrackPoints.isEmpty()) {
            startDot = mTrackPoints.get(0);
            endDot = mTrackPoints.get(mTrackPoints.size() - 1);
            projectionPaths = path.toString();
        }
    }
}
