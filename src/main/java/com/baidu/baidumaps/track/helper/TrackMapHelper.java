/*
 * Positions the shared map for the track screen and filters track beans by what is on screen.
 * resetMapToDefault moves to a fixed center and level. focusTrackBeans and focusByLevel build
 * MapStateHelper states and animate to them, using FragmentCache's zoom limits. filterBeansInView
 * keeps the beans whose location lies inside the visible bound, with the bound's top and bottom
 * moved to the given title and bottom bar pixel rows.
 */
package com.baidu.baidumaps.track.helper;

import com.baidu.baidumaps.track.model.CoordPoint;
import com.baidu.baidumaps.track.model.FragmentCache;
import com.baidu.baidumaps.track.model.MapLevel;
import com.baidu.baidumaps.track.model.TrackBean;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于「足迹」地图相关的操作
 */
public class TrackMapHelper {
    
    private static final int NORMAL_ANIM_DURATION = 300;
    private static final int SLOW_ANIM_DURATION = 500;
    /**
     * Fixed default center, in the same coordinate units the map status uses for centerPtX and
     * centerPtY.
     */
    private static final double CENTER_X = 12099905.0;
    private static final double CENTER_Y = 4021855.0;
    private static final float DEFAULT_LEVEL = 4.5f;

    /**
     * Writes into the status supplied by MapInfoProvider and animates to it, so fields other than
     * center and level keep their values.
     */
    public static void resetMapToDefault(boolean isShowAnimation) {
        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        MapStatus mapStatus = mapInfo.getMapStatus();
        mapStatus.centerPtX = CENTER_X;
        mapStatus.centerPtY = CENTER_Y;
        mapStatus.level = DEFAULT_LEVEL;
        if (isShowAnimation) {
            MapViewFactory.getInstance().getMapView().animateTo(mapStatus, NORMAL_ANIM_DURATION);
        } else {
            // A zero duration is passed when no animation is requested.
            MapViewFactory.getInstance().getMapView().animateTo(mapStatus, 0);
        }
    }
    
    /**
     * 聚焦所有的足迹点
     * 算法步骤
     * 1. 根据过期线，取出没有过期的点。
     * 2. 当只有一个未过期的点时，聚焦到这个点；否则聚焦到所有点的边缘。
     * 
     */
    public static void focusTrackBeans(List<TrackBean> list, int exitTimeStamp) {
        // A list with one bean goes to the else branch. The else branch reads element 0, so the
        // list must not be empty.
        if (list.size() > 1) {
            int num = 0;//没过期的点的数量
            TrackBean tmpMapBean = null;
            for (TrackBean mapBean : list) {
                // A bean is counted as expired when its order is less than or equal to
                // exitTimeStamp.
                if (mapBean.order <= exitTimeStamp) {//过滤掉过期的点
                    continue;
                } else {
                    tmpMapBean = mapBean;
                    num++;
                    // Counting stops at 2, because only the case of exactly one unexpired bean
                    // matters. For example, with exitTimeStamp 100 and orders 90 and 150, num ends
                    // at 1 and the map centres on the order-150 bean.
                    if (num > 1) {
                        break;
                    }
                }
            }
            if (num == 1) {
                MapStateHelper.MapState state = new MapStateHelper.MapState(tmpMapBean.location, FragmentCache.minZoom);
                MapStateHelper.animateToState(SLOW_ANIM_DURATION, state);
            } else {
                // With zero or several unexpired beans, the bound is built from every bean's
                // location, including expired ones.
                List<CoordPoint> dotList = new ArrayList<CoordPoint>();
                for (TrackBean tmpMapBean1 : list) {
                    dotList.add(tmpMapBean1.location);
                }
                // The default constructor is enough here, because animateToState reads only center
                // and zoomLevel.
                MapStateHelper.MapState state = new MapStateHelper.MapState();
                MapGLSurfaceView mapview = MapViewFactory.getInstance().getMapView();
                MapBound mapBound = MapStateHelper.calcBoundingMapBound(dotList);
                state.center = new CoordPoint(
                        mapBound.getCenterPt().getIntX(),
                        mapBound.getCenterPt().getIntY());
                if (mapBound != null) {
                    // The zoom is set one level farther out than the level that exactly fits the
                    // bound in the view's width and height.
                    state.zoomLevel = mapview.getZoomToBound(mapBound, mapview.getWidth(), mapview.getHeight()) - 1.0f;
                }
                // The fitted zoom is kept below minZoom. For example, with minZoom 12, a fit of 14
                // becomes 13 and is then capped to 11.5, while a fit of 10 becomes 9 and stays 9.
                if (state.zoomLevel >= FragmentCache.minZoom) {
                    state.zoomLevel = FragmentCache.minZoom - 0.5f;
                }
                MapStateHelper.animateToState(SLOW_ANIM_DURATION, state);
            }
        } else {
            //只有一个地点时聚焦到该地点
            MapStateHelper.MapState state = new MapStateHelper.MapState(list.get(0).location, FragmentCache.minZoom);
            MapStateHelper.animateToState(SLOW_ANIM_DURATION, state); 
        }
    }

    /**
     * CITY centres at minZoom and BUSINESS at maxZoom, both over the normal duration. Any other
     * MapLevel leaves the map unchanged.
     */
    public static void focusByLevel(MapLevel type, GeoPoint geoPoint) {
        switch (type) {
            case CITY:
                MapStateHelper.animateToState(NORMAL_ANIM_DURATION, 
                        new MapStateHelper.MapState(CoordPoint.fromGeoPoint(geoPoint), FragmentCache.minZoom));
                break;
            case BUSINESS:
                MapStateHelper.animateToState(NORMAL_ANIM_DURATION,
                        new MapStateHelper.MapState(CoordPoint.fromGeoPoint(geoPoint), FragmentCache.maxZoom));
                break;
        }
    }
    
    /**
     * titleBar and bottomBar are pixel rows in the map view. Bounds are compared strictly, so
     * beans exactly on an edge are left out.
     */
    public static List<TrackBean> filterBeansInView(List<TrackBean> trackMapBeans, int titleBar, int bottomBar) {
        List<TrackBean> beansInView = new ArrayList<TrackBean>();
        MapStatus.GeoBound bound = getVisibleGeoBound(titleBar, bottomBar);
        long left = bound.left, right = bound.right, bottom = bound.bottom, top = bound.top;
        for (TrackBean bean : trackMapBeans) {
            if (bean.location.longitude > left && 
                    bean.location.longitude < right && 
                    bean.location.latitude > bottom && 
                    bean.location.latitude < top) {
                beansInView.add(bean);
            }
        }
        return beansInView;
    }
    
    private static MapStatus.GeoBound getVisibleGeoBound(int titleBar, int bottomBar) {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        // Pixel rows are converted at x = 0, and only the resulting latitudes are used, so the
        // horizontal position does not matter.
        GeoPoint titleGeo = mapView.getProjection().fromPixels(0, titleBar);
        GeoPoint barGeo = mapView.getProjection().fromPixels(0, bottomBar);
        // The GeoBound object from the map view is modified in place: its top and bottom are
        // overwritten with the latitudes at the two bar rows.
        MapStatus.GeoBound bound = MapStateHelper.getVisibleGeoRound();
        if (titleGeo != null) {
            // A null projection result leaves the view's original top or bottom unchanged. The
            // latitude is truncated to a long.
            bound.top = (long) titleGeo.getLatitude();
        }
        if (barGeo != null) {
            bound.bottom = (long) barGeo.getLatitude();
        }
        return bound;
    }

}
