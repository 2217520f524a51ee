package com.baidu.baidumaps.route.car.card;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidumaps.base.notice.YellowNoticeManager;
import com.baidu.baidumaps.common.event.Placeholder;
import com.baidu.baidumaps.common.mapview.RouteDefaultMapLayout;
import com.baidu.baidumaps.favoritesync.FavoriteSyncHelper;
import com.baidu.baidumaps.route.RouteEndpoint;
import com.baidu.baidumaps.route.RouteParam;
import com.baidu.baidumaps.route.car.config.CarRouteBannerHelper;
import com.baidu.baidumaps.route.car.config.CarRouteController;
import com.baidu.baidumaps.route.car.config.CarRouteManager;
import com.baidu.baidumaps.route.car.state.CarRouteState;
import com.baidu.baidumaps.route.car.widget.RouteCarCacheViews;
import com.baidu.baidumaps.route.car.widget.RouteCarDetailBottomBar;
import com.baidu.baidumaps.route.car.widget.RouteCarDetailNewBottomBar;
import com.baidu.baidumaps.route.result.RoadRecommendModel;
import com.baidu.baidumaps.route.result.RouteDataManager;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.search.ResultDataCache;
import com.baidu.baidumaps.route.search.SearchRequestManager;
import com.baidu.baidumaps.route.search.SearchResponse2;
import com.baidu.baidumaps.route.search.SearchResultManager;
import com.baidu.baidumaps.route.util.CarRouteUtil;
import com.baidu.baidumaps.route.util.RouteMapController;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.widget.RouteNearbySearchFragment;
import com.baidu.baidumaps.ugc.commonplace.CommonplaceShortcut;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.control.NavCommonFuncController;
import com.baidu.baidunavis.control.NavLogUtils;
import com.baidu.baidunavis.control.NavMapManager;
import com.baidu.baidunavis.control.NavRouteGuideController;
import com.baidu.baidunavis.control.NavRoutePlanController;
import com.baidu.baidunavis.control.NavTrajectoryController;
import com.baidu.baidunavis.model.CarNaviTrajectoryModel;
import com.baidu.entity.pb.Cars;
import com.baidu.mapframework.common.beans.map.NetworkStatusEvent;
import com.baidu.mapframework.common.card.RouteBottomBaseCard;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.action.v2.RouteLocationMapAction;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.MapViewLogStaticstics;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.mapframework.widget.RouteCustomListView;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.ui.routeguide.mapmode.subview.RGMMRouteSortView;
import com.baidu.navisdk.util.statistic.PerformStatisticsController;
import com.baidu.navisdk.util.statistic.userop.UserOPController;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.util.BMEventBus;

import de.greenrobot.event.EventBus;
import java.util.HashMap;
import java.util.Observer;

public class CarResultCard extends RouteBottomBaseCard implements BMEventBus.OnEvent, Observer {

    public static final String TAG = "CarResultCard";
    private static final int LAYOUT_PADDING_DP = 12;
    private static final String EMPTY_TEXT = "empty";
    private static final int MAX_ITEMS = 50;
    private static final String ROUTE_RECALC_SUCCESS_TIP = "偏航算路成功。";

    private static final String CCTC_KEY = "cctc";

    private boolean isEventRegistered = false;
    private VisibilityCallback visibilityListener = null;
    private long lastRequestTime = -1;
    private Context context = null;
    private CarRouteController routeController = null;
    private View mMapPanel = null;
    private LinearLayout backgroundLayout = null;
    private View layersView = null;
    private RouteDefaultMapLayout mapLayout = null;
    private RouteLocationMapAction locationMapAction = null;
    private RouteNearbySearchFragment routeWidget = null;
    private FragmentActivity activity = null;
    private CommonplaceShortcut mCommonPlaceManager = null;
    private long lastClickTime = 0;
    private RouteDefaultMapLayout.ActionType currentAction = RouteDefaultMapLayout.ActionType.INVALID;
    private RGMMRouteSortView sortView = null;
    private TextView distanceText = null;
    private TextView defaultTipsConfirm = null;
    private View fullScreenView = null;
    private boolean isInteractionLocked = false;
    private boolean cardHidden = false;
    private boolean hasNewSearchResult = false;
    public static boolean isCarRouteActive = false;
    public static boolean canShowFragment = false;
    private int lastStyleId = 0;
    private View contentView;
    private LinearLayout bottomLayout;
    private LinearLayout mBottomLayout;
    private RouteCarDetailNewBottomBar newBottomBar;
    private RouteCarDetailBottomBar bottomBar2;
    private RouteCustomListView routeListView;
    private View headerView2;
    private View footerView2;
    private View mReportView;
    private View backWayView;
    private View fakeNavContainer;

    private View bottomContainer2;
    private LinearLayout cardLayout;
    private BaseMapViewListener mapViewListener;

    private boolean isDataReady;

    @Override
    public void onEvent(Object object) {
        // Only these two event types are acted on. Any other event delivered here falls through
        // with no effect.
        if(object instanceof NetworkStatusEvent){
            onEventMainThread((NetworkStatusEvent)object);
        } else if(object instanceof Placeholder){
            onEventMainThread((Placeholder)object);
        }
    }

    private void onEventMainThread(Placeholder event) {
        if(bottomLayout==null){
            return;
        }
    }


    public class ScrollToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A tap toggles between bottom and top, but only expanding is logged. Without a bottom
            // layout the tap does nothing.
            if (bottomLayout != null && getStatus() == PageScrollStatus.BOTTOM) {
                scrollToStatus(PageScrollStatus.TOP, true);
                UserOPController.getInstance().add("2.3");
            } else if (bottomLayout != null) {
                scrollToStatus(PageScrollStatus.BOTTOM, true);
            }
        }
    }

    private void onEventMainThread(RouteParam event) {
        if (!TextUtils.isEmpty(event.text)) {
            // 路线搜索
            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", cancelListener);
            // A keyword search runs only for flags 0. hasNewSearchResult is set only when the
            // controller accepts the search. The detail fragment is hidden in every case, even for
            // empty text.
            if (event.flags == 0) {
                boolean ret = routeController.searchKeyword(event.text);
                if (ret) {
                    hasNewSearchResult = true;
                }
            }
        }
        hideDetailFragment();
    }

    private void onEventMainThread(NetworkStatusEvent event) {
        // Both branches act on the same banner id. It is updated when the network banner is
        // already showing and shown otherwise.
        if(YellowNoticeManager.getInstance().isShowNetworkBanner()){
            retryRoute();
        }else{
            CarRouteBannerHelper.getInstance().showBanner(2);
        }
    }

    private void retryRoute() {
        CarRouteBannerHelper.getInstance().updateBanner(2, null);
    }

    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // The pending request is cancelled before the dialog closes, so a late response cannot
            // arrive for a search the user dropped.
            if (mSearchCallback != null) {
                SearchControl.cancelRequest(mSearchCallback);
            }
            MProgressDialog.dismiss();
        }
    };

    public interface PageScrollCallback {
        void scrollTo(PageScrollStatus s, boolean isSmooth);

        PageScrollStatus getScrollStatus();

        void expand();

        void collapse();

        void onVisibilityChanged(boolean isVisible);
    }

    private void searchAgain() {
        // Rapid repeat taps are ignored. Only taps at least 800 ms after the last accepted one go
        // through. Taps at 1000, 1500 and 1900 ms: the one at 1500 is dropped (500 < 800) and the
        // one at 1900 passes (900 ≥ 800). Dropped taps do not move the window. elapsedRealtime
        // keeps wall-clock changes from affecting this.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
            UserOPController.getInstance().add("2.9", "2", null, null);
            return;
        }
        // The window restarts before the location and expiry checks, so a tap refused by either
        // check still blocks the next 800 ms.
        lastClickTime = SystemClock.elapsedRealtime();
        ControlLogStatistics.getInstance().addLog("CarRouteDMapPG.searchagainButton");
        if (!LocationManager.getInstance().isLocationValid()) {
            MToast.show(context, "暂时无法获取您的位置");
            UserOPController.getInstance().add("2.9", "2", null, null);
            return;
        } else if (!routeController.isUpdateExpired()) {
            UserOPController.getInstance().add("2.9", "2", null, null);
            MToast.show(context, "重新规划结果与当前路线一致");
            return;
        }
        UserOPController.getInstance().add("2.9", "1", null, null);
        // Marking the time before searching means the next tap is measured against this request
        // and shows the "same route" toast until the controller reports the update expired.
        routeController.markUpdateTime();
        HashMap<String, String> extParam = new HashMap<>();
        extParam.put("da_src", "RouteDMapPG.carresearch");
        // The entry value is set only around the searchRoute call and put back to -1 right after,
        // so later route plans do not inherit it.
        BNRoutePlaner.getInstance().mEntryCache = 23;
        searchRoute(null, 1);
        BNRoutePlaner.getInstance().mEntryCache = -1;
    }

    // 已是途经点则删除，否则添加为途经点
    private void addThroughNode(RouteEndpoint poiNode) {
        if (poiNode != null) {
            NavLogUtils.e(TAG, "addThroughNode: poiNode --> " + poiNode.name);

            if (poiNode.point != null) {
                // Y goes first, then X. Swapping them would look up a different point and break
                // the via-point match below.
                GeoPoint passNode = new GeoPoint(poiNode.point.getDoubleY(), poiNode.point.getDoubleX());  // 通过点的Geo坐标
                int through = CarRouteUtil.findThroughIndex(passNode);
                NavLogUtils.e(TAG, "addThroughNode: throughIndex --> " + through);

                // This works as a toggle. -1 means the point is not yet a via point, so it is
                // added. Any other value is its index, and that via point is removed.
                if (through == -1) {
                    BNRoutePlaner.getInstance().mEntryCache = 25;
                    ControlLogStatistics.getInstance().addArg("type", "car");
                    // A missing name falls back to a default label and a missing uid to an empty
                    // string, so the controller never receives null for either.
                    routeController.addThroughNode(poiNode.point, poiNode.name == null ? "地图上的点" : poiNode.name, (poiNode.uid == null) ? "" : poiNode.uid);
                    ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".setPointOnWay");
                    if (lastStyleId == 60936) {
                        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".gasSetViaPoint");
                    }
                } else {
                    BNRoutePlaner.getInstance().mEntryCache = 29;
                    ControlLogStatistics.getInstance().addArg("type", "car");
                    ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".deleteWayPoint");
                    routeController.removeThroughNode(through);
                }

                // The hidden check runs after the one-second delay, not now. If the panel was
                // shown again in the meantime, nothing happens.
                mSelectHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (cardHidden) {
                            expandResultPanel();
                        }
                    }
                }, 1000);

            }
        }
    }

    private void showSearchError(int errorNo) {
        // Error 3 deliberately shows no toast. 111100001 gets a fixed message. Every other code
        // shows the resolver's text for that number.
        switch (errorNo) {
            case 3:
                break;

            // 距离太近，建议步行前往
            case 111100001:
                MToast.show(context, "距离太近，建议步行前往");
                break;

            default:
                MToast.show(context, SearchResolver.getInstance().getSearchErrorInfo(errorNo));
                break;
        }
    }


    class SearchCallback implements SearchResponse {

        @Override
        public void onSearchError(SearchError error) {
            MProgressDialog.dismiss();
            SearchResponse2 response = SearchResultManager.getInstance().getErrorResult(error);
            onRouteError(response);
        }


        @Override
        public void onSearchComplete(SearchResponseResult result) {
            // The dialog is dismissed first in both callbacks, so it closes on success and on
            // failure alike.
            MProgressDialog.dismiss();

            // The raw result type is mapped to the key under which the manager stored the
            // response. The success flag on that response picks the handler.
            int resultType = SearchControl.typeToResultKey(result.getResultType());
            SearchResponse2 resultResponse = SearchResultManager.getInstance().getResult(resultType);
            if (resultResponse.success) {
                onRouteSuccess(resultResponse);
            } else {
                onRouteError(resultResponse);
            }
        }
    }

    /**
     * This undoes what registerListeners and resumePage set up: the keep-screen-on flag, both
     * event buses, the location listener and the route observer. It must run once for each
     * registration.
     */
    public void release() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        contentView.removeCallbacks(mLightNaviRunnable);
        mSelectHandler.removeMessages(10);
        MapViewLogStaticstics.getInstance().stopAndaddLog(getPageLogTag());
        MapViewLogStaticstics.getInstance().addExitMapLog(getPageLogTag());

        EventBus.getDefault().unregister(this);
        BMEventBus.getInstance().unregist(this);

        LocationManager.getInstance().removeLocationChangeLister(mLocationListener);

        routeController.removeRouteObserver(this);
        // A card still hidden on exit gets its layout restored before it is expanded, so the panel
        // is not left collapsed.
        if (cardHidden) {
            restoreResultPanelLayout();
            expandResultPanel();
        }
        // 退出云控监听
        NavMapAdapter.getInstance().unRegCloudControlListener(CCTC_KEY,
                NavCommonFuncController.getInstance().getCloudControlListener());
    }

    private void showCommonPlaceDialog() {
        // The cast requires context to be an Activity. canShowFragment is cleared in
        // leaveRoutePage, so the dialog never opens after the page is left.
        if (canShowFragment && context != null && !(((Activity) context).isFinishing())) {
            // The shortcut helper is created once and reused on later calls.
            if (mCommonPlaceManager == null) {
                mCommonPlaceManager = new CommonplaceShortcut();
            }
            mCommonPlaceManager.showAddShortcutDialog(context);
        }
    }

    /**
     * greenrobot EventBus throws if the same subscriber registers twice, so each call needs a
     * matching release before the next one.
     */
    private void registerListeners() {
        // 注册观察者
        routeController.addRouteObserver(this);
        EventBus.getDefault().register(this);

        // 注册网络变化等通知
        BMEventBus.getInstance().regist(this
                , NetworkStatusEvent.class
                , MotionEvent.class
                , Placeholder.class);
    }

    public void resumePage() {
        // Listeners are only re-registered while isEventRegistered is set. leaveRoutePage clears
        // it, so resuming after leaving does not register again.
        if (isEventRegistered) {
            registerListeners();
        }
        RouteMapController.getInstance().setDrawEnabled(false);
        // Keep-screen-on is added on every resume and cleared in release.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //计算出结果页面时长
        PerformanceMonitor.getInstance().addEndTime("ROUTE_SEARCH:UI", System.currentTimeMillis());

        long s = System.currentTimeMillis();
        NavLogUtils.e("CalcRoutePlanTime", "RouteDetailPage------onResume time = " + s);

        if (CarRouteState.getInstance().showRouteList && !CarRouteState.getInstance().showBanner) {
            showTipsBanner(false, CarRouteBannerHelper.DEFAULT_TIPS);
        }
        CarRouteState.getInstance().showBanner = false;
        if (contentView != null) {
            // The refresh runs 100 ms after resume and only if the content view exists.
            // refreshRouteDetail itself does nothing unless canShowFragment is true.
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshRouteDetail();
                    NavRouteGuideController.getInstance().preloadRouteGuideView();
                }
            }, 100);
        }

        PerformStatisticsController.peByType(2, "map_routepage_resume_end", System.currentTimeMillis());
    }

    private void refreshRouteDetail() {
        if (canShowFragment) {
            long doOnResumeTime = System.currentTimeMillis();
            NavLogUtils.e("CalcRoutePlanTime", "RouteDetailPage------doOnResumeTime Start time = " + doOnResumeTime);

            updateCompassPosition();
            // The reported distance is that of the first leg of the first route. When there is no
            // route, leg or distance, "0" is logged. A leg distance of 12345 logs as "12345".
            String routeDis = "0";
            Cars carsResult = ResultDataCache.getInstance().cars;
            if (carsResult != null && carsResult.getContent() != null
                    && carsResult.getContent().getRoutesCount() > 0
                    && carsResult.getContent().getRoutes(0).getLegsCount() > 0
                    && carsResult.getContent().getRoutes(0).getLegs(0).hasDistance()) {
                routeDis = String.valueOf(carsResult.getContent().getRoutes(0).getLegs(0).getDistance());
            }
            MapViewLogStaticstics.getInstance().start();
            MapViewLogStaticstics.getInstance().addRouteLoadMapLog(routeDis);

            contentView.findViewById(com.baidu.BaiduMap.R.id.into_driving_no_touch).setVisibility(View.GONE);

            if (locationMapAction != null) {
                LocationManager.LocData data = LocationManager.getInstance().getCurLocation(null);
                // The location overlay is only redrawn when the page was entered with route
                // results.
                if (CarRouteState.getInstance().isComeinWithRouteCars()) {
                    locationMapAction.updateLocOverlay(data, MapViewConfig.getInstance().getPositionStatus());
                }
            }

            // 画底图路线
            if (isEventRegistered && routeController.mNeedRefresh) {
                routeController.autoSelectRoute();
            }

            if (RouteSearchManager.getInstance().carsResult != null && !TextUtils.isEmpty(RouteSearchManager.getInstance().carsResult.getContent().getSessionid())) {
                RoadRecommendModel.getInstance().showRecommend(RouteSearchManager.getInstance().carsResult.getContent().getSessionid(), routeController.getCarFocus());
            }

            updateFavoriteState();
            // 注册云控监听
            NavMapAdapter.getInstance().regCloudControlListener(CCTC_KEY,
                    NavCommonFuncController.getInstance().getCloudControlListener());

            doOnResumeTime = System.currentTimeMillis();
            NavLogUtils.e("CalcRoutePlanTime", "RouteDetailPage------doOnResumeTime End time = " + doOnResumeTime);
        }
    }

    public void pauseRouteOverlay() {
        routeController.cancelLightTimer();
        routeController.onLocationTimeout();
    }

    public void hideRouteOverlay() {
        routeController.cancelLightTimer();
        routeController.onLocationTimeout();
    }

    public void leaveRoutePage() {
        // The flags are cleared first, so a pending delayed refresh or a later resume sees the
        // page as left.
        isEventRegistered = false;
        CarNaviTrajectoryModel.getInstance().isBackground = true;
        canShowFragment = false;
        mapLayout.setCarNaviLocateAction(false);
        if (RouteDataManager.getInstance().isLongDistance) {
            resetLongDisState();
        }
        routeController.stopDrivingMode();
        // 清除路线请求临时存储的数据
        SearchRequestManager.getInstance().clearNavRequests();

        if (locationMapAction != null) {
            locationMapAction.setUseMapLocation(true);
            locationMapAction.clearLocationIcon();
        }

        if (headerView2 != null) {
            headerView2.setVisibility(View.GONE);
        }

        // 清除虚拟遮罩
        contentView.findViewById(com.baidu.BaiduMap.R.id.into_driving_no_touch).setVisibility(View.GONE);

        // 清除地图覆盖物，显示实时路况
        routeController.resetRouteView();
        routeController.setRegeoItem((OverlayItem) null);
        routeController.clearRouteOverlay();
        routeController.showRouteDetail();
        routeController.refreshTraffic();
        RoadRecommendModel.getInstance().hideOverlay();

        // When the page was not entered with route results, navigation map state is torn down only
        // if navigation has not started, so a running guidance session keeps its map. Otherwise
        // only the route detail is removed, and only while drawing is disabled.
        if (!CarRouteState.getInstance().isComeinWithRouteCars()) {
            if (!routeController.mNaviStarted) {
                // 导航未开始时 释放导航相关的地图信息
                NavMapManager.getInstance().removeNaviMapListener();
                // 　路况设置
                NavMapManager.getInstance().handleRoadCondition(0);
                // 设置导航态地图模式
                NavMapManager.getInstance().setNaviMapMode(0);
                CarRouteManager.getInstance().removeRouteDetail();
                // 隐藏底图对应的一些功能图层
                NavMapManager.getInstance().handleMapOverlays(0);
            }
        }else{
            if(!RouteMapController.getInstance().isDrawEnabled()) {
                CarRouteManager.getInstance().removeRouteDetail();
            }
        }
        if (RouteMapController.getInstance().isDrawEnabled()) {
            RouteSearchUtils2.setMapStyleMode(2);
        }
        FavoriteSyncHelper.getInstance().autoSyncIfAllowed(FavoriteSyncHelper.FavoriteType.ROUTE);
        CarNaviTrajectoryModel.getInstance().isCarNaviPageVisible = false;

        // The map observer is kept when the page was entered with route results.
        if (!CarRouteState.getInstance().isComeinWithRouteCars()) {
            unregisterMapObserver();
        }
        resetRouteSortState();
        recordRoutePlanStat(false);
    }

    public void cleanUpPage() {
        // The saved map listener is handed back to the layout before the card's own listeners are
        // released.
        if (mapLayout != null && mapViewListener != null) {
            mapLayout.setMapViewListener(mapViewListener);
        }
        releaseRouteListeners();
        if (getStatus() == PageScrollStatus.TOP) {
            // Scrolling to bottom is not animated here because the page is being torn down.
            scrollToStatus(PageScrollStatus.BOTTOM, false);
        }
        clearListeners();
        CarRouteManager.getInstance().removeRouteDetail();
        CarRouteManager.getInstance().stopRouteExplore();
        NavRoutePlanController.getInstance().removeRoute(0);//引擎移除路线和detail
        CarRouteState.getInstance().resetFlags();
        isInteractionLocked = false;
        RouteSearchManager.getInstance().enabled = true;
        CarRouteBannerHelper.getInstance().resetBanner();
        BNMapController.getInstance().showCarResultLayer(false);
        NavMapManager.getInstance().clearLocationIcon();
        // Elapsed time is logged in seconds with a fraction. A request 2500 ms ago logs "2.5".
        UserOPController.getInstance().add("2.y.1", "1", String.valueOf(
                (System.currentTimeMillis() - lastRequestTime) / 1000.0), null);
    }

    /**
     * Detaching click listeners and adapters drops the views' references to this card's handlers.
     * Every step is null-guarded, so this can run on a partly built page.
     */
    private void clearListeners() {
        if (bottomBar2 != null) {
            bottomBar2.reset();
            bottomBar2.setOnClickListener(null);
        }
        if (newBottomBar != null) {
            newBottomBar.reset();
        }

        if (backWayView != null) {
            backWayView.setOnClickListener(null);
        }
        if (fakeNavContainer != null) {
            fakeNavContainer.setOnClickListener(null);
        }

        if (routeListView != null) {
            routeListView.setOnItemClickListener(null);
            routeListView.setAdapter(null);
        }

        if (RouteCarCacheViews.navResultList != null) {
            RouteCarCacheViews.navResultList.clearViews();
        }

        if (mBottomLayout != null) {
            View favView = mBottomLayout.findViewById(com.baidu.BaiduMap.R.id.btn_navresult_favorite);
            if (favView != null) {
                favView.setOnClickListener(null);
            }
            View sharedView = mBottomLayout.findViewById(com.baidu.BaiduMap.R.id.btn_navresult_share);
            if (sharedView != null) {
                sharedView.setOnClickListener(null);
            }
        }

        if (backWayView != null) {
            backWayView.setOnClickListener(null);
        }
        if (fakeNavContainer != null) {
            fakeNavContainer.setOnClickListener(null);
        }

        if (bottomContainer2 != null && layersView != null) {
            ImageView mapLayerClose = (ImageView) layersView.findViewById(com.baidu.BaiduMap.R.id.map_layers_close);
            if (mapLayerClose != null) {
                mapLayerClose.setOnClickListener(null);
            }
        }
        if (backgroundLayout != null) {
            backgroundLayout.setOnClickListener(null);
            backgroundLayout.setClickable(false);
        }
        if (mMapPanel != null) {
            mMapPanel.setOnClickListener(null);
        }
        // Resetting to INVALID removes any highlighted map action.
        updateActionHighlight(RouteDefaultMapLayout.ActionType.INVALID);
        clearMessageBadges();

        if (mapLayout != null) {
            mapLayout.setActionClickListener(RouteDefaultMapLayout.ActionType.ACTION_TOOL_BOX, (View.OnClickListener) null);
            mapLayout.setActionClickListener(RouteDefaultMapLayout.ActionType.ACTION_TOOL_MSG, (View.OnClickListener) null);
            mapLayout.setActionClickListener(RouteDefaultMapLayout.ActionType.ACTION_TOOL_NEARY_SEARCH, (View.OnClickListener) null);
            mapLayout.setActionClickListener(RouteDefaultMapLayout.ActionType.ACTION_TOOL_REPORT, (View.OnClickListener) null);
            mapLayout.setActionClickListener(RouteDefaultMapLayout.ActionType.ACTION_TOOL_ROAD_CONDITION, (View.OnClickListener) null);
            mapLayout.setActionClickListener(RouteDefaultMapLayout.ActionType.ACTION_TOOL_SETTING, (View.OnClickListener) null);
        }
    }

    public String getPageLogTag() {
        return "CarRouteDMapPG";
    }

    // 返回 true 表示已在页面内处理
    public boolean handleBackPressed() {
        // Notifying the drag change does not consume the back press. Handling continues with the
        // checks below.
        if(footerView2 != null && footerView2.getVisibility() == View.VISIBLE){
            notifyDragChange(true);
        }
        // Each back press closes only the top-most open layer and reports it handled. Layers are
        // checked in a fixed order: sort view, report view, guide, hidden card, detail fragment,
        // POI event detail. Only when none is open does the page run its exit path and return
        // false.
        if (sortView != null && sortView.isVisibility()) {
            sortView.hide();
            return true;
        }

        if (mReportView != null && mReportView.isShown()) {
            mReportView.setVisibility(View.GONE);
            return true;
        }

        if (isGuideVisible()) {
            setGuideVisible(false);
            return true;
        }

        if (cardHidden) {
            expandResultPanel();
            return true;
        }

        if (routeController != null && routeWidget != null && routeWidget.isVisible()) {
            hideDetailFragment();
            return true;
        }
        if (mapLayout != null && mapLayout.isPoiEventDetailShow()) {
            mapLayout.hidePoiEventDetail();
            return true;
        }
        handleBackRoute();
        if (routeController != null) {
            routeController.mDrivingModeEnabled = true;
            ControlLogStatistics.getInstance().addLog("CarRouteDMapPG.back");
        }
        NavRouteGuideController.getInstance().releasePreloadRouteGuideView();
        NavTrajectoryController.getInstance().endRecordCarNavi("back_pressed");
        // add log
        UserOPController.getInstance().add("1.5", "1", null, null);
        return false;
    }

    private void handleBackRoute() {
        // The reset flag is consumed once. It is cleared right after resetting, so a second back
        // press does not reset again.
        if (RouteSearchManager.getInstance().resetFlag) {
            resetRouteState();
            RouteSearchManager.getInstance().resetFlag = false;
            return;
        }
    }

    public void resetRouteState() {
    }

    public interface VisibilityCallback {
        void onVisibilityChanged(boolean isVisible);
    }
}
