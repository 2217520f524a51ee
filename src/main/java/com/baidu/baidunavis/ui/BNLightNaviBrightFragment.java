/*
 * Hosts the light navigation guide view as a car-navigation map page and ties its lifecycle to the
 * surrounding navigation services. onCreateView builds the guide view only when BNLightNaviManager
 * reports type 2; otherwise it goes back and returns no view. When the view is built, onCreateView
 * registers day/night and navi-begin listeners and an overlay click handler, and it starts
 * trajectory recording unless the page arguments carry "switch". Lifecycle callbacks are forwarded
 * to the guide view, and onDestroy undoes the registrations made in onCreateView. mUIHandler
 * receives the business activity result on the main looper, and share events from EventBus are
 * passed on to the map mode controller.
 */
package com.baidu.baidunavis.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidumaps.share.ShareEvent;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.control.NavCommonFuncController;
import com.baidu.baidunavis.control.NavDayNightController;
import com.baidu.baidunavis.control.NavItemizedOverlayUtil;
import com.baidu.baidunavis.control.NavLightNaviController;
import com.baidu.baidunavis.control.NavLogUtils;
import com.baidu.baidunavis.control.NavTrajectoryController;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.tts.BaseTTSPlayer;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.lightnavi.controller.BNLightNaviManager;
import com.baidu.navisdk.lightnavi.view.LightNaviGuideView;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.module.BusinessActivityManager;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.mapmode.RGMapModeViewController;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.statistic.userop.UserOPController;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapObj;

import de.greenrobot.event.EventBus;

public class BNLightNaviBrightFragment extends CarNaviMapPage {
    private LightNaviGuideView ipoGuideView;
    /**
     * Installed on BNavigator in onCreateView and cleared in onDestroy, this listener forwards
     * navi-begin codes to BaiduNaviManager and turns arrival into a message on the map handler.
     */
    private BNavigator.OnNaviBeginListener mOnNaviBeginListener = new BNavigator.OnNaviBeginListener() {
        @Override
        public void onNaviBegin(int i) {
            BaiduNaviManager.getInstance().notifyNaviBeginChanged(i);
        }

        public void onRoadInfoUpdate(String roadName) {

        }

        public void onArriveDest() {
            // When the map handler is absent, arrival is simply not reported.
            if (BaiduNaviManager.getInstance().getMapHandler() != null) {
                Message sucMsg = BaiduNaviManager.getInstance().getMapHandler()
                        .obtainMessage(3040);
                sucMsg.sendToTarget();
            }
        }
    };
    /**
     * Keeps the guide view's style in step with day/night changes; the null check covers a
     * callback that arrives when no guide view was built.
     */
    private NavDayNightController.OnDayNightChangedListener mOnDayNightChangedListener = new NavDayNightController.OnDayNightChangedListener() {
        @Override
        public void onDayNightChanged(boolean day) {
            if (ipoGuideView != null) {
                ipoGuideView.onUpdateStyle(day);
            }
        }
    };
    /**
     * Bound to the main looper, so showUserRightView runs on the UI thread whatever thread
     * delivers the result.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            // business activity result: show the right-side view
            if (msg != null && msg.what == 1500) {
                ipoGuideView.showUserRightView();
            }
        }
    };


    @Override
    public int getPageType() {
        return 2;
    }

    @Override
    public String getPageClsName() {
        return BNLightNaviBrightFragment.class.getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Registering here lets onEventMainThread receive ShareEvent posts. The registration
        // happens before the type check, and onDestroy unregisters unconditionally to match it.
        EventBus.getDefault().register(this);
        BNLightNaviManager.getInstance().setSwitching(false);
        BaseTTSPlayer.getInstance().setEnableTimeOut(true);
        LogUtil.e("wangyang", "BNLightNaviBrightActivityWrapper-onCreateContentView start");
        //设置P面
        BNLightNaviManager.pRGViewMode = 1;
        //IPO界面
        if (BNLightNaviManager.getInstance().getType() == 2) {
            // Only type 2 builds a view; for any other type ipoGuideView stays null and the next
            // branch leaves the page.
            ipoGuideView = new LightNaviGuideView(getActivity(), null, "com.baidu.BaiduMap");
        }
        // With no guide view the page calls goBack and returns null, so none of the listeners
        // below are registered and later lifecycle methods skip their guide view calls.
        if (ipoGuideView == null) {
            super.goBack();
            return null;
        } else {
            // Copies the current map traffic layer state into the road condition setting before
            // the view is created.
            BNSettingManager.setIpoRoadCondOnOff(NavMapAdapter.getInstance().getBaiduMapTraffic());
            ipoGuideView.oncreate();
            NavLightNaviController.getInstance().setLightNaviBegin(true);
            BaiduNaviManager.getInstance().sendNaviStatistics(NavRoutePlanModel
                    .getInstance().getStartRouteNode(), NavRoutePlanModel.getInstance().getEndRouteNode(),
                    "ipo", "default");
            NavDayNightController.getInstance().registerDayNightListener(mOnDayNightChangedListener);
            BNavigator.getInstance().setOnNaviBeginListener(mOnNaviBeginListener);
            // A "switch" key in the page arguments skips startRecord; a null bundle or a bundle
            // without that key starts recording.
            Bundle bundle = getPageArguments();
            if (null == bundle || !bundle.containsKey("switch")) {
                startRecord();
            }
            // UGC item clicks on the overlay open the detail view for the map object's uid;
            // unInitWrapper in onDestroy releases this wrapper.
            NavItemizedOverlayUtil.getInstance().initWrapper(true, new NavItemizedOverlayUtil.ItemClickListener() {
                @Override
                public void ugcItemClick(MapObj mapObj, boolean refresh) {
                    if (mapObj == null || ipoGuideView == null) return;
                    ipoGuideView.showUgcDetailView(mapObj.strUid, refresh);
                }
            });
            LogUtil.e("wangyang", "BNLightNaviBrightActivityWrapper-onCreateContentView end");
            return ipoGuideView;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NavCommonFuncController.getInstance().startForegroundService(getActivity().getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cloud control listener registered under "cctc" is unregistered in onPause, so it is
        // active only while the page is resumed with a guide view.
        if (ipoGuideView != null) {
            ipoGuideView.onResume();
            // 轨迹云控
            NavMapAdapter.getInstance().regCloudControlListener("cctc",
                    NavCommonFuncController.getInstance().getCloudControlListener());
        }
        LogUtil.e("wangyang", "BNLightNaviBrightActivityWrapper-onResume");

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, using the same key and listener instance.
        NavMapAdapter.getInstance().unRegCloudControlListener("cctc",
                NavCommonFuncController.getInstance().getCloudControlListener());
        if (ipoGuideView != null) {
            ipoGuideView.onPause();
        }
        LogUtil.e("wangyang", "BNLightNaviBrightActivityWrapper-onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        NavCommonFuncController.getInstance().stopForegroundService(getActivity().getApplicationContext());
        NavItemizedOverlayUtil.getInstance().unInitWrapper();
        NavDayNightController.getInstance().unregisterDayNightListener(mOnDayNightChangedListener);
        if (ipoGuideView != null) {
            // The navi-begin listener is cleared only when a guide view exists, mirroring
            // onCreateView, which installs it only in that case.
            BNavigator.getInstance().setOnNaviBeginListener(null);
            ipoGuideView.onDestory();
        }
        mUIHandler = null;
        LogUtil.e("wangyang", "BNLightNaviBrightActivityWrapper-onDestroy");

    }

    @Override
    public boolean onBackPressed() {
        // Returns true when the guide view takes the back press, and false so the caller handles
        // it when there is no view.
        if (ipoGuideView != null) {
            ipoGuideView.onBackPressed();
            return true;
        }
        return false;
    }


    /**
     * 方向感应器有改变时
     **/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Takes the start name from the route plan model's start node and starts trajectory recording.
     * It logs the user operation and checks the start name against the new record's UUID. It then
     * begins recording for the navi result and requests a business activity, whose reply arrives
     * on mUIHandler.
     */
    public void startRecord() {
        RoutePlanModel rpm = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        String nodename = "";
        GeoPoint geoPoint = null;
        if (rpm != null && rpm.getStartNode() != null) {
            nodename = rpm.getStartNode().getName();
            geoPoint = rpm.getStartNode().mGeoPoint;
        }
        // Falls back to getStartName when the start node's name is null or empty; for example, a
        // start node named "" uses the model's derived start name. geoPoint stays null when there
        // is no start node.
        if (rpm != null && (nodename == null || nodename.length() == 0)) {
            nodename = rpm.getStartName(getActivity(), true);
        }
        NavTrajectoryController.getInstance().startRecord("", nodename, 2,
                true, false);
        UserOPController.getInstance().add("8.2.1", "1", null, null);
        // Uses the UUID of the record started just above, so startRecord must run before this
        // check.
        NavTrajectoryController.getInstance().checkRecordStartName(geoPoint, nodename,
                NavTrajectoryController.getInstance().getCurrentUUID());
        NavTrajectoryController.getInstance().startRecordForNaviResult(2);
        // The handler and the code 1500 match the branch in mUIHandler.handleMessage that shows
        // the right-side view.
        BusinessActivityManager.getInstance().requestNavigatorBusinessActivity(getActivity(), mUIHandler, 1500);

    }

    @Override
    public void onStop() {
        super.onStop();
        if (ipoGuideView != null) {
            ipoGuideView.onStop();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (ipoGuideView != null) {
            ipoGuideView.onStart();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ipoGuideView != null) {
            ipoGuideView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * EventBus calls this on the main thread for each ShareEvent while the page is registered; the
     * share result code is passed to shareSafetyEnd.
     */
    public void onEventMainThread(ShareEvent socialShareEvent) {
        if (socialShareEvent != null) {
            NavLogUtils.e("onEventMainThread", "ipo socialShareEvent = " + socialShareEvent.getCode());
            RGMapModeViewController.getInstance().shareSafetyEnd(socialShareEvent.getCode());
        }
    }
}
