/*
 * Singleton that reads the short bar's data from the native base map and drives the bar's dynamic
 * map overlay. Each native query creates a temporary AppBaseMap, fills a Bundle through
 * getMapBarData and releases the handle before returning. isIndoorBarShow and isSceneryBarShow
 * parse the "barinfo" bytes as PoiBarinfo and compare its type with INDOOR or SCENERY.
 * updateOverlay loads the cached PoiResult into BMBarDynamicMapOverlay along with the current map
 * status, and clearOverlay empties and hides that overlay.
 */
package com.baidu.mapframework.common.mapview.action;

import android.os.Bundle;

import com.baidu.entity.pb.PoiBarinfo;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.map.BMBarDynamicMapOverlay;
import com.baidu.platform.comapi.map.BMBarShowEvent;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comjni.map.basemap.AppBaseMap;

/**
 * 短底栏逻辑管理器
 */
public class BMBarManager {

	/**
	 * Type value that isIndoorBarShow compares against; the adapters also use it to size icons for
	 * indoor bars.
	 */
	public final static String INDOOR = "indoor";

	/**
	 * Type value that isSceneryBarShow compares against; a scenery adapter uses it to let a second
	 * click on a row deselect it.
	 */
	public final static String SCENERY = "scenery";

	private BMBarShowEvent dataEvent;

	private static boolean barShown = false;

	/**
	 * -1 means no position has been saved; the setter stores the value as given and the getter
	 * returns it.
	 */
	private int backSavePosition = -1;

	/**
	 * Non-null only during a single native query: createBaseMap sets it and releaseBaseMap clears
	 * it before the query method returns.
	 */
	private AppBaseMap baseMap = null;

	public void setDataEvent(BMBarShowEvent event) {
		dataEvent = event;
	}

	/**
	 * Builds a new event from live native data on each call. A missing "uid" or "curfloor" key
	 * leaves that value null, and a missing "barinfo" key leaves an empty byte array.
	 */
	public BMBarShowEvent getDataEvent() {
		createBaseMap();
		Bundle bundle = new Bundle();
		baseMap.getMapBarData(bundle);
		String uid = null;
		String curfloor = null;
		byte[] barinfo = new byte[0];
		if (bundle.containsKey("uid")) {
			uid = bundle.getString("uid");
		}
		if (bundle.containsKey("curfloor")) {
			curfloor = bundle.getString("curfloor");
		}
		if (bundle.containsKey("barinfo")) {
			barinfo = bundle.getByteArray("barinfo");
		}
		// The handle is released before the event is built, so a later query creates a fresh one.
		releaseBaseMap();
		return new BMBarShowEvent(uid, curfloor, barinfo);
	}

	public void setBackSavePosition(int backSavePosition) {
		this.backSavePosition = backSavePosition;
	}

	public int getBackSavePosition() {
		return backSavePosition;
	}

	/**
	 * 单例
	 */
	public static BMBarManager getInstance() {
		// The instance is created when Holder is first loaded, which the JVM does once, so every
		// caller shares one manager.
		return Holder.instance;
	}

	private static class Holder {
		static final BMBarManager instance = new BMBarManager();
	}

	/**
	 * 用搜索结果缓存中的PoiResult更新底栏覆盖物
	 */
	public void updateOverlay() {
		MapStatus st = MapInfoProvider.getMapInfo().getMapStatus();
		ResultCache.Item cache = SearchResolver.getInstance()
				.querySearchResultCache(32);
		// The overlay is touched only when the cache has an entry whose message is a PoiResult
		// carrying the image extension; otherwise nothing changes.
		if (cache != null) {
			// The cast requires the cached message to be a PoiResult; any other type throws
			// ClassCastException.
			PoiResult poiResult = (PoiResult) cache.messageLite;
			if (poiResult != null && poiResult.hasImgeExt()) {
				BMBarDynamicMapOverlay mapOverlay = MapViewFactory
						.getInstance().getMapView()
						.getOverlay(BMBarDynamicMapOverlay.class);
				if (mapOverlay != null) {
					mapOverlay.setPoiResult(poiResult);
					mapOverlay.setData(PoiResult.class.getCanonicalName());
					if (poiResult.hasOption()) {
						mapOverlay.setQid(poiResult.getOption().getQid());
					}
					mapOverlay.setScene(2);

					mapOverlay.setShowAd(GlobalConfig.getInstance()
							.isRecommandLayerOn());

					// With no map status, level and center are not set here.
					if (st != null) {
						mapOverlay.setLevel(st.level);
						mapOverlay.setX(st.centerPtX);
						mapOverlay.setY(st.centerPtY);
					}
					// The overlay is marked shown before UpdateOverlay so the refresh draws the
					// new data.
					mapOverlay.SetOverlayShow(true);
					mapOverlay.UpdateOverlay();
				}
			}
		}
	}

	/**
	 * 清除覆盖物数据
	 */
	public void clearOverlay() {
		BMBarDynamicMapOverlay mPoiDynamicMapOverlay = MapViewFactory
				.getInstance().getMapView()
				.getOverlay(BMBarDynamicMapOverlay.class);
		// Acts only on a shown overlay, so a second call after the first does nothing.
		if (mPoiDynamicMapOverlay != null
				&& mPoiDynamicMapOverlay.IsOverlayShow()) {
			mPoiDynamicMapOverlay.clear();
			mPoiDynamicMapOverlay.SetOverlayShow(false);
			mPoiDynamicMapOverlay.UpdateOverlay();
		}
	}

	public void setShow(boolean show) {
		this.barShown = show;
	}

	/**
	 * The answer comes from the map controller; it is false when the map view has no controller.
	 */
	public boolean isBarShow() {
		MapController mapController = MapViewFactory.getInstance().getMapView()
				.getController();
		if (mapController != null) {
			return mapController.getMapBarShowData();
		}

		return false;
	}

	/**
	 * Does nothing if a handle already exists, so it must be paired with releaseBaseMap for the
	 * next call to start fresh.
	 */
	private void createBaseMap() {
		if (baseMap == null) {
			baseMap = new AppBaseMap();
			baseMap.Create();
		}
	}

	private void releaseBaseMap() {
		if (baseMap != null) {
			baseMap.Release();
			baseMap = null;
		}
	}

	/**
	 * A parse failure leaves type as "", and the method then returns false. The result is true
	 * only when the parsed type equals "indoor".
	 */
	public boolean isIndoorBarShow() {
		createBaseMap();
		Bundle bundle = new Bundle();
		baseMap.getMapBarData(bundle);
		String uid = null;
		String curfloor = null;
		byte[] barinfo = new byte[0];
		if (bundle.containsKey("uid")) {
			uid = bundle.getString("uid");
		}
		if (bundle.containsKey("curfloor")) {
			curfloor = bundle.getString("curfloor");
		}
		if (bundle.containsKey("barinfo")) {
			barinfo = bundle.getByteArray("barinfo");
		}

		PoiBarinfo poiBarinfo = null;
		String type = "";
		try {
			poiBarinfo = PoiBarinfo.parseFrom(barinfo);
		} catch (Exception e) {
			poiBarinfo = null;
		}
		if (poiBarinfo != null) {
			type = poiBarinfo.getType();
		}
		// Released after parsing so the native handle does not outlive the query.
		releaseBaseMap();
		return INDOOR.equals(type);
	}

	/**
	 * Same steps as isIndoorBarShow, except the parsed type is compared with "scenery".
	 */
	public boolean isSceneryBarShow() {
		createBaseMap();
		Bundle bundle = new Bundle();
		baseMap.getMapBarData(bundle);
		String uid = null;
		String curfloor = null;
		byte[] barinfo = new byte[0];
		if (bundle.containsKey("uid")) {
			uid = bundle.getString("uid");
		}
		if (bundle.containsKey("curfloor")) {
			curfloor = bundle.getString("curfloor");
		}
		if (bundle.containsKey("barinfo")) {
			barinfo = bundle.getByteArray("barinfo");
		}

		PoiBarinfo poiBarinfo = null;
		String type = "";
		try {
			poiBarinfo = PoiBarinfo.parseFrom(barinfo);
		} catch (Exception e) {
			poiBarinfo = null;
		}
		if (poiBarinfo != null) {
			type = poiBarinfo.getType();
		}
		releaseBaseMap();
		return SCENERY.equals(type);
	}
}
