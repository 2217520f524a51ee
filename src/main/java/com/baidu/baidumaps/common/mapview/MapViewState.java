/*
 * Snapshots and re-applies a map view's satellite and traffic layers, map status, click and
 * gesture switches and listeners. capture only reads the view; detach captures and then switches
 * the layers, clicks and gestures off and clears the listeners; restore writes a snapshot back
 * onto a view. The constructor is private, so every state comes from capture or detach.
 */
package com.baidu.baidumaps.common.mapview;

import com.baidu.platform.comapi.map.CaptureMapListener;
import com.baidu.platform.comapi.map.HideIndoorPopupListener;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapRenderModeChangeListener;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MapViewListener;
import com.baidu.platform.comapi.map.OnLongPressListener;
import com.baidu.platform.comapi.map.StreetArrowClickListener;

import java.io.Serializable;

public class MapViewState implements Serializable {

    private static final long serialVersionUID = 631103631931720865L;

    public static MapViewState capture(MapGLSurfaceView mapView) {
        return new MapViewState(mapView);
    }

    /**
     * Capture the state, then remove all listeners associated with MapGLSurfaceView and turn off its layers and gestures
     *
     * @param mapView the MapGLSurfaceView
     * @return the map view's state
     */
    public static MapViewState detach(MapGLSurfaceView mapView) {
        // Capture comes first so the snapshot holds the values from before they are switched off.
        MapViewState state = capture(mapView);

        mapView.setSatellite(false);
        mapView.setTraffic(false);

        mapView.setOnLongPressListener(null);
        // The touch listener is cleared here but is not part of the snapshot.
        mapView.setOnTouchListener(null);

        // detach, restore and the constructor all dereference the controller, so the view must
        // already have one.
        MapController controller = mapView.getController();
        controller.setMapClickEnable(false);
        controller.setMapViewListener(null);
        controller.setCaptureMapListener(null);
        controller.setHideIndoorPopupListener(null);
        controller.setMapRenderModeChangeListener(null);
        controller.setStreetArrowClickListener(null);
        controller.set3DGestureEnable(false);
        controller.setDoubleClickZoom(false);

        return state;
    }

    public static void restore(MapGLSurfaceView mapView, MapViewState state) {
        mapView.setSatellite(state.satelliteEnabled);
        mapView.setTraffic(state.trafficEnabled);

        mapView.setOnLongPressListener(state.longPressListener);

        // The saved status takes the view's current winRound before being applied, so the window
        // bounds stay those of the view now rather than those at capture time; this also changes
        // the status stored in the state object.
        MapStatus status = mapView.getMapStatus();
        state.mapStatus.winRound = status.winRound;
        MapController controller = mapView.getController();
        controller.setMapStatus(state.mapStatus);
        controller.setMapClickEnable(state.mapClickEnabled);
        controller.setMapViewListener(state.mapViewListener);
        controller.setCaptureMapListener(state.captureMapListener);
        controller.setHideIndoorPopupListener(state.hideIndoorPopupListener);
        controller.setMapRenderModeChangeListener(state.renderModeChangeListener);
        controller.setStreetArrowClickListener(state.streetArrowClickListener);
        controller.set3DGestureEnable(state.gesture3DEnabled);
        controller.setDoubleClickZoom(state.doubleClickZoomEnabled);
    }

    /**
     * Fields mirror, one to one, the getters read in the constructor and the setters called in
     * restore.
     */
    private boolean satelliteEnabled;
    private boolean trafficEnabled;
    private OnLongPressListener longPressListener;
    private MapStatus mapStatus;
    private boolean mapClickEnabled;
    private MapViewListener mapViewListener;
    private CaptureMapListener captureMapListener;
    private HideIndoorPopupListener hideIndoorPopupListener;
    private MapRenderModeChangeListener renderModeChangeListener;
    private StreetArrowClickListener streetArrowClickListener;
    private boolean gesture3DEnabled;
    private boolean doubleClickZoomEnabled;

    private MapViewState(MapGLSurfaceView mapView) {
        satelliteEnabled = mapView.isSatellite();
        trafficEnabled = mapView.isTraffic();

        longPressListener = mapView.getOnLongPressListener();

        MapController controller = mapView.getController();
        mapStatus = controller.getMapStatus();
        mapClickEnabled = controller.getMapClickEnable();
        mapViewListener = controller.getMapViewListener();
        captureMapListener = controller.getCaptureMapListener();
        hideIndoorPopupListener = controller.getHideIndoorPopupListener();
        renderModeChangeListener = controller.getMapRenderModeChangeListener();
        streetArrowClickListener = controller.getStreetArrowClickListener();
        gesture3DEnabled = controller.is3DGestureEnable();
        doubleClickZoomEnabled = controller.isDoubleClickZoom();
    }

}
