/*
 * Saves, hides and later restores the map's controls, thematic layers, default overlays, route
 * overlays and camera, so the footprint panel can show on a plain 2D map. hideControls and
 * restoreControls form one pair around the layout's views, and suspendOverlays and restoreOverlays
 * form another around the shared map view. Each restore reads the fields its paired call wrote, so
 * it must come after that call. suspendOverlays also posts a main-thread message that clears the
 * favourite overlay, and restoreOverlays drops that message if it is still queued.
 */
package com.baidu.baidumaps.track.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.track.helper.MapStateHelper;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.map.ITSRouteOverlay;
import com.baidu.platform.comapi.map.InnerOverlay;
import com.baidu.platform.comapi.map.LocationOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.PoiBkgOverlay;
import com.baidu.platform.comapi.map.PoiOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的足迹panel 和 几个地图专题层之间互斥处理
 */
public class MapLayerSwitcher {

    /**
     * Set by hideControls; restoreControls reads it, so hideControls must have run first.
     */
    private DefaultMapLayout mapLayout;

    /**
     * Visibilities captured by hideControls before it hides the views, and written back by
     * restoreControls.
     */
    private int roadConditionVisibility;
    private int layerVisibility;
    private int locationVisibility;
    /**
     * Defaults to VISIBLE, so restoreControls shows the floor view if it was absent during
     * hideControls and present at restore.
     */
    private int floorVisibility = View.VISIBLE;
    private BaseMapViewListener mapViewListener;
    /**
     * Snapshot of the global 3D setting, which restoreOverlays uses to re-enable 3D gestures.
     */
    public boolean was3DEnabled;
    private int overlooking;
    private int rotation;
    private float yOffset;
    private boolean hotMapOn;
    private boolean trafficOn;
    private boolean streetRoadOn;
    private boolean satelliteOn;
    private boolean favouriteOn;
    private RelativeLayout.LayoutParams mapScaleParams;
    private RelativeLayout.LayoutParams logoParams;

    /**
     * One entry per route overlay, in the map view's list order, holding whether that overlay was
     * shown before suspendOverlays hid it.
     */
    private List<Boolean> routeStates = new ArrayList<Boolean>();

    private boolean locationShown;
    private boolean poiShown;
    private boolean poiBkgShown;
    /**
     * Camera centre and zoom saved by suspendOverlays; when null, restoreOverlays falls back to
     * the current location and zoom level 11.
     */
    private MapStateHelper.MapState savedState = new MapStateHelper.MapState();


    public void hideControls(DefaultMapLayout mapLayout) {
        this.mapLayout = mapLayout;
        mapLayout.resetControls();
        // All visibilities are read before any is changed; reading them afterwards would make
        // restore bring back the hidden state.
        roadConditionVisibility = mapLayout.findViewById(R.id.road_condition_container).getVisibility();
        layerVisibility = mapLayout.findViewById(R.id.rl_layer).getVisibility();
        locationVisibility = mapLayout.findViewById(R.id.location).getVisibility();

        mapLayout.findViewById(R.id.road_condition_container).setVisibility(View.INVISIBLE);
        mapLayout.findViewById(R.id.rl_layer).setVisibility(View.INVISIBLE);

        // The floor view may be missing from the layout, in which case floorVisibility keeps its
        // previous value.
        View layoutFloor = mapLayout.findViewById(R.id.ll_floor_layout);
        if (null != layoutFloor) {
            floorVisibility = layoutFloor.getVisibility();
            layoutFloor.setVisibility(View.GONE);
        }

        mapScaleParams = (RelativeLayout.LayoutParams) mapLayout.findViewById(R.id.map_scale_container).getLayoutParams();
        // Moves the scale bar and logo to 50 px from the left and bottom edges; restoreControls
        // does not change these margins.
        mapScaleParams.setMargins(50, 0, 0, 50);

        logoParams = (RelativeLayout.LayoutParams) mapLayout.findViewById(R.id.layout_logo).getLayoutParams();
        logoParams.setMargins(50, 0, 0, 50);

        // The location button uses GONE, while the road-condition and layer views use INVISIBLE.
        mapLayout.findViewById(R.id.location).setVisibility(View.GONE);

        // Stores the current listener so restoreControls can set it back on the layout.
        mapViewListener = mapLayout.getMapViewListener();

    }

    public void restoreControls() {
        mapLayout.findViewById(R.id.road_condition_container).setVisibility(roadConditionVisibility);
        mapLayout.findViewById(R.id.rl_layer).setVisibility(layerVisibility);
        mapLayout.findViewById(R.id.location).setVisibility(locationVisibility);

        View layoutFloor = mapLayout.findViewById(R.id.ll_floor_layout);
        if (null != layoutFloor) {
            layoutFloor.setVisibility(floorVisibility);
        }

        mapLayout.setMapViewListener(mapViewListener);

    }

    /**
     * Same as suspendOverlays with the location overlay hidden.
     */
    public void suspendAll() {
        suspendOverlays(true);
    }

    /**
     * With isCloseLocationMap true the location overlay is hidden, with false it is forced shown;
     * either way its earlier visibility is saved for restoreOverlays.
     */
    public void suspendOverlays(boolean isCloseLocationMap) {

        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        // The 3D state is read from the global config, and only the 3D gesture is turned off here.
        was3DEnabled = GlobalConfig.getInstance().isOpen3D();
        mapView.getController().set3DGestureEnable(false);

        hotMapOn = GlobalConfig.getInstance().isHotMapLayerOn();
        // Each layer's state is captured just before it is switched off, so restoreOverlays can
        // return every layer to its earlier value.
        mapView.getController().getBaseMap().ShowHotMap(false, 0);
        trafficOn = MapViewConfig.getInstance().isTraffic();
        mapView.setTraffic(false);
        streetRoadOn = mapView.isStreetRoad();
        satelliteOn = mapView.isSatellite();
        mapView.setStreetRoad(false);
        mapView.setSatellite(false);

        favouriteOn = GlobalConfig.getInstance().isFavouriteLayerOn();
        com.baidu.platform.comapi.map.InnerOverlay favoriteOverlay = (com.baidu.platform.comapi.map.InnerOverlay) MapViewFactory.getInstance().getMapView().getOverlay(com.baidu.platform.comapi.map.MyMapOverlay.class);
        if (favoriteOverlay != null) {
            favoriteOverlay.SetOverlayShow(false);
        }

        // The favourite overlay is cleared later on the main looper; restoreOverlays removes this
        // message if it has not run yet.
        handler.obtainMessage(MSG_CLEAR_OVERLAY).sendToTarget();

        // suspend default overlays
        InnerOverlay locationOverlay = (InnerOverlay) mapView.getOverlay(LocationOverlay.class);
        // A missing overlay counts as not shown.
        locationShown = locationOverlay != null && locationOverlay.IsOverlayShow();
        if (locationOverlay != null) {
            if (isCloseLocationMap) {
                locationOverlay.SetOverlayShow(false);
            } else {
                locationOverlay.SetOverlayShow(true);
            }
        }

        InnerOverlay poiOverlay = (InnerOverlay) mapView.getOverlay(PoiOverlay.class);
        InnerOverlay poiBkg = (InnerOverlay) mapView.getOverlay(PoiBkgOverlay.class);
        poiShown = poiOverlay != null && poiOverlay.IsOverlayShow();
        poiBkgShown = poiBkg != null && poiBkg.IsOverlayShow();
        if (poiOverlay != null) {
            poiOverlay.SetOverlayShow(false);
        }
        if (poiBkg != null) {
            poiBkg.SetOverlayShow(false);
        }

        // Cleared first so that indices line up only with the route overlays present now.
        routeStates.clear();
        // suspend route overlays
        List<ITSRouteOverlay> listLays = mapView.getITSRouteOverlays();
        if (listLays != null) {
            for (ITSRouteOverlay routeOverlay : listLays) {
                routeStates.add(routeOverlay.IsOverlayShow());
                routeOverlay.SetOverlayShow(false);
            }
        }

        // Saves tilt, rotation and y offset, then sets all three to zero for a flat, north-up
        // view.
        savedState = MapStateHelper.getCurrentMapState();
        overlooking = mapView.getMapStatus().overlooking;
        rotation = mapView.getMapStatus().rotation;
        yOffset = mapView.getMapStatus().yOffset;
        MapStatus mapStatus = MapInfoProvider.getMapInfo().getMapStatus();
        mapStatus.overlooking = 0;
        mapStatus.rotation = 0;
        mapStatus.yOffset = 0;
        mapView.setMapStatus(mapStatus);
        //关闭overlook到0，关闭实时路况
        mapView.getController().getBaseMap().showTrafficUGCMap(false);
    }

    /**
     * Reverses suspendOverlays for the favourite, default, route and base layers and then the
     * camera, using the fields it saved.
     */
    public void restoreOverlays() {

        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();

        // 恢复收藏图层
        com.baidu.platform.comapi.map.InnerOverlay favoriteOverlay = (com.baidu.platform.comapi.map.InnerOverlay) mapView.getOverlay(com.baidu.platform.comapi.map.MyMapOverlay.class);
        // Also writes the saved favourite flag back to the global config.
        GlobalConfig.getInstance().setFavouriteLayerOnOff(favouriteOn);
        if (favoriteOverlay != null) {
            favoriteOverlay.SetOverlayShow(favouriteOn);
        }
        
        // restore default overlays
        InnerOverlay locationOverlay = (InnerOverlay) mapView.getOverlay(LocationOverlay.class);
        InnerOverlay poiOverlay = (InnerOverlay) mapView.getOverlay(PoiOverlay.class);
        InnerOverlay poiBkg = (InnerOverlay) mapView.getOverlay(PoiBkgOverlay.class);

        if (locationOverlay != null) {
            locationOverlay.SetOverlayShow(locationShown);
        }
        if (poiOverlay != null) {
            poiOverlay.SetOverlayShow(poiShown);
        }
        if (poiBkg != null) {
            poiBkg.SetOverlayShow(poiBkgShown);
        }

        // restore route overlays
        List<ITSRouteOverlay> listLays = mapView.getITSRouteOverlays();
        // Route states are restored only when the overlay count still equals the saved count; with
        // a different count none is touched, because index i could now be a different route.
        if (listLays != null && listLays.size() == routeStates.size()) {
            for (int i = 0; i < routeStates.size(); i++) {
                listLays.get(i).SetOverlayShow(routeStates.get(i));
            }
        }

        mapView.getController().set3DGestureEnable(was3DEnabled);

        mapView.getController().getBaseMap().ShowHotMap(hotMapOn, 0);
        // The traffic UGC layer follows the global config flag, not a saved value.
        if(GlobalConfig.getInstance().isTrafficUgcLayerOn()){
            mapView.getController().getBaseMap().showTrafficUGCMap(true);
        }else{
            mapView.getController().getBaseMap().showTrafficUGCMap(false);
        }
        mapView.setTraffic(trafficOn);
        mapView.setStreetRoad(streetRoadOn);
        mapView.setSatellite(satelliteOn);

        MapStatus mapStatus = MapInfoProvider.getMapInfo().getMapStatus();
        mapStatus.overlooking = overlooking;
        mapStatus.rotation = rotation;
        mapStatus.yOffset = yOffset;
        // The centre comes from the saved state, else from a valid current location, else stays as
        // the map has it; zoom is the saved level, or 11 when no state was saved.
        if(savedState != null){
            if(savedState.center != null){
                mapStatus.centerPtX = savedState.center.longitude;
                mapStatus.centerPtY = savedState.center.latitude;
            } else if (LocationManager.getInstance().isLocationValid()) {
                mapStatus.centerPtX = LocationManager.getInstance().getCurLocation(null).longitude;
                mapStatus.centerPtY = LocationManager.getInstance().getCurLocation(null).latitude;
            }
            mapStatus.level = savedState.zoomLevel;
        } else {
            if (LocationManager.getInstance().isLocationValid()) {
                mapStatus.centerPtX = LocationManager.getInstance().getCurLocation(null).longitude;
                mapStatus.centerPtY = LocationManager.getInstance().getCurLocation(null).latitude;
            }
            mapStatus.level = 11f;
        }

        mapView.setMapStatus(mapStatus);
        // Drops a clear that is still queued, so it cannot run after this restore and hide the
        // favourite overlay again.
        handler.removeMessages(MSG_CLEAR_OVERLAY);
    }

    /**
     * Moves the map centre and leaves zoom, tilt and rotation as they are; lon and lat go straight
     * into centre x and y.
     */
    public void setCenter(double lon, double lat) {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        MapStatus mapStatus = MapInfoProvider.getMapInfo().getMapStatus();
        mapStatus.centerPtX = lon;
        mapStatus.centerPtY = lat;
        mapView.setMapStatus(mapStatus);
    }

    /**
     * Runs on the main looper: MSG_CLEAR_OVERLAY empties the favourite overlay, hides it and
     * redraws it, and any other message is ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CLEAR_OVERLAY:
                    InnerOverlay overlay = (InnerOverlay) MapViewFactory.getInstance().getMapView()
                            .getOverlay(com.baidu.platform.comapi.map.MyMapOverlay.class);
                    if (overlay != null) {
                        overlay.clear();
                        overlay.SetOverlayShow(false);
                        overlay.UpdateOverlay();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private static final int MSG_CLEAR_OVERLAY = 1;
}
