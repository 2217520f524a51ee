package com.baidu.baidunavis.control;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.setting.BNSettingManager;

/**
 * The bridge's side of route planning: the plan mode (online/offline), preloaded routes and
 * removing the shown route.
 */
public class NavRoutePlanController {
    /** Plan modes as the navigation settings keep them: 2 offline, 3 online. */
    public static final int MODE_OFFLINE = 2;
    public static final int MODE_ONLINE = 3;

    private static NavRoutePlanController sInstance = null;
    private boolean mInited = false;

    private NavRoutePlanController() {
    }

    public static synchronized NavRoutePlanController getInstance() {
        if (sInstance == null) {
            sInstance = new NavRoutePlanController();
        }
        return sInstance;
    }

    public void init() {
        mInited = true;
    }

    public int getRoutePlanNaviMode() {
        return BNSettingManager.getPrefRoutPlanMode();
    }

    /**
     * Uses a route the engine calculated in advance (e.g. from the meeting page). Returns true
     * when one was there.
     */
    public boolean meetingPreloadRoute(int entry) {
        if (!BaiduNaviManager.sIsBaseEngineInitialized) {
            return false;
        }
        return BNRoutePlaner.getInstance().getRoutePlanResultMapProtoBuf(entry) != null;
    }

    public void removeRoute(int index) {
        if (BaiduNaviManager.sIsBaseEngineInitialized) {
            BNRoutePlaner.getInstance().clearRouteBuffer();
        }
    }
}
