/*
 * A process-wide singleton that opens and closes a cruiser session. initCruiser converts the
 * current Mercator location to longitude and latitude for the location overlay. It then
 * initializes the cruiser object with the context, registers a listener, seeds the start location
 * and reports navigation state 1. onDestroy reverses this: it reports state 0, quits the cruise
 * and restores map data. The listener copies cruise start and quit into CruiserService.isRunning.
 */
package com.baidu.baidunavis.cruiser;

import android.content.Context;
import android.os.Bundle;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.control.NavLogUtils;
import com.baidu.baidunavis.model.NavCommonFuncModel;
import com.baidu.baidunavis.tts.BaseTTSPlayer;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.navisdk.debug.SDKDebugFileUtil;
import com.baidu.navisdk.model.MainMapModel;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.ui.cruise.BCruiserForService;
import com.baidu.navisdk.ui.cruise.IBCruiserListener;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.nplatform.comjni.map.basemap.LocationCallback;

/**
 * 电子狗服务控制器
 * 
 *
 */
public class NavCruiserServiceController {

    Context context;

    private NavCruiserServiceController() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, with thread safety
     * given by class initialization.
     */
    private static class HOLDER {
        private static NavCruiserServiceController instance = new NavCruiserServiceController();
    }

    public static NavCruiserServiceController getInstance() {
        return HOLDER.instance;
    }

    public void initCruiser(Context context) {
        NavLogUtils.e("NavCruiserServiceController 开始init");
        BaseTTSPlayer.getInstance().setEnableTimeOut(true);

        // When no location is available, both the overlay update and the initial-location seed are
        // skipped.
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        if (locData != null) {
            // Coordinates are cast to int before conversion, so fractional parts are dropped. The
            // converted values are read back from the LLx and LLy keys.
            Bundle mcToll = CoordinateTransformUtil.MC2LL((int)locData.longitude, (int)locData.latitude);
            LocData mapData = new LocData();
            mapData.longitude = mcToll.getDouble("LLx");
            mapData.latitude = mcToll.getDouble("LLy");
            // True only when the current location mode is 2.
            boolean bRealTask = MainMapModel.getInstance().getCurLocMode() == 2;
            LocationCallback.setData(mapData.toLocationOverlayJsonString(bRealTask));
        }

        final Bundle bundlePass = new Bundle();
        bundlePass.putInt("cruiser_view_mode", 1);
        BCruiserForService.getInstance().init(context);
        BCruiserForService.getInstance().setListener(mBCruiserListener);
        if (locData != null) {
            // The seed uses the truncated Mercator coordinates, not the converted longitude and
            // latitude.
            BCruiserForService.getInstance().updateInitLocation((int) locData.longitude, (int) locData.latitude);
        }
        BaiduNaviManager.getInstance().notifyNaviBeginChanged(1);// 通知电子狗已经启动了
        SDKDebugFileUtil.end("RouteBottomEmpty");
    }

    public void onDestroy() {
        BaseTTSPlayer.getInstance().setEnableTimeOut(false);// 去掉超时限制
        BaiduNaviManager.getInstance().notifyNaviBeginChanged(0);// 通知电子狗已经退出了
        // The TTS timeout is lifted and the state change reported before the cruise is quit and
        // map data restored.
        BCruiserForService.getInstance().quitCruise();
        NavCommonFuncModel.sIsAnologNavi = false;
        NavMapAdapter.getInstance().restoreMapData();
    }

    /**
     * brief: 电子狗的监听实现类
     */
    private IBCruiserListener mBCruiserListener = new IBCruiserListener() {
        @Override
        public void notifyStartCruiser() {
            CruiserService.isRunning = true;
            NavLogUtils.e("开启了电子狗");
        }

        @Override
        public void notifyQuitCruiser() {
            CruiserService.isRunning = false;
            NavLogUtils.e("退出了电子狗");
        }

        @Override
        public void notifyLoacteData(LocData locData) {

        }

        @Override
        public void onPageJump(int routeGuideMode, Object object) {
            // Mode 1 quits the cruise. For mode 2, object must be a non-null Boolean, otherwise
            // the cast or unboxing throws.
            if (1 == routeGuideMode) {
                BCruiserForService.getInstance().quitCruise();
            } else if (2 == routeGuideMode) {
                final boolean bShowOfflineDownload = (Boolean) object;
                if (bShowOfflineDownload) { // 该页面是离线下载列表
                    BaiduNaviManager.getInstance().sendNaviStatistics(null, null, "download", "nav_download");
                }
            }
        }
    };
}
