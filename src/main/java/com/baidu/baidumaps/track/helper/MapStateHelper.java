/*
 * Helpers that read and move the shared map view through MapViewFactory and MapInfoProvider, plus
 * a bounding-box calculation over coordinate points. MapState carries a center and a zoom value
 * between these helpers: getCurrentMapState fills one from the live view, and animateToState
 * applies one to the view. calcBoundingMapBound turns a point list into a MapBound that callers
 * can fit the view to.
 */
package com.baidu.baidumaps.track.helper;

import com.baidu.baidumaps.track.model.CoordPoint;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

import java.util.List;

/**
 * 地图操作封装类
 */
public class MapStateHelper {
    
    /**
     * Only center and zoomLevel are read by animateToState. level and zoom are copies that the
     * two-argument constructor and getCurrentMapState keep equal to zoomLevel.
     */
    public static class MapState {
        public CoordPoint center;
        public float zoomLevel;
        /** Same as zoomLevel. */
        public float level;
        /** Same as zoomLevel. */
        public float zoom;
        
        /**
         * Leaves center null and all three zoom fields at 0, so callers must set center and
         * zoomLevel before animating.
         */
        public MapState() {
            
        }
        
        public MapState(CoordPoint centrePoint,float level){
            this.center = centrePoint;
            this.zoomLevel = this.level = this.zoom = level;
        }
    }
    
    /**
     * 处理地图转到特定状态
     * 
     * @param speed 动画时长
     * @param param 目标状态
     */
    public static void animateToState(int speed, MapState param) {
        // A null state does nothing. A non-null state must have a non-null center, because its
        // longitude and latitude are read directly.
        if (param != null) {
            MapGLSurfaceView mapview = MapViewFactory.getInstance().getMapView();
            MapInfo mapInfo = MapInfoProvider.getMapInfo();
            // Starts from the status supplied by MapInfoProvider, so any field not overwritten
            // below keeps that value in the animation target.
            MapStatus mapStatus = mapInfo.getMapStatus();
            mapStatus.centerPtX = param.center.longitude;
            mapStatus.centerPtY = param.center.latitude;
            mapStatus.level = param.zoomLevel;
            // The vertical offset is cleared so that the given center ends up at the view's
            // center.
            mapStatus.yOffset = 0;
            mapview.animateTo(mapStatus, speed);
        }
    }
    
    public static MapState getCurrentMapState() {
        MapGLSurfaceView mapview = MapViewFactory.getInstance().getMapView();
        MapState param = new MapState();
        param.center = new CoordPoint(mapview.getMapCenter().getLongitude(), mapview.getMapCenter().getLatitude());
        param.zoomLevel = param.level = param.zoom = mapview.getZoomLevel();
        return param;
    }
    
    /**
     * Returns the view's own GeoBound object. TrackMapHelper overwrites its top and bottom values
     * on the object it receives.
     */
    public static MapStatus.GeoBound getVisibleGeoRound() {
        MapGLSurfaceView mapview = MapViewFactory.getInstance().getMapView();
        return mapview.getGeoRound();
    }
    
    public static MapBound calcBoundingMapBound(List<CoordPoint> list) {
        int len;
        MapBound mapBound = null;
        // A null or empty list gives null, which callers must check before using the bound.
        if ((list != null) && (len = list.size()) > 0) {
            CoordPoint point = list.get(0);
            double mMinLat, mMaxLat, mMinLon, mMaxLon;
            mMinLat = mMaxLat = mMinLon = mMaxLon = 0;
            // When the first point is null, the extremes start at 0, so the box is anchored to
            // coordinate 0 rather than to a real point.
            if (point != null) {
                mMinLat = mMaxLat = point.latitude;
                mMinLon = mMaxLon = point.longitude;
            }
            // The loop starts again at index 0, so it revisits the first point. This has no
            // effect, because the extremes already hold that point's values.
            for (int i = 0; i < len; i++) {
                point = list.get(i);
                if (point != null) {
                    if (point.latitude < mMinLat) {
                        mMinLat = point.latitude;
                    } else if (point.latitude > mMaxLat) {
                        mMaxLat = point.latitude;
                    }
                    if (point.longitude < mMinLon) {
                        mMinLon = point.longitude;
                    } else if (point.longitude > mMaxLon) {
                        mMaxLon = point.longitude;
                    }
                }
            }
            // Each coordinate is truncated to int. For example, points at (10.7, 20.2) and (12.9,
            // 18.5) as (lon, lat) give a bound of 10, 18, 12, 20.
            mapBound = new MapBound((int) mMinLon, (int) mMinLat, (int) mMaxLon, (int) mMaxLat);
        }
        return mapBound;
    }

}
