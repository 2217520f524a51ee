package com.baidu.baidunavis.control;

import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;

/**
 * Keeps the map used by car navigation in step with the program's map: traffic layer, map mode,
 * overlays, screen insets, and the observers of the navigation map.
 */
public class NavMapManager {
    private static NavMapManager sInstance = null;

    private boolean mInited = false;
    private boolean mOverlaysShown = true;
    private boolean mRoadConditionShown = false;
    private boolean mLocationIconShown = true;
    private boolean mNaviMapListening = false;
    private int[] mScreenShow = new int[4];
    private int[] mFullviewMargins = new int[4];

    private NavMapManager() {
    }

    public static synchronized NavMapManager getInstance() {
        if (sInstance == null) {
            sInstance = new NavMapManager();
        }
        return sInstance;
    }

    public void init() {
        mInited = true;
        mNaviMapListening = true;
        syncMapTraffic();
    }

    public void addMapObserver(BNMapObserver observer) {
        BNMapController.getInstance().addObserver(observer);
    }

    public void deleteMapObserver(BNMapObserver observer) {
        BNMapController.getInstance().deleteObserver(observer);
    }

    /** Whether the program's map shows traffic. */
    public boolean isMapConfigTrafficOn() {
        return MapViewConfig.getInstance().isTraffic();
    }

    /** Copies the map's traffic switch to the navigation map. */
    public void syncMapTraffic() {
        BNMapController.getInstance().setTrafficOn(isMapConfigTrafficOn());
    }

    public void removeNaviMapListener() {
        mNaviMapListening = false;
    }

    /** 1 shows road conditions on the navigation map, 0 hides them. */
    public void handleRoadCondition(int show) {
        mRoadConditionShown = show == 1;
        BNMapController.getInstance().setTrafficOn(mRoadConditionShown);
    }

    public void setNaviMapMode(int mode) {
        BNMapController.getInstance().setMapMode(mode);
    }

    /** 1 shows the navigation overlays, 0 hides them. */
    public void handleMapOverlays(int show) {
        mOverlaysShown = show == 1;
    }

    public void clearLocationIcon() {
        mLocationIconShown = false;
    }

    public void fullviewForCarResult(int top, int bottom, int left, int right) {
        mFullviewMargins = new int[]{top, bottom, left, right};
        BNMapController.getInstance().allViewSerialAnimation();
    }

    public void setScreenShow(int compassTop, int worldTop, int compassRightPadding, int logoBottom) {
        mScreenShow = new int[]{compassTop, worldTop, compassRightPadding, logoBottom};
    }
}
