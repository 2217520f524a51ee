package com.baidu.baidunavis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.baidunavis.control.NavInitControllerForCruiser;
import com.baidu.baidunavis.control.NavLightNaviController;
import com.baidu.baidunavis.control.NavRouteGuideController;
import com.baidu.baidunavis.cruiser.NavCruiserServiceController;
import com.baidu.baidunavis.model.NavCommonFuncModel;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.baidunavis.navirecover.NaviRecoveryModel;
import com.baidu.baidunavis.stat.NavUserBehaviour;
import com.baidu.baidunavis.ui.BNLightNaviBrightFragment;
import com.baidu.baidunavis.ui.BNVoiceMainActivity;
import com.baidu.baidunavis.wrapper.LogUtil;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.lightnavi.utils.LightNaviPageJumpHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The program's entry to car navigation: starts the navigation engine, hands route requests to
 * the route planner, starts guidance, light navigation and the speed-camera cruiser, and keeps
 * whether a navigation is running.
 */
public class BaiduNaviManager {
    private static final String TAG = "BaiduNaviManager";

    /** True once the navigation native libraries loaded. */
    public static boolean sIsNaviSoLoadSuccess = false;
    /** True while the engine is being started. */
    public static volatile boolean sIsBaseEngineInitial = false;
    /** True once the engine started. */
    public static volatile boolean sIsBaseEngineInitialized = false;
    /** True when the last start failed. */
    public static volatile boolean sIsEngineInitialFailed = false;

    /** Two taps on "navigate" within this time count as one. */
    private static final long DOUBLE_CLICK_INTERVAL = 1000;

    private static BaiduNaviManager sInstance = null;

    /** Time the last navigation ended. */
    public long mLastestQuitNaviTime = 0;
    /** Whether the map asked for GPS; passed to the engine once it runs. */
    public boolean mIsMapUseGPS = false;

    private Handler mMapHandler = null;
    private boolean mIsNaviBegin = false;
    private int mIsChangeBackground = 0;
    private long mLastDoubleClickTime = 0;
    private String mCarPlate = null;
    private boolean mNotBuildCarData = false;
    private boolean mDrivingCar = false;
    private int mSensorAngle = 0;
    private Bundle mRoutePlanStatusInfo = new Bundle();

    /**
     * Told when the map's traffic-report button is tapped and when the report page closes.
     */
    public interface UgcNaviMsgCallBack {
        void onUgcReportBtnClick();

        void onUgcPageFinish();
    }

    private BaiduNaviManager() {
    }

    public static synchronized BaiduNaviManager getInstance() {
        if (sInstance == null) {
            sInstance = new BaiduNaviManager();
        }
        return sInstance;
    }

    public static boolean isNaviSoLoadSuccess() {
        return sIsNaviSoLoadSuccess;
    }

    private static void keepHost(Context context) {
        if (context instanceof Activity) {
            NavCommonFuncModel.getInstance().setActivity((Activity) context);
        } else if (context != null) {
            NavCommonFuncModel.getInstance().setContext(context);
        }
    }

    /**
     * Starts the navigation engine (once); the listener hears how it went.
     */
    public void initBaseEngine(Context context, NaviEngineInitListener listener) {
        keepHost(context);
        NavLightNaviController.getInstance().init();
        NavInitControllerForCruiser.getInstance().initBaseEngine(context, listener);
    }

    public void initBaseEngineForCruiserService(Context context, NaviEngineInitListener listener) {
        if (context != null) {
            NavCommonFuncModel.getInstance().initParamsForCruiserService(context);
        }
        NavInitControllerForCruiser.getInstance().initBaseEngine(context, listener);
    }

    public void uninitEngineForCruiserService() {
        NavInitControllerForCruiser.getInstance().uninitEngine();
    }

    public void releaseResources() {
        if (sIsBaseEngineInitialized) {
            NavInitControllerForCruiser.destroy();
        }
        mMapHandler = null;
    }

    public void onRestoreData(boolean restored) {
        NavCommonFuncModel.getInstance().mIsOnRestoreInstanceData = restored;
    }

    public void onCarNaviRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.e(TAG, "onCarNaviRequestPermissionsResult " + requestCode);
    }

    public void setIsChangeBackground(int changed) {
        mIsChangeBackground = changed;
    }

    public int getIsChangeBackground() {
        return mIsChangeBackground;
    }

    public void setMapHandler(Handler handler) {
        mMapHandler = handler;
    }

    public Handler getMapHandler() {
        return mMapHandler;
    }

    public boolean isNaviBegin() {
        return mIsNaviBegin;
    }

    /**
     * 1 when a navigation (guidance, light navigation or cruiser) starts, 0 when it ends.
     */
    public void notifyNaviBeginChanged(int begin) {
        mIsNaviBegin = begin == 1;
        if (!mIsNaviBegin) {
            mLastestQuitNaviTime = System.currentTimeMillis();
        }
    }

    public void notifyMapGPSEnable(boolean enable) {
        mIsMapUseGPS = enable;
    }

    public void sendNaviStatistics(RouteNode start, RouteNode end, String type, String action) {
        NavUserBehaviour.getInstance().add(type + ":" + action);
    }

    public void resetLastDoubleClickTime() {
        mLastDoubleClickTime = 0;
    }

    private boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        boolean doubled = now - mLastDoubleClickTime < DOUBLE_CLICK_INTERVAL;
        mLastDoubleClickTime = now;
        return doubled;
    }

    private void keepRequest(RouteNode start, RouteNode end, List<RouteNode> via, int prefer,
                             int interval, int duration, int strategy, int entry) {
        NavRoutePlanModel model = NavRoutePlanModel.getInstance();
        model.setStartRouteNode(start);
        model.setEndRouteNode(end);
        model.setViaNodes(via);
        model.setPreference(prefer);
        model.setDriveRefTime(interval, duration);
        model.setStrategy(strategy);
        model.setEntry(entry);
        NaviRecoveryModel.getInstance().setHasCalcRoute(true);
    }

    /**
     * Asks the planner for car routes whose result comes back as protobuf data to the map
     * handler. Returns false when the engine does not run or the request was refused.
     */
    public boolean calcRouteForPBData(RouteNode start, RouteNode end, List<RouteNode> via, int prefer,
                                      int driveRefTimeInterval, int driveRefTimeDuration, int strategy,
                                      int naviEntrance, String carPlate, int entry) {
        if (start == null || end == null || isDoubleClick()) {
            return false;
        }
        keepRequest(start, end, via, prefer, driveRefTimeInterval, driveRefTimeDuration, strategy, entry);
        if (carPlate != null) {
            mCarPlate = carPlate;
        }
        if (!sIsBaseEngineInitialized) {
            return false;
        }
        return BNRoutePlaner.getInstance().calcRoute(prefer, entry);
    }

    public boolean calcRouteWithPBData(RouteNode start, RouteNode end, List<RouteNode> via, int prefer,
                                       byte[] pbData, int pbLength) {
        if (start == null || end == null || pbData == null || pbLength <= 0) {
            return false;
        }
        keepRequest(start, end, via, prefer, 15, 120, 1, 0);
        if (!sIsBaseEngineInitialized) {
            return false;
        }
        return BNRoutePlaner.getInstance().setRoutePlanResultProtoBuf(pbData, pbLength);
    }

    public void calcRouteToNaviRoute(RouteNode start, RouteNode end, List<RouteNode> via, int prefer,
                                     int driveRefTimeInterval, int driveRefTimeDuration, int strategy,
                                     int entry) {
        keepRequest(start, end, via, prefer, driveRefTimeInterval, driveRefTimeDuration, strategy, entry);
        // the route planned, the navigation on it starts
        if (sIsBaseEngineInitialized && start != null && end != null
                && BNRoutePlaner.getInstance().calcRoute(prefer, entry)) {
            selectRouteToNavi(BNRoutePlaner.getInstance().getSelectedRouteMrsl(), true, false, end);
        }
    }

    public void cancleCalcRouteRequest() {
        if (sIsBaseEngineInitialized) {
            BNRoutePlaner.getInstance().cancleCalcRouteRequest();
        }
    }

    public void clearRouteBuffer() {
        if (sIsBaseEngineInitialized) {
            BNRoutePlaner.getInstance().clearRouteBuffer();
        }
    }

    public boolean routeSearchForMapPoiResultPB(int netMode, String keyword, int range, int sortType, int scene,
                                                int numPerPage, int pageNum, Handler handler) {
        if (!sIsBaseEngineInitialized || keyword == null || keyword.length() == 0) {
            return false;
        }
        return BNRoutePlaner.getInstance().searchPoi(keyword, range, pageNum, numPerPage, handler);
    }

    public void selectRoute(int routeId, boolean focus) {
        if (sIsBaseEngineInitialized) {
            BNRoutePlaner.getInstance().selectRoute(routeId);
        }
    }

    public boolean selectRouteToNavi(String mrsl, boolean isGpsNavi, boolean fromRedirector, RouteNode endNode) {
        return selectRouteToNavi(mrsl, isGpsNavi, fromRedirector, endNode, 1, 0);
    }

    /**
     * Starts guidance on the chosen route. Returns false when the engine does not run or
     * guidance could not start.
     */
    public boolean selectRouteToNavi(String mrsl, boolean isGpsNavi, boolean fromRedirector, RouteNode endNode,
                                     int routeSelectState, int carNaviIndex) {
        if (!sIsBaseEngineInitialized || mrsl == null) {
            return false;
        }
        if (endNode != null) {
            NavRoutePlanModel.getInstance().setEndRouteNode(endNode);
        }
        boolean started = BNRoutePlaner.getInstance().startNavi(mrsl, isGpsNavi);
        if (started && carNaviIndex == 10) {
            // the car result's light-navigation entry: light navigation on the route
            lauchIPONavi();
        } else if (started) {
            NavRouteGuideController.getInstance().startRouteGuideView(isGpsNavi, null);
        }
        return started;
    }

    public boolean launchNavigator(Activity activity, RouteNode start, RouteNode end, List<RouteNode> via,
                                   int prefer, boolean isGpsNavi, int entry) {
        keepHost(activity);
        if (start == null || end == null) {
            return false;
        }
        keepRequest(start, end, via, prefer, 15, 120, 1, entry);
        if (!sIsBaseEngineInitialized) {
            return false;
        }
        return BNRoutePlaner.getInstance().calcRoute(prefer, entry);
    }

    public void lauchIPONavi() {
        if (sIsBaseEngineInitialized) {
            NavLightNaviController.getInstance().setLightNaviBegin(true);
            notifyNaviBeginChanged(1);
            // the SDK shows its light-navigation page
            LightNaviPageJumpHelper.getInstance().jump(2, null);
        }
    }

    public void enterLightNavi(Activity activity, int entry) {
        keepHost(activity);
        NavRoutePlanModel.getInstance().setEntry(entry);
        lauchIPONavi();
    }

    public void goToLightNaviComAddrPage(Activity activity, int entry) {
        keepHost(activity);
        NavRoutePlanModel.getInstance().setEntry(entry);
        showNavPage(BNLightNaviBrightFragment.class.getName(), null);
    }

    public void showNavPage(String pageClassName, Bundle bundle) {
        Activity activity = NavCommonFuncModel.getInstance().getActivity();
        if (activity != null && pageClassName != null) {
            NavMapAdapter.getInstance().navigateTo(activity, pageClassName, bundle);
        }
    }

    public void forceQuitWithoutDialog() {
        if (mIsNaviBegin) {
            NavLightNaviController.getInstance().setLightNaviBegin(false);
            notifyNaviBeginChanged(0);
        }
    }

    public void resetEndNodeInNavi(RouteNode endNode) {
        if (endNode == null) {
            return;
        }
        NavRoutePlanModel.getInstance().setEndRouteNode(endNode);
        if (mIsNaviBegin && sIsBaseEngineInitialized) {
            BNRoutePlaner.getInstance().calcRoute(NavRoutePlanModel.getInstance().getPreference(),
                    NavRoutePlanModel.getInstance().getEntry());
        }
    }

    /**
     * 0 full prompts, 1 simple, 2 quiet.
     */
    public void setVoiceModeInNavi(int mode) {
        BNSettingManager.setVoiceMode(mode);
    }

    public void ttsAction(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        LogUtil.e(TAG, "ttsAction " + bundle);
        Activity activity = NavCommonFuncModel.getInstance().getActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, BNVoiceMainActivity.class).putExtras(bundle));
        }
    }

    public void launchDownloadActivity(Activity activity, Bundle bundle) {
        keepHost(activity);
        LogUtil.e(TAG, "launchDownloadActivity: offline navigation data is not served");
    }

    public void pauseAllDownload() {
        LogUtil.e(TAG, "pauseAllDownload");
    }

    public void downLoadCityMapData(int cityId) {
        LogUtil.e(TAG, "downLoadCityMapData " + cityId);
    }

    public void launchCruiser(final Activity activity, boolean fromOpenApi) {
        initBaseEngine(activity, new NaviEngineInitListener() {
            @Override
            public void engineInitStart() {
            }

            @Override
            public void engineInitSuccess() {
                NavCruiserServiceController.getInstance().initCruiser(activity);
            }

            @Override
            public void engineInitFail() {
            }
        });
    }

    public void launchCruiserService(final Context context, boolean fromOpenApi) {
        initBaseEngineForCruiserService(context, new NaviEngineInitListener() {
            @Override
            public void engineInitStart() {
            }

            @Override
            public void engineInitSuccess() {
                NavCruiserServiceController.getInstance().initCruiser(context);
            }

            @Override
            public void engineInitFail() {
            }
        });
    }

    public void stopCruiserService() {
        NavCruiserServiceController.getInstance().onDestroy();
    }

    public boolean startDrivingCar() {
        mDrivingCar = sIsBaseEngineInitialized;
        return mDrivingCar;
    }

    public void stopDrivingCar() {
        mDrivingCar = false;
    }

    public void setCarInfo(String plate) {
        mCarPlate = plate;
    }

    public String getCarInfo() {
        return mCarPlate;
    }

    public void setBNotBuildCarData(boolean notBuild) {
        mNotBuildCarData = notBuild;
    }

    public void setSensor(int angle) {
        mSensorAngle = angle;
    }

    public void triggerStartSensorData(int angleX, float angleY, float angleZ) {
        mSensorAngle = angleX;
    }

    public Bundle getRoutePlanStatusInfo() {
        return mRoutePlanStatusInfo;
    }

    /**
     * Adds the bounds of the current route (keys left, top, right, bottom); an empty bundle when
     * there is none.
     */
    public void getRouteBoundRect(ArrayList<Bundle> bounds) {
        if (bounds == null) {
            return;
        }
        Bundle bound = new Bundle();
        if (sIsBaseEngineInitialized) {
            BNRoutePlaner.getInstance().getRouteBound(bound);
        }
        bounds.add(bound);
    }

    public Bundle getHomeAndCompanyRouteInfo(RouteNode start, RouteNode end, int fromType, int count) {
        if (!sIsBaseEngineInitialized || start == null || end == null) {
            return null;
        }
        return BNRoutePlaner.getInstance().getHomeAndCompanyRouteInfo(start, end, fromType, count);
    }

    public Bitmap getCarNaviBusinessImage() {
        return null;
    }
}
