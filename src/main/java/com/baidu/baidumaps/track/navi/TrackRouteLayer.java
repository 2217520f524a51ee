package com.baidu.baidumaps.track.navi;

import android.graphics.drawable.Drawable;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.track.helper.MapStateHelper;
import com.baidu.baidumaps.track.helper.PointInfo;
import com.baidu.baidumaps.track.helper.TrackFocusController;
import com.baidu.baidumaps.track.helper.TrackGraphicsOverlay;
import com.baidu.baidumaps.track.model.CoordPoint;
import com.baidu.baidumaps.track.model.CustomRoute;
import com.baidu.baidunavis.control.NavReportErrorTrackModel;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MapUtils;
import com.baidu.platform.comapi.map.PolyLine;
import com.baidu.platform.comapi.map.Style;

import java.util.ArrayList;
import java.util.List;

/**
 * Map layer that draws one recorded track: the line through its points on a graphics overlay,
 * and the start, end and any extra markers on the shared itemized overlay. Showing a track moves
 * the camera so the whole line fits the visible band (see {@link #setVisibleHeight}).
 *
 * Points are in Mercator; a NaviRecord's GPS points are converted from longitude/latitude.
 */
public class TrackRouteLayer {

    /** Texture of the track line, as used by the track overlay controller. */
    private static final int TEXTURE_ID = 178;
    private static final int LINE_COLOR = 0xFF3385FF;
    private static final int LINE_WIDTH = 8;
    private static final int ANIMATE_DURATION = 300;

    private TrackGraphicsOverlay lineOverlay;
    private final TrackFocusController pointLayer = new TrackFocusController();
    /** Height in px of the part of the map the track must fit in; 0 means the whole map view. */
    private int visibleHeight;
    private boolean hasPoints;

    /** Adds the line overlay to the map view; calling it again does nothing. */
    public void attach() {
        if (lineOverlay == null) {
            lineOverlay = new TrackGraphicsOverlay();
            lineOverlay.createOverlay();
        }
    }

    /** Removes everything this layer drew and takes its overlay off the map. */
    public void detach() {
        clearPoints();
        if (lineOverlay != null) {
            lineOverlay.removeOverlay();
            lineOverlay = null;
        }
    }

    /** Same as detach. */
    public void release() {
        detach();
    }

    /** Removes the drawn line and markers but keeps the layer attached. */
    public void clear() {
        clearPoints();
        if (lineOverlay != null) {
            lineOverlay.clearGeometries();
            lineOverlay.updateOverlay();
        }
    }

    /** Clears what was drawn and makes sure the layer is attached, ready for a new track. */
    public void reset() {
        clear();
        attach();
    }

    public void setVisibleHeight(int height) {
        visibleHeight = Math.max(0, height);
    }

    /** Same as setVisibleHeight. */
    public void setMapShowHeight(int height) {
        setVisibleHeight(height);
    }

    public int getVisibleHeight() {
        return visibleHeight;
    }

    /** Adds ready-made lines to the layer, attaching it first when needed. */
    public void addLines(List<PolyLine> lines) {
        if (lines == null || lines.isEmpty()) {
            return;
        }
        attach();
        lineOverlay.addLines(lines);
        lineOverlay.updateOverlay();
    }

    /**
     * Draws the record's track with start and end markers and fits the camera to it. A null or
     * empty record clears the layer.
     */
    public void showTrack(NaviRecord record) {
        clear();
        List<CoordPoint> points = pointsOf(record);
        if (points.isEmpty()) {
            return;
        }
        attach();
        drawLine(points);
        showEndMarkers(points.get(0), points.get(points.size() - 1));
        fitTo(points);
    }

    /**
     * Draws the driven track of a route-error report and fits the camera to it. With keepPoints
     * the markers already on the map (drawn by drawPoints) stay; otherwise start and end markers
     * are drawn.
     */
    public void drawTrack(NavReportErrorTrackModel model, boolean keepPoints) {
        if (model == null || model.mTrackPoints == null || model.mTrackPoints.isEmpty()) {
            return;
        }
        attach();
        lineOverlay.clearGeometries();
        List<CoordPoint> points = new ArrayList<CoordPoint>(model.mTrackPoints);
        drawLine(points);
        if (!keepPoints) {
            CoordPoint start = model.startDot != null ? model.startDot : points.get(0);
            CoordPoint end = model.endDot != null ? model.endDot : points.get(points.size() - 1);
            showEndMarkers(start, end);
        }
        fitTo(points);
    }

    /**
     * Shows the markers, replacing the ones on the shared itemized overlay; taps go to the
     * listener with the marker's index in the list.
     */
    public void drawPoints(List<PointInfo> points, BaiduMapItemizedOverlay.OnTapListener listener) {
        List<TrackFocusController.PointInfo> items = new ArrayList<TrackFocusController.PointInfo>();
        if (points != null) {
            items.addAll(points);
        }
        BaiduMapItemizedOverlay.getInstance().setOnTapListener(listener);
        pointLayer.showPoints(items, false);
        hasPoints = !items.isEmpty();
    }

    private void clearPoints() {
        if (hasPoints) {
            pointLayer.clearOverlay();
            BaiduMapItemizedOverlay.getInstance().setOnTapListener(null);
            hasPoints = false;
        }
    }

    private void drawLine(List<CoordPoint> points) {
        if (points.size() < 2) {
            return;
        }
        List<GeoPoint> geoPoints = new ArrayList<GeoPoint>(points.size());
        for (CoordPoint point : points) {
            geoPoints.add(new GeoPoint(point.latitude, point.longitude));
        }
        PolyLine line = new PolyLine(new Style().setTextureId(TEXTURE_ID).setColor(LINE_COLOR).setWidth(LINE_WIDTH));
        line.setPoints(geoPoints);
        lineOverlay.addLine(line);
        lineOverlay.updateOverlay();
    }

    private void showEndMarkers(CoordPoint start, CoordPoint end) {
        List<TrackFocusController.PointInfo> items = new ArrayList<TrackFocusController.PointInfo>();
        TrackFocusController.PointInfo startItem = new TrackFocusController.PointInfo();
        startItem.point = start;
        startItem.normalIcon = drawable(R.drawable.icon_track_navi_start);
        items.add(startItem);
        if (end != null && end != start) {
            TrackFocusController.PointInfo endItem = new TrackFocusController.PointInfo();
            endItem.point = end;
            endItem.normalIcon = drawable(R.drawable.icon_track_navi_end);
            items.add(endItem);
        }
        pointLayer.showPoints(items, false);
        hasPoints = true;
    }

    /** Centres the camera on the points at the level that fits them into the visible band. */
    private void fitTo(List<CoordPoint> points) {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        MapBound bound = MapStateHelper.calcBoundingMapBound(points);
        if (mapView == null || bound == null) {
            return;
        }
        MapStatus status = mapView.getMapStatus();
        status.centerPtX = bound.getCenterPt().getIntX();
        status.centerPtY = bound.getCenterPt().getIntY();
        int height = visibleHeight > 0 ? visibleHeight : mapView.getHeight();
        if (mapView.getWidth() > 0 && height > 0) {
            // One level out from the exact fit leaves a margin round the line.
            status.level = mapView.getZoomToBound(bound, mapView.getWidth(), height) - 1.0f;
        }
        mapView.animateTo(status, ANIMATE_DURATION);
    }

    /** The record's points in Mercator, in order; points with no position are skipped. */
    static List<CoordPoint> pointsOf(NaviRecord record) {
        List<CoordPoint> result = new ArrayList<CoordPoint>();
        if (record == null) {
            return result;
        }
        NaviRecord.Data data = null;
        if (record.mode == NaviRecord.NaviMode.CAR) {
            data = record.carData;
        } else if (record.mode == NaviRecord.NaviMode.WALK) {
            data = record.walkData;
        } else if (record.mode == NaviRecord.NaviMode.CUSTOM) {
            data = record.customData;
        }
        if (data == null || data.points == null) {
            return result;
        }
        // The track recorder keeps the location service's map coordinates; navigation and rides keep GPS.
        boolean recorded = record.mode == NaviRecord.NaviMode.CUSTOM
                && data.holder.summary.type == CustomRoute.CustomDataSource.CUSTOM;
        for (TrackNaviGpsBean bean : data.points) {
            if (bean == null || (bean.longitude == 0 && bean.latitude == 0)) {
                continue;
            }
            GeoPoint point = new GeoPoint(bean.latitude, bean.longitude);
            GeoPoint mc = recorded ? point : MapUtils.ll2mc(point);
            result.add(new CoordPoint(mc.getLongitude(), mc.getLatitude()));
        }
        return result;
    }

    private static Drawable drawable(int id) {
        try {
            return AppContextHolder.getContext().getResources().getDrawable(id);
        } catch (Exception e) {
            return null;
        }
    }
}
