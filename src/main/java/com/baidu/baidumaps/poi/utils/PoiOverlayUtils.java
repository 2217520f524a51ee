/*
 * Helpers for the map overlay. One sets the recommend switch from a byte of a data buffer, once
 * per process. The other asks, over the event bus, for the dynamic POI overlay to be hidden.
 */
package com.baidu.baidumaps.poi.utils;

import com.baidu.mapframework.common.beans.HideOverlayEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.PoiDynamicMapOverlay;
import com.baidu.platform.comapi.util.BMEventBus;

/**
 * 和 poi 搜索结果 Overlay 相关的工具类
 */
public class PoiOverlayUtils {

	private static Boolean recommendSwitchInitialized = false;

	// 只在第一次调用时根据 data[4] 设置推荐开关
	public static void applyRecommendSwitch(byte[] data) {
		if (!recommendSwitchInitialized) {
			int isShowSwitch = 0;
			// A buffer of 4 or fewer bytes leaves the value at 0, which turns the switch off. Any
			// non-zero byte, including a negative one, turns it on.
			if (data.length > 4) {
				isShowSwitch = data[4];
			}

			if (isShowSwitch == 0) {
				GlobalConfig.getInstance().setRecommandSwitchShow(false);
			} else {
				GlobalConfig.getInstance().setRecommandSwitchShow(true);
			}
			recommendSwitchInitialized = true;
		}
	}

	/**
	 * 隐藏 PoiDynamicMapOverlay
	 */
	public static void hidePoiOverlay() {
		PoiDynamicMapOverlay poiOverlay = MapViewFactory
				.getInstance().getMapView()
				.getOverlay(PoiDynamicMapOverlay.class);
		// Hiding is posted as an event instead of being done directly, so the subscribers to
		// HideOverlayEvent do the actual work.
		HideOverlayEvent hideOverlayEvent = new HideOverlayEvent(poiOverlay);
		BMEventBus.getInstance().post(hideOverlayEvent);
	}

}
