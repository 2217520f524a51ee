/*
 * Captures the map camera (center, tilt, rotation, zoom) and which overlays, traffic and satellite
 * layers are shown, then puts them back later. saveState records everything and then hides the
 * POI, POI background, route and my-map overlays plus traffic, while compass and satellite are
 * only recorded. restoreState re-applies the recorded camera and visibility, and restoreMapStatus
 * re-applies only the camera. The view is held softly, so every method silently does nothing once
 * it has been collected. Calling a restore before any saveState applies the field defaults: zero
 * camera values and all layers hidden.
 */
package com.baidu.baiduwalknavi.routebook.map;

import com.baidu.platform.comapi.map.CompassOverlay;
import com.baidu.platform.comapi.map.ITSRouteOverlay;
import com.baidu.platform.comapi.map.LocationOverlay;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MyMapOverlay;
import com.baidu.platform.comapi.map.PoiBkgOverlay;
import com.baidu.platform.comapi.map.PoiOverlay;

import java.lang.ref.SoftReference;

/**
 * 地图状态快照，管理地图相关状态的保存和恢复
 */
public class MapStateSnapshot {
	/**
	 * Center point as read from MapStatus, truncated to int by the cast in saveState, so any
	 * fractional part is lost on restore.
	 */
	private int srceenCX;/** map中心点*/
	private int srceenCY;
	private int overlooking;/** 角度*/
	private int rotation;/** 方向*/
	private float level;/** 缩放等级*/
	private boolean poiShown = false;
	private boolean poiBkgShown = false;
	private boolean routeShown = false;
	private boolean compassShown = false;
	private boolean satellite = false;
	private boolean traffic = false;
	private boolean myMapShown = false;
	
	/**
	 * Soft reference, so this snapshot never keeps the map view alive; each method re-checks get()
	 * for null before use.
	 */
	private SoftReference<MapGLSurfaceView> mapViewRef = null;
	
	public MapStateSnapshot(MapGLSurfaceView mapView) {
		this.mapViewRef = new SoftReference<MapGLSurfaceView>(mapView);
	}
	
	/**
	 * A second call without a restore in between records the overlays it already hid as not shown,
	 * so a later restoreState would leave them hidden.
	 */
	public void saveState() {
		if (mapViewRef != null && mapViewRef.get() != null) {
			MapGLSurfaceView mapView = mapViewRef.get();
			MapStatus status = mapView.getController().getMapStatus();
			srceenCX = (int) status.centerPtX;
			srceenCY = (int) status.centerPtY;
			overlooking = status.overlooking;
			rotation = status.rotation;
			level = status.level;
			PoiOverlay poiOverlay = mapView.getOverlay(PoiOverlay.class);
			PoiBkgOverlay poiBkgOverlay = mapView.getOverlay(PoiBkgOverlay.class);
			ITSRouteOverlay routeOverlay = mapView.getOverlay(ITSRouteOverlay.class);
		    CompassOverlay compassOverlay = mapView.getOverlay(CompassOverlay.class);
			MyMapOverlay myMapOverlay = mapView.getOverlay(MyMapOverlay.class);
			// An absent overlay counts as not shown, so restoreState has nothing to re-show for
			// it.
			poiShown = poiOverlay != null && poiOverlay.IsOverlayShow();
			poiBkgShown = poiBkgOverlay != null && poiBkgOverlay.IsOverlayShow();
			routeShown = routeOverlay != null && routeOverlay.IsOverlayShow();
			compassShown = compassOverlay != null && compassOverlay.IsOverlayShow();
			myMapShown = myMapOverlay != null && myMapOverlay.IsOverlayShow();
			satellite = mapView.isSatellite();
			traffic = mapView.isTraffic();
			// Hiding happens only after all flags are read; reversing the order would record every
			// overlay as hidden.
			if (poiOverlay != null) poiOverlay.SetOverlayShow(false);
			if (poiBkgOverlay != null) poiBkgOverlay.SetOverlayShow(false);
			if (routeOverlay != null) routeOverlay.SetOverlayShow(false);
			if (myMapOverlay != null) myMapOverlay.SetOverlayShow(false);
			mapView.setTraffic(false);
		}
	}
	
	/**
	 * The camera is applied before overlay visibility, traffic and satellite; overlays absent at
	 * restore time are skipped.
	 */
	public void restoreState() {
		if (mapViewRef != null && mapViewRef.get() != null) {
			MapGLSurfaceView  mapView = mapViewRef.get();
			applyMapStatus(mapView.getController());
			PoiOverlay poiOverlay = mapView.getOverlay(PoiOverlay.class);
			PoiBkgOverlay poiBkgOverlay = mapView.getOverlay(PoiBkgOverlay.class);
			ITSRouteOverlay routeOverlay = mapView.getOverlay(ITSRouteOverlay.class);
		    CompassOverlay compassOverlay = mapView.getOverlay(CompassOverlay.class);
			MyMapOverlay myMapOverlay = mapView.getOverlay(MyMapOverlay.class);
			if (poiOverlay != null) poiOverlay.SetOverlayShow(poiShown);
			if (poiBkgOverlay != null) poiBkgOverlay.SetOverlayShow(poiBkgShown);
			if (routeOverlay != null) routeOverlay.SetOverlayShow(routeShown);
			if (compassOverlay != null) compassOverlay.SetOverlayShow(compassShown);
			if (myMapOverlay != null) myMapOverlay.SetOverlayShow(myMapShown);
			mapView.setTraffic(traffic);
			mapView.setSatellite(satellite);
		}
	}
	
	/**
	 * Restores only the camera, leaving overlay and layer visibility as they currently are.
	 */
	public void restoreMapStatus() {
		if (mapViewRef != null && mapViewRef.get() != null) {
			applyMapStatus(mapViewRef.get().getController());
		}
	}
	
	/**
	 * Edits the controller's current MapStatus, so fields this snapshot does not store keep their
	 * live values; yOffset is always forced to 0.
	 */
	private void applyMapStatus(MapController ctl) {
		if (ctl != null) {
			MapStatus status = ctl.getMapStatus();
			status.yOffset = 0;
			status.centerPtX = srceenCX;
			status.centerPtY = srceenCY;
			status.overlooking = overlooking;
			status.rotation = rotation;
			status.level = level;
			ctl.setMapStatus(status);
		}
	}
	
	/**
	 * The location overlay is not part of the snapshot; it is toggled directly and is unaffected
	 * by save or restore.
	 */
	public void hideLocationOverlay() {
		if (mapViewRef != null && mapViewRef.get() != null) {
			LocationOverlay locationOverlay = mapViewRef.get().getOverlay(LocationOverlay.class);
			if (locationOverlay != null) {
				locationOverlay.SetOverlayShow(false);
			}
		}
	}

	public void showLocationOverlay() {
		if (mapViewRef != null && mapViewRef.get() != null) {
			LocationOverlay locationOverlay = mapViewRef.get().getOverlay(LocationOverlay.class);
			if (locationOverlay != null) {
				locationOverlay.SetOverlayShow(true);
			}
		}
	}
}
