/*
 * Singleton helper for the footprint feature. It sets the map style and theme on the current map
 * view, opens the rename page with the current location after checking the network and location,
 * and reports the state of each footprint preference switch as statistics arguments before logging
 * the page show. The single instance is created lazily through a holder class, and its constructor
 * sets up an HTTP client with a 30-second timeout.
 */
package com.baidu.baidumaps.track.controller;

import android.content.Context;
import android.os.Bundle;

import com.baidu.baidumaps.track.common.TrackLogKeys;
import com.baidu.baidumaps.track.common.TrackPreferences;
import com.baidu.baidumaps.track.page.TrackRenamePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.baidu.platform.comapi.util.NetworkUtil;

public class FootprintSyncManager {

    public static final String FIRST_STEP_PATH = "/footprint/firstStepActivity.php";

    /**
     * Read from the URL provider once, when the class is initialized.
     */
    public static final String URL_SCHEME = UrlProviderFactory.getUrlProvider().getScheme();

    public static final String CLIENT_DOMAIN = UrlProviderFactory.getUrlProvider().getClientDomain();

    /**
     * Sentinel checked against both coordinates of the current location before navigating.
     */
    private static final double INVALID_COORD = -1.0;

    /**
     * Static field assigned by the private constructor, which runs once through the holder.
     */
    private static AsyncHttpClient httpClient;

    private FootprintSyncManager() {
        httpClient = new AsyncHttpClient();
        // 30 * 1000 = 30,000 ms.
        httpClient.setTimeout(30 * 1000);
    }

    /**
     * The holder class is initialized on the first call, so the instance is created lazily and
     * exactly once under the JVM's class-initialization rules.
     */
    public static FootprintSyncManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Does nothing when no map view exists; setMapTheme2 follows the same rule and passes an empty
     * Bundle.
     */
    public void setMapStyle(int mapStyle) {
        MapGLSurfaceView mapGLSurfaceView = MapViewFactory.getInstance().getMapView();
        if (mapGLSurfaceView != null) {
            mapGLSurfaceView.getController().SetStyleMode(mapStyle);
        }
    }

    public void setMapTheme2(int mapTheme) {
        MapGLSurfaceView mapGLSurfaceView = MapViewFactory.getInstance().getMapView();
        if (mapGLSurfaceView != null) {
            mapGLSurfaceView.getController().setMapTheme(mapTheme, new Bundle());
        }
    }

    /**
     * A null context does nothing. Without a network a toast is shown instead. If either
     * coordinate equals the sentinel, a location-error toast is shown and the page is not opened.
     */
    public void openRenamePage(Context context) {
        if (context != null) {
            if (NetworkUtil.isNetworkAvailable(context)) {
                LocationManager.LocData locData =
                        LocationManager.getInstance().getCurLocation(null);
                double x = locData.longitude;
                double y = locData.latitude;
                if (x != INVALID_COORD && y != INVALID_COORD) {
                    Bundle bundle = new Bundle();
                    // The page receives the location under the place_lng and place_lat keys.
                    bundle.putDouble("place_lng", x);
                    bundle.putDouble("place_lat", y);
                    TaskManagerFactory.getTaskManager().navigateTo(context,
                            TrackRenamePage.class.getName(), bundle);
                } else {
                    MToast.show(AppContextHolder.getContext(), "抱歉，当前定位信息错误，无法踩点");
                }
            } else {
                MToast.show(AppContextHolder.getContext(), "请联网后再使用此功能");
            }
        }
    }

    /**
     * Each of the seven preferences is recorded under its own key as the ordinal of OPEN or CLOSE,
     * then the page-show log is added.
     */
    public void syncSwitches() {
        if (TrackPreferences.getInstance().isAutoSync()) {
            StatisticsManager.getInstance().addArg("openAutoSync",
                    TrackLogKeys.SwitchState.OPEN.ordinal());
        } else {
            StatisticsManager.getInstance().addArg("openAutoSync",
                    TrackLogKeys.SwitchState.CLOSE.ordinal());
        }
        if (TrackPreferences.getInstance().isRecord()) {
            StatisticsManager.getInstance().addArg("openRecord",
                    TrackLogKeys.SwitchState.OPEN.ordinal());
        } else {
            StatisticsManager.getInstance().addArg("openRecord",
                    TrackLogKeys.SwitchState.CLOSE.ordinal());
        }
        if (TrackPreferences.getInstance().isAutoStartupLocCollect()) {
            StatisticsManager.getInstance().addArg("openLocation",
                    TrackLogKeys.SwitchState.OPEN.ordinal());
        } else {
            StatisticsManager.getInstance().addArg("openLocation",
                    TrackLogKeys.SwitchState.CLOSE.ordinal());
        }
        if (TrackPreferences.getInstance().isAutoLocateClickCollect()) {
            StatisticsManager.getInstance().addArg("mainLocation",
                    TrackLogKeys.SwitchState.OPEN.ordinal());
        } else {
            StatisticsManager.getInstance().addArg("mainLocation",
                    TrackLogKeys.SwitchState.CLOSE.ordinal());
        }
        if (TrackPreferences.getInstance().isNaviEndLocCollect()) {
            StatisticsManager.getInstance().addArg("naviEndRecord",
                    TrackLogKeys.SwitchState.OPEN.ordinal());
        } else {
            StatisticsManager.getInstance().addArg("naviEndRecord",
                    TrackLogKeys.SwitchState.CLOSE.ordinal());
        }
        if (TrackPreferences.getInstance().isAutoNavigateCollect()) {
            StatisticsManager.getInstance().addArg("naviTrace",
                    TrackLogKeys.SwitchState.OPEN.ordinal());
        } else {
            StatisticsManager.getInstance().addArg("naviTrace",
                    TrackLogKeys.SwitchState.CLOSE.ordinal());
        }
        if (TrackPreferences.getInstance().isAutoTrafficCollect()) {
            StatisticsManager.getInstance().addArg("traffic",
                    TrackLogKeys.SwitchState.OPEN.ordinal());
        } else {
            StatisticsManager.getInstance().addArg("traffic",
                    TrackLogKeys.SwitchState.CLOSE.ordinal());
        }
        StatisticsManager.getInstance().addLog("FMMainPG.show");
    }

    private static class SingletonHolder {

        /**
         * Built when SingletonHolder is first loaded, which happens only inside getInstance.
         */
        static final FootprintSyncManager INSTANCE = new FootprintSyncManager();
    }

}
