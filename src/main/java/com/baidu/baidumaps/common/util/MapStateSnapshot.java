/*
 * Captures a map view's camera state (center, overlooking, rotation, level) and the visibility of
 * six overlay types, then hides those overlays. Later it puts them back. The view is held through
 * a SoftReference, so the snapshot does not keep the view alive, and every method silently does
 * nothing once the reference is cleared. Call saveState before either restore method. Otherwise
 * the restores apply the field defaults: zero camera values and every overlay hidden.
 */
package com.baidu.baidumaps.common.util;

import com.baidu.platform.comapi.map.CompassOverlay;
import com.baidu.platform.comapi.map.ITSRouteOverlay;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MyMapOverlay;
import com.baidu.platform.comapi.map.PoiBkgOverlay;
import com.baidu.platform.comapi.map.PoiOverlay;
import com.baidu.platform.comapi.map.RouteOverlay;

import java.lang.ref.SoftReference;

/**
 * Fields are package-private and are written only by saveState.
 */
public class MapStateSnapshot {

    // map status
    int centerX;
    /**
     * Center coordinates are truncated to int when saved, so a center of 12.9 is restored as 12.
     */
    int centerY;
    int overlooking;
    int rotation;
    float level;

    // Whether IsOverlayShow
    boolean poiShown = false;
    /**
     * Each flag is false when its overlay was missing at save time, so an overlay added afterwards
     * is hidden by restoreState.
     */
    boolean poiBkgShown = false;
    boolean routeShown = false;
    boolean itsRouteShown = false;
    boolean compassShown = false;
    boolean myMapShown = false;

    SoftReference<MapGLSurfaceView> mapViewRef = null;

    public MapStateSnapshot(MapGLSurfaceView mapView) {
        // A SoftReference may be cleared under memory pressure, after which the snapshot becomes
        // inert.
        mapViewRef = new SoftReference<>(mapView);
    }

    /**
     * Save map status and related overlays status, then hide those overlays
     */
    public void saveState() {
        MapGLSurfaceView mapView = mapViewRef.get();
        if (mapView != null) {
            // save map status
            MapStatus st = mapView.getController().getMapStatus();
            centerX = (int) st.centerPtX;
            centerY = (int) st.centerPtY;
            overlooking = st.overlooking;
            rotation = st.rotation;
            // Only these five status fields are captured; every other MapStatus field keeps
            // whatever value it has at restore time.
            level = st.level;

            PoiOverlay poiOverlay = mapView.getOverlay(PoiOverlay.class);
            PoiBkgOverlay poiBkgOverlay = mapView.getOverlay(PoiBkgOverlay.class);
            RouteOverlay routeOverlay = mapView.getOverlay(RouteOverlay.class);
            ITSRouteOverlay itsRouteOverlay = mapView.getOverlay(ITSRouteOverlay.class);
            CompassOverlay compassOverlay = mapView.getOverlay(CompassOverlay.class);
            MyMapOverlay myMapOverlay = mapView.getOverlay(MyMapOverlay.class);

            // save overlay states
            poiShown = poiOverlay != null && poiOverlay.IsOverlayShow();
            poiBkgShown = poiBkgOverlay != null && poiBkgOverlay.IsOverlayShow();
            routeShown = routeOverlay != null && routeOverlay.IsOverlayShow();
            itsRouteShown = itsRouteOverlay != null && itsRouteOverlay.IsOverlayShow();
            compassShown = compassOverlay != null && compassOverlay.IsOverlayShow();
            myMapShown = myMapOverlay != null && myMapOverlay.IsOverlayShow();

            // hide the overlays
            if (poiOverlay != null) {
                poiOverlay.SetOverlayShow(false);
            }
            if (poiBkgOverlay != null) {
                poiBkgOverlay.SetOverlayShow(false);
            }
            if (routeOverlay != null) {
                routeOverlay.SetOverlayShow(false);
            }
            if (itsRouteOverlay != null) {
                itsRouteOverlay.SetOverlayShow(false);
            }
            if (compassOverlay != null) {
                compassOverlay.SetOverlayShow(false);
            }
            if (myMapOverlay != null) {
                myMapOverlay.SetOverlayShow(false);
            }
        }
    }

    /**
     * Restore map status and related overlays status
     */
    public void restoreState() {
        if (mapViewRef.get() != null) {
            // restore map status
            MapController mapController = mapViewRef.get().getController();
            // The current status object is fetched and patched, so fields not saved here keep
            // their live values.
            MapStatus st = mapController.getMapStatus();
            // yOffset is forced to 0 rather than restored, because saveState never captures it.
            st.yOffset = 0;
            st.centerPtX = centerX;
            st.centerPtY = centerY;
            st.overlooking = overlooking;
            st.rotation = rotation;
            st.level = level;
            mapController.setMapStatus(st);

            // restore overlay status
            PoiOverlay poiOverlay = mapViewRef.get().getOverlay(PoiOverlay.class);
            PoiBkgOverlay poiBkgOverlay = mapViewRef.get().getOverlay(PoiBkgOverlay.class);
            RouteOverlay routeOverlay = mapViewRef.get().getOverlay(RouteOverlay.class);
            ITSRouteOverlay itsRouteOverlay = mapViewRef.get().getOverlay(ITSRouteOverlay.class);
            CompassOverlay compassOverlay = mapViewRef.get().getOverlay(CompassOverlay.class);
            MyMapOverlay myMapOverlay = mapViewRef.get().getOverlay(MyMapOverlay.class);

            // restore overlay states
            if (poiOverlay != null) {
                poiOverlay.SetOverlayShow(poiShown);
            }
            if (poiBkgOverlay != null) {
                poiBkgOverlay.SetOverlayShow(poiBkgShown);
            }
            if (routeOverlay != null) {
                routeOverlay.SetOverlayShow(routeShown);
            }
            if (itsRouteOverlay != null) {
                itsRouteOverlay.SetOverlayShow(itsRouteShown);
            }
            if (compassOverlay != null) {
                compassOverlay.SetOverlayShow(compassShown);
            }
            if (myMapOverlay != null) {
                myMapOverlay.SetOverlayShow(myMapShown);
            }
        }
    }

    /**
     * Restore map status
     */
    public void restoreMapStatus() {
        // Same camera restore as restoreState, but overlay visibility is left unchanged, so
        // overlays hidden by saveState stay hidden.
        if (mapViewRef.get() != null) {
            // restore map status
            MapController mapController = mapViewRef.get().getController();
            MapStatus st = mapController.getMapStatus();
            st.yOffset = 0;
            st.centerPtX = centerX;
            st.centerPtY = centerY;
            st.overlooking = overlooking;
            st.rotation = rotation;
            st.level = level;
            mapController.setMapStatus(st);
        }
    }
}
