package com.baidu.baidunavis.control;

import android.os.Bundle;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.ui.BNRouteGuideFragment;
import com.baidu.baidunavis.ui.NavFragmentManager;
import com.baidu.baidunavis.wrapper.LogUtil;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;

/**
 * Starts and ends the turn-by-turn guidance page, and keeps its preloaded view state.
 */
public class NavRouteGuideController {
    private static final String TAG = "NavRouteGuideController";
    private static NavRouteGuideController sInstance = null;

    private boolean mGuideViewPreloaded = false;

    private NavRouteGuideController() {
    }

    public static synchronized NavRouteGuideController getInstance() {
        if (sInstance == null) {
            sInstance = new NavRouteGuideController();
        }
        return sInstance;
    }

    public void preloadRouteGuideView() {
        mGuideViewPreloaded = true;
    }

    public void releasePreloadRouteGuideView() {
        mGuideViewPreloaded = false;
    }

    public boolean isGuideViewPreloaded() {
        return mGuideViewPreloaded;
    }

    /** 1 follows GPS, 2 follows simulated positions. */
    public void setLocateMode(int mode) {
        BNRouteGuider.getInstance().setLocateMode(mode);
    }

    /**
     * Opens the guidance page; only while the navigation engine runs.
     */
    public void startRouteGuideView(boolean isGpsNavi, Bundle args) {
        if (!BaiduNaviManager.sIsBaseEngineInitialized) {
            return;
        }
        Bundle bundle = args == null ? new Bundle() : args;
        bundle.putBoolean("is_gps_navi", isGpsNavi);
        NavFragmentManager.getInstance().showNavMapMapPage(BNRouteGuideFragment.class.getName(), bundle);
        BaiduNaviManager.getInstance().notifyNaviBeginChanged(1);
    }

    /**
     * The navigation result page hands over to walking: the car guidance ends here and the
     * walking navigation is started from the map page by the user.
     */
    public void StartWalkNavi() {
        LogUtil.e(TAG, "StartWalkNavi");
        BaiduNaviManager.getInstance().forceQuitWithoutDialog();
    }

    public void runMonkey() {
        LogUtil.e(TAG, "runMonkey");
    }
}
