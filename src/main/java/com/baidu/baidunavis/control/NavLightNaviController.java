/*
 * Connects the navigation SDK's light-navigation page events to the app's fragments and guidance
 * flow. init registers one listener with the page-jump helper and unInit removes it. The listener
 * branches on a flag. It can close car-navigation pages, show the light-navigation page, switch to
 * full route guidance with the current GPS status, or tear down state when light navigation ends.
 * The singleton also holds a begin flag, which the end branch clears.
 */
package com.baidu.baidunavis.control;

import android.os.Bundle;

import com.baidu.baidumaps.route.result.RouteDataManager;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.model.NavCommonFuncModel;
import com.baidu.baidunavis.tts.BaseTTSPlayer;
import com.baidu.baidunavis.ui.BNLightNaviBrightFragment;
import com.baidu.baidunavis.ui.NavFragmentManager;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.lightnavi.listener.LightNaviListener;
import com.baidu.navisdk.lightnavi.utils.LightNaviPageJumpHelper;
import com.baidu.navisdk.module.BusinessActivityManager;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.model.RGHighwayModel;
import com.baidu.navisdk.util.statistic.userop.UserOPController;

public class NavLightNaviController {
    public static final String TAG = "NavSearchController";
    private static NavLightNaviController sInstance = null;

    /**
     * Written only through setLightNaviBegin; the flag-4 branch resets it to false.
     */
    private boolean isLightNaviBegin = false;

    private NavLightNaviController() {
    }

    public void init() {
        LightNaviPageJumpHelper.getInstance().setPageListener(mLightNaviListener);
    }

    public void unInit(){
        LightNaviPageJumpHelper.getInstance().removePageListener();
    }

    /**
     * Creates the shared instance lazily on the first call.
     */
    public static NavLightNaviController getInstance() {
        if (sInstance == null) {
            sInstance = new NavLightNaviController();
        }
        return sInstance;
    }

    /**
     * 设置当前车导是否开始
     */
    public void setLightNaviBegin(boolean lightNaviBegin) {
        this.isLightNaviBegin = lightNaviBegin;
    }

    /**
     * 判断当前是否在车导进行中
     */
    public boolean isLightNaviBegin() {
        return this.isLightNaviBegin;
    }

    private LightNaviListener mLightNaviListener = new LightNaviListener() {
        @Override
        public void onPageJump(int flag, Object o) {

            // Flag 1 closes the car-navigation pages with back_from_nav, unless the end came
            // through the open API. In both cases the open-API flag is reset afterwards, so it
            // affects only one end.
            if (flag == 1) {
                if (!NavTrajectoryController.getInstance().isEndNaviByOpenApi()) {
                    Bundle args = new Bundle();
                    args.putBoolean("back_from_nav", true);
                    NavFragmentManager.getInstance().finishCarNaviPages(args);
                }
                NavTrajectoryController.getInstance().setEndNaviByOpenApi(false);
                NavLogUtils.e("navdev", "BNLightNaviBrightActivityWrapper-finish");
            } else if (flag == 2) {
                // The payload is cast to Bundle and passed on unchanged as the page arguments.
                Bundle bd = (Bundle) o;
                BaiduNaviManager.getInstance().showNavPage(BNLightNaviBrightFragment.class.getName(), bd);
            } else if (flag == 3) {
                Bundle bd = (Bundle) o;
                // 0: GPS关闭, 1: 定位有效, 2: 定位无效
                int gpsStatus = 2;
                if (NavMapAdapter.getInstance().isGpsEnabled()) {
                    if (NavMapAdapter.getInstance().isGPSLocationValid()) {
                        gpsStatus = 1;
                    }
                } else {
                    gpsStatus = 0;
                }
                // The GPS status and locate mode 1 are set before startRouteGuideView, so guidance
                // opens with both already in place.
                BNRoutePlaner.getInstance().triggerGPSStatus(gpsStatus);
                NavRouteGuideController.getInstance().setLocateMode(1);
                NavRouteGuideController.getInstance().startRouteGuideView(true, bd);
            } else if (flag == 4) {

                NavLogUtils.e("navdev", "BNLightNaviBrightActivityWrapper-PAGE_JUMP_SLIGHT_END");
                // 处理导航结束
                 BaiduNaviManager.getInstance().mLastestQuitNaviTime = System.currentTimeMillis();
                 BaseTTSPlayer.getInstance().setEnableTimeOut(false);
                 NavLightNaviController.getInstance().setLightNaviBegin(false);
                 // 取消SDK相关监听器
                 BNaviModuleManager.unregisterMapSensorListener();
                 BNavigator.getInstance().setOnNaviBeginListener(null);
                 BaiduNaviManager.getInstance().notifyNaviBeginChanged(0);
                 // Recording ends only when the payload is a Bundle whose switch key is present
                 // and false. A null payload, a missing key or true leaves the trajectory record
                 // alone.
                 if (o != null) {
                 Bundle bd = (Bundle) o;
                 if (bd != null && bd.containsKey("switch")) {
                 boolean continueType = bd.getBoolean("switch");
                 if (!continueType) {
                 // 车导任务取消掉
                 String name = RGHighwayModel.getInstance().getCurRoadName();
                 // A null or empty road name falls back to the placeholder, so endRecord always
                 // gets a name.
                 if (name == null || name.length() == 0) {
                 name = "未知点";
                 }
                 NavCommonFuncModel.sIsAnologNavi = false;
                 RouteDataManager.getInstance().setAnalogNavi(NavCommonFuncModel.sIsAnologNavi);
                 int recordErrorid = NavTrajectoryController.getInstance().endRecord(name, false, false, true);
                 // Only a result of 0 leads to the upload. The result id goes to user statistics
                 // in either case.
                 if (recordErrorid == 0) {
                 NavLogUtils.e(TAG, "end record ok.");

                 BusinessActivityManager.getInstance().uploadData(null, 1501);
                 } else {
                 NavLogUtils.e(TAG, "failed to end record.");
                 }
                 UserOPController.getInstance().add(
                 "8.2.2", "1", recordErrorid + "", null);
                 }
                 }
                 }
            }
        }
    };
}
