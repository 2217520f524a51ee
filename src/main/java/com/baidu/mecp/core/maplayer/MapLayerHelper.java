/*
 * Static wrappers over map-app services that the request pipeline calls: checks for whether the
 * map is in the foreground and whether navigation has begun, resuming and pausing location,
 * starting the engine socket, and converting a geographic point to map coordinates.
 */
package com.baidu.mecp.core.maplayer;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.mapframework.MapAppStatus;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapUtils;
import com.baidu.platform.comjni.engine.NAEngine;

public class MapLayerHelper {

	public static boolean isForeground() {
		return MapAppStatus.getStatus() == MapAppStatus.FORGROUND;
	}

	public static boolean isNaviRunning() {
		return BaiduNaviManager.getInstance().isNaviBegin();
	}
	
	public static void resumeLocation() {
		LocationManager.getInstance().onResume();
	}
	
	public static void pauseLocation() {
		LocationManager.getInstance().onPause();
	}

	public static void startSocket() {
		NAEngine.startSocketProc();
	}
	
	/**
	 * Converts through MapUtils.ll2mc, then builds a Point with the converted longitude first and
	 * the converted latitude second.
	 */
	public static Point convertToMc(GeoPoint p) {
		GeoPoint geo = MapUtils.ll2mc(p);
		return new Point(geo.getLongitude(), geo.getLatitude());
	}
	
}
