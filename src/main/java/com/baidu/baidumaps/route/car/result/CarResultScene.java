/*
 * Drives the car route result screen. On data load it makes sure the navigation base engine is up,
 * starting it when needed and deferring work until it succeeds. It then copies bundle flags into
 * the shared CarRouteState singleton, picks one of three route task modes and runs that task
 * through routeTaskVar. onReady installs the four cards on the scene template and binds the
 * controller's search parameters to the top card and to a local Var whose callback searches again.
 * It also binds task responses to the bottom card. Lifecycle, scroll, back and activity-result
 * events are forwarded to the bottom card, which gets callbacks to drive the template's scroll
 * state.
 */
package com.baidu.baidumaps.route.car.result;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.apollo.card.RouteSearchCard;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.apollo.model.RouteSearchCardConfig;
import com.baidu.baidumaps.route.car.card.CarBaseMapCard;
import com.baidu.baidumaps.route.car.card.CarResultCard;
import com.baidu.baidumaps.route.car.card.CarScreenCard;
import com.baidu.baidumaps.route.car.config.CarRouteManager;
import com.baidu.baidumaps.route.car.state.CarRouteState;
import com.baidu.baidumaps.route.search.SearchResponse2;
import com.baidu.baidumaps.route.scene.RouteSearchBaseScene;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.control.NavMapManager;
import com.baidu.baidunavis.control.NavRoutePlanController;
import com.baidu.baidunavis.model.CarNaviTrajectoryModel;
import com.baidu.baidunavis.model.NavCommonFuncModel;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.wrapper.LogUtil;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.common.search.RouteTaskFactory;
import com.baidu.mapframework.common.template.RouteSearchTemplate;
import com.baidu.mapframework.scenefw.SceneLog;
import com.baidu.mapframework.scenefw.binding.Binder;
import com.baidu.mapframework.scenefw.binding.Task;
import com.baidu.mapframework.scenefw.binding.TaskVar;
import com.baidu.mapframework.scenefw.binding.Var;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.util.statistic.RoutePlanStatItem;
import com.baidu.platform.comapi.AppContextHolder;

import java.util.HashMap;

public class CarResultScene extends RouteSearchBaseScene {

    // 场景模板
    private RouteSearchTemplate sceneTemplate = null;

    // 头部卡片
    private RouteSearchCard topCard;
    // 底部卡片
    private CarResultCard bottomCard;
    // 屏幕卡片
    private CarScreenCard screenCard;
    // 底图卡片
    private CarBaseMapCard mapCard;

    //搜索参数
    private Var<CommonSearchParam> searchParamVar = new Var<>();

    /**
     * Bundle kept only when restoreState starts a search and later handed to
     * bottomCard.restoreRouteState in onShow; a plain back with nothing to search leaves the value
     * from an earlier load in place.
     */
    private Bundle savedData = null;
    /**
     * Reset to false on every restoreState and then read from the "searchinput_isHasUpdate" key.
     */
    private boolean ishasUpdate = false;
    /**
     * Cached result of shouldDoSearch taken during restoreState; it is true whenever topCard has
     * not been set yet.
     */
    private boolean shouldSearch = false;
    /**
     * Result of isBackFromPage for the current load; it decides which task mode restoreState
     * picks.
     */
    private boolean isback = false;

    /**
     * Entry value for the next search started by the search-param callback; onReload sets it and
     * the callback puts it back to the default 4 after use.
     */
    private int entryType = 4;
    /**
     * Route preference for the next callback search; -1 means none, so no "prefer" extra is sent.
     */
    private int car_type = -1;

    /**
     * Holds the current route task; searchCarRoute cancels the held task before replacing it, and
     * onReady binds it to the bottom card's response var.
     */
    private TaskVar<SearchResponse2> routeTaskVar = new TaskVar<>();

    @Override
    public void onCreate(Binder binder) {
        super.onCreate(binder);
    }

    @Override
    public void onLoadData(final Bundle data) {
        // If the engine is not initialized and an activity exists, restoreState waits for the
        // engine init callback. If there is no activity, it runs at once without the engine. If
        // init fails, it never runs, so no search starts.
        boolean isBaseEngineInited = BaiduNaviManager.sIsBaseEngineInitialized;
        if (!isBaseEngineInited) {
            final Activity activity = NavCommonFuncModel.getInstance().getActivity();
            if (activity == null) {
                restoreState(data);
                return;
            }
            BaiduNaviManager.getInstance().initBaseEngine(activity, new NaviEngineInitListener() {
                @Override
                public void engineInitSuccess() {
                    //引擎初始化完成
                    LogUtil.e("CarResultScene", "engineInitSuccess");
                    // Only this engine-init path stores the entry in NavRoutePlanModel; the
                    // already-initialized path goes straight to restoreState.
                    if (data != null && data.containsKey("entryType")) {
                        NavRoutePlanModel.getInstance().setEntry(data.getInt("entryType"));
                    }
                    // runOnUiThread posts restoreState to the UI thread, as it updates cards and
                    // map screen layout.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            restoreState(data);
                        }
                    });
                }

                @Override
                public void engineInitStart() {
                    //引擎开始初始化
                }

                @Override
                public void engineInitFail() {
                    LogUtil.e("CarResultScene", "engineInitFail");
                    // Failure only shows a toast; the scene stays without a route task.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NavMapAdapter.getInstance().showMToast(AppContextHolder.getContext(), R.string.nav_can_not_use);
                        }
                    });
                }
            });
        } else {
            restoreState(data);
        }

    }

    private void restoreState(final Bundle data) {
        // isBackFromPage comes from the base scene; a back return keeps the route list shown and
        // skips the start-time statistic.
        isback = isBackFromPage();
        if (!isback) {
            RoutePlanStatItem.getInstance().setRouPlanDetailViewStartTime(System.currentTimeMillis());
        }
        CarRouteState.getInstance().showRouteList = isback;
        CarRouteManager.getInstance().prepare();
        // Entry defaults to 4 when the bundle lacks "entryType"; 6 is the only value given special
        // handling below.
        int entry = 4;
        if (data != null && data.containsKey("entryType")) {
            entry = data.getInt("entryType");
        }
        ishasUpdate = false;
        if (data != null && data.containsKey("searchinput_isHasUpdate")) {
            ishasUpdate = data.getBoolean("searchinput_isHasUpdate");
        }
        CarRouteState.getInstance().showOnlineTraffic = ishasUpdate;
        boolean goingTrafficBar = false;
        if (data != null && data.containsKey("back_from_nav")) {
            goingTrafficBar = data.getBoolean("back_from_nav");
        }
        CarRouteState.getInstance().showTrafficBar = goingTrafficBar;
        // When coming back from navigation the service card and banner are shown and the route
        // detail index is reset before the task is chosen.
        if (goingTrafficBar) {
            CarRouteState.getInstance().showServiceCard = true;
            CarRouteState.getInstance().showBanner = true;
            BNMapController.getInstance().resetRouteDetailIndex(false);
        }
        boolean needSearch = false;
        // "back_from_other" sets needSearch, but "from_select_point_page" below overrides it when
        // present.
        if (data != null && data.containsKey("back_from_other")) {
            needSearch = data.getBoolean("back_from_other");
        }
        CarRouteState.getInstance().showCarPreference = needSearch;

        if (data != null && data.containsKey("from_select_point_page")) {
            // A picked point replaces a route node with index 2 through RouteSearchController, so
            // the SEARCH_NEW task reads the updated parameters.
            needSearch = data.getBoolean("from_select_point_page");
            CarRouteState.getInstance().showCarPreference = needSearch;
            //用选点页带回的数据更新路线节点
            CommonSearchNode searchNode = buildSearchNode(data);
            RouteSearchController.getInstance().setRouteNode(searchNode, 2);
        }

        boolean ishasResult = false;

        if (data != null && data.containsKey("hasRouteResult")) {
            ishasResult = data.getBoolean("hasRouteResult");
        }

        // Must run before the two conditions below, which read shouldSearch.
        shouldSearch = shouldDoSearch();

        //是否需要更新偏好设置
        if (!isback || ishasUpdate && shouldSearch) {
            NavMapAdapter.getInstance().setPreferValue(NavMapAdapter.getInstance().onGetLastPreferValue());
        }

        //设置是否有结果
        if (!isback || ishasUpdate && shouldSearch || isback && goingTrafficBar || isback && needSearch) {
            CarRouteState.getInstance().setComeinWithRouteCars(ishasResult);
        }

        //从会车页面进入时尝试预加载路线
        if (entry == 6 && CarRouteState.getInstance().showNaviEntry) {
            boolean isPreloadNavi = NavRoutePlanController.getInstance()
                    .meetingPreloadRoute(12);
            if (isPreloadNavi) {
                ishasResult = true;
                CarRouteState.getInstance().resetOnClear = true;
                refreshScreen();
                CarRouteManager.getInstance().applyPreloadedRoute(true);
            } else {
                CarRouteState.getInstance().resetOnClear = false;
                CarRouteManager.getInstance().applyRoute(true, null);
            }
        } else {
            CarRouteState.getInstance().resetOnClear = false;
            CarRouteManager.getInstance().applyRoute(true, null);
        }
        // A plain back return with no navigation flag, no need to search and no update (or no data
        // at all) only logs. No task runs, and savedData keeps its old value.
        if (isback && !goingTrafficBar && (data == null || data.isEmpty() || !ishasUpdate) && !needSearch) {
            SceneLog.warn("CarResultScene " + "onLoadData  data: " + data + "  isback: " + isback
                    + " backFromNav: " + goingTrafficBar + " isHasUpdate: " + ishasUpdate
                    + " backNeedSearch: " + needSearch);
        } else {
            savedData = data;
            // Worked cases: back from navigation gives SEARCH_REFRESH (3). Back with
            // "back_from_other" true gives SEARCH_NEW (1). Fresh entry with "hasRouteResult" true
            // gives SEARCH_WITH_DATA (2). A back return whose update is blocked by shouldSearch
            // also falls to SEARCH_WITH_DATA.
            int carSearchTaskParam = RouteTaskType.SEARCH_NEW;
            int carType = -1;
            if (data != null && data.containsKey("car_type")) {
                carType = data.getInt("car_type");
            }
            SceneLog.warn("CarResultScene " + "onLoadData  data: " + data + "   isback: "
                    + isback + " backFromNav: " + goingTrafficBar + " entry: " + entry + "  hasRouteResult: "
                    + ishasResult + " isHasUpdate: " + ishasUpdate + " backNeedSearch: " + needSearch);

            if (isback) {
                if (goingTrafficBar) {
                    carSearchTaskParam = RouteTaskType.SEARCH_REFRESH;
                } else if (needSearch) {
                    carSearchTaskParam = RouteTaskType.SEARCH_NEW;
                } else if (ishasUpdate && shouldSearch) {
                    carSearchTaskParam = RouteTaskType.SEARCH_NEW;
                } else {
                    carSearchTaskParam = RouteTaskType.SEARCH_WITH_DATA;
                }
            } else {
                if (ishasResult) {
                    carSearchTaskParam = RouteTaskType.SEARCH_WITH_DATA;
                } else {
                    carSearchTaskParam = RouteTaskType.SEARCH_NEW;
                }
            }
            CarNaviTrajectoryModel.getInstance().isCarNaviPageVisible = true;
            // Skipped when the preload path above already called refreshScreen, so the layout is
            // not pushed twice.
            if (!CarRouteState.getInstance().resetOnClear)
                refreshScreen();
            searchCarRoute(carSearchTaskParam, entry, carType);
        }


    }

    private void refreshScreen() {
        setScreenShow2(false);
    }

    public static void setScreenShow2(boolean isLocated) {
        int compasTop2 = 137;
        // World top is the full screen height when located, otherwise the collapsed peek height
        // plus 13; for example, a peek of 200 gives 213.
        int worldTop2 = isLocated ? CarRouteState.screenHeight : CarRouteState.collapsedPeekHeight + 13;
        int compasRightPadding2 = 53;
        int logoBottom2 = 50;

        // The layout is only pushed when the scene did not come in with route results;
        // restoreState sets that flag first.
        if (!CarRouteState.getInstance().isComeinWithRouteCars()) {
            NavMapManager.getInstance().setScreenShow(compasTop2, worldTop2, compasRightPadding2, logoBottom2);
        }
    }

    //从Bundle构建搜索节点
    private CommonSearchNode buildSearchNode(Bundle bundle) {
        // Returns null for a null bundle. Otherwise only keys present in the bundle are written,
        // so absent ones keep the node's defaults.
        CommonSearchNode searchNode = null;
        if (bundle == null) {
            return searchNode;
        }
        searchNode = new CommonSearchNode();
        if (bundle.containsKey("cityName")) {
            searchNode.cityName = bundle.getString("cityName");
        }
        if (bundle.containsKey("city_id")) {
            searchNode.cityId = bundle.getInt("city_id");
            // The string city id mirrors the int one, e.g. 131 becomes "131".
            searchNode.cityID = String.valueOf(searchNode.cityId);
        }
        if (bundle.containsKey("ptx")) {
            searchNode.pt.setDoubleX(bundle.getDouble("ptx"));
        }
        if (bundle.containsKey("pty")) {
            searchNode.pt.setDoubleY(bundle.getDouble("pty"));
        }
        if (bundle.containsKey("address")) {
            searchNode.keyword = bundle.getString("address");
        }
        return searchNode;
    }

    private void searchCarRoute(int carSearchTaskParam, int entry, int carType) {
        // showHistory is true only for SEARCH_WITH_DATA and is cleared for the other modes before
        // the task is built.
        SceneLog.warn("CarResultScene searchCarRoute  carSearchTaskParam: " + carSearchTaskParam + "  entry: " + entry + "  prefer: " + carType);
        if (carSearchTaskParam == RouteTaskType.SEARCH_WITH_DATA) {
            CarRouteState.getInstance().showHistory = true;
        } else {
            CarRouteState.getInstance().showHistory = false;
        }
        Task<SearchResponse2> task = null;
        switch (carSearchTaskParam) {
            case RouteTaskType.SEARCH_NEW: {
                // A new search reads the controller's current parameters, which may already
                // include a node set from the select-point page.
                CommonSearchParam searchParam = RouteSearchController.getInstance()
                        .getRouteSearchParamVar().get();

                CarRouteParam param = buildRouteParam(searchParam, carType);
                task = RouteTaskFactory.createCarRouteTask(param, entry);
            }
            break;
            case RouteTaskType.SEARCH_WITH_DATA:
                task = RouteTaskFactory.createCarRouteTaskWithData();
                break;
            case RouteTaskType.SEARCH_REFRESH:
                task = RouteTaskFactory.CarSearchTaskRefresh();
                break;
            // Any unknown mode falls back to the with-data task.
            default:
                task = RouteTaskFactory.createCarRouteTaskWithData();
                break;

        }

        // The task held by the var is cancelled before the new one is stored and executed, so only
        // one route task is active through this var.
        routeTaskVar.getTask().cancel();
        routeTaskVar.setTask(task);
        routeTaskVar.getTask().execute();
    }

    private CarRouteParam buildRouteParam(CommonSearchParam searchParam, int carType) {
        // copy gives a new empty extras map, so "prefer" is the only extra; e.g. carType 2 yields
        // extras {prefer=2}, and -1 leaves extras empty.
        CarRouteParam carRouteParam = new CarRouteParam();
        carRouteParam.copy(searchParam);
        if (carType != -1) {
            carRouteParam.extras.put("prefer", carType);
        }
        return carRouteParam;
    }

    @Override
    public void onReload(final Bundle data) {
        super.onReload(data);

        // Both fields fall back to their defaults on each reload, so values from an earlier reload
        // do not carry over.
        this.entryType = 4;
        if (data != null && data.containsKey("entryType")) {
            this.entryType = data.getInt("entryType");
        }

        this.car_type = -1;
        if (data != null && data.containsKey("car_type")) {
            this.car_type = data.getInt("car_type");
        }
        // Only a non-default entry notifies a parameter change. The stored entry and preference
        // are then used and reset by the search-param callback set up in onReady.
        if (this.entryType != 4) {
            RouteSearchController.getInstance().notifyParamChanged();
        }


    }

    @Override
    public void onReady() {
        super.onReady();
        // Card classes must be set on the template before the get calls below return card
        // instances; all later wiring is skipped when no bottom card exists.
        sceneTemplate = getSceneTemplate();
        sceneTemplate.setTopCard(RouteSearchCard.class);
        sceneTemplate.setMapCard(CarBaseMapCard.class);
        sceneTemplate.setScreenCard(CarScreenCard.class);
        sceneTemplate.setBottomCard(CarResultCard.class);

        bottomCard = (CarResultCard) sceneTemplate.getBottomCard();
        topCard = (RouteSearchCard) sceneTemplate.getTopCard();
        screenCard = (CarScreenCard) sceneTemplate.getScreenCard();
        mapCard = (CarBaseMapCard) sceneTemplate.getMapCard();
        if (bottomCard != null) {
            if (screenCard != null) {
                // The screen card is made transparent and its layout is lent to the bottom card,
                // as the map card's layout is below.
                screenCard.setBackgroundColor(Color.TRANSPARENT);
                bottomCard.setScreenCardLayout(screenCard.getCardLayout());
            }
            if (mapCard != null) {
                mapCard.applyMapMargin();
                bottomCard.setMapLayout(mapCard.getMapLayout());
            }

            bottomCard.collapseCard();
            // 监听搜索参数变化
            searchParamVar.subscribe(new Var.ValueCallback() {
                @Override
                public void onValue(Object o) {
                    handleSearchParam((CommonSearchParam)o);
                }

                public void handleSearchParam(CommonSearchParam routeSearchParam) {
                    SceneLog.warn("CarResultScene " + "onValue  routeSearchParam: " + routeSearchParam + " notOnvalue: " + CarRouteState.getInstance().showSearchTip);
                    // The callback ignores null parameters and parameters whose start and end
                    // keywords are both null. It also skips exactly one event while showSearchTip
                    // is set, clearing the flag as it does so.
                    if (routeSearchParam == null) {
                        return;
                    }
                    if (routeSearchParam.mStartNode.keyword == null && routeSearchParam.mEndNode.keyword == null) {
                        return;
                    }
                    if (CarRouteState.getInstance().showSearchTip) {
                        CarRouteState.getInstance().showSearchTip = false;
                        return;
                    }
                    // A search runs only when the top card allows it. The saved preference is
                    // applied first so the sort name shown matches the search.
                    if (shouldDoSearch() && bottomCard != null) {
                        NavMapAdapter.getInstance().setPreferValue(NavMapAdapter.getInstance().onGetLastPreferValue());
                        bottomCard.updateRouteSortName();
                        HashMap<String, Object> params = new HashMap<>();
                        if (car_type != -1) {
                            params.put("prefer", car_type);
                        }
                        bottomCard.searchRoute(params, entryType);
                        // Reset after use so later parameter changes search with entry 4 and no
                        // preference.
                        entryType = 4;
                        car_type = -1;
                    }
                }
            });
            getBinder().connect(RouteSearchController.getInstance().getRouteSearchParamVar(),
                    searchParamVar, false);
            // Route task responses flow from routeTaskVar into the bottom card, so tasks started
            // by searchCarRoute reach the card only after this binding.
            getBinder().connect(routeTaskVar, bottomCard.getResponseVar());
            getBinder().connect(RouteSearchController.getInstance().getRouteSearchParamVar(), topCard.getRouteSearchParamVar());

        }
    }


    private boolean shouldDoSearch() {
        // Defaults to true when topCard is null, as during a restoreState that runs before
        // onReady.
        boolean ret = true;
        if (topCard != null) {
            ret = topCard.shouldDoSearch();
        }
        SceneLog.warn("CarResultScene " + "shouldDoSearch  ret: " + ret);
        return ret;
    }

    private void setupRouteCard() {
        // Rebuilt on every onShow; a click on the top card asks the bottom card to refresh.
        RouteSearchCardConfig routeCardConfig = new RouteSearchCardConfig();
        routeCardConfig.onClickListener = new RouteSearchCardConfig.OnClickListener() {
            @Override
            public void onClick(View ignored) {
                if (bottomCard != null) {
                    bottomCard.refreshIfLoaded();
                }
            }
        };

        routeCardConfig.elementFlag = 18;
        routeCardConfig.type = 0;
        if (topCard != null) {
            topCard.setConfig(routeCardConfig);
        }
    }

    @Override
    public void onShow() {
        setupRouteCard();
        if (bottomCard != null) {
            // 恢复路线展示与卡片状态
            bottomCard.restoreRouteState(savedData);
            bottomCard.onCardShow();
            bottomCard.setBackgroundColor(Color.TRANSPARENT);
        }
        super.onShow();
    }

    @Override
    public void onResume() {
        if (bottomCard != null) {
            // Forwarded before super, as are pause, hide, destroy and activity-result events.
            bottomCard.resumePage();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (bottomCard != null) {
            // The bottom card is released on every pause and is resumed again through resumePage.
            bottomCard.release();
        }
        super.onPause();
    }

    @Override
    public void onShowComplete() {
        super.onShowComplete();
        if (bottomCard != null) {
            // Listeners and the traffic observer are attached only once showing completes;
            // onDestroy detaches the two listeners.
            bottomCard.setBottomDragListener(bottomDragListener);
            bottomCard.setCarCommonListener(carCommonListener);
            bottomCard.registerTrafficObserver();
        }
    }

    /**
     * Enables or disables template scrolling as the bottom card reports its visibility.
     */
    private CarResultCard.VisibilityCallback bottomDragListener = new CarResultCard.VisibilityCallback() {
        @Override
        public void onVisibilityChanged(boolean visible) {
            applyScrollAvailable(visible);
        }
    };

    /**
     * Lets the bottom card read and move the template's scroll state. With no template, the status
     * reads BOTTOM and the other calls do nothing.
     */
    private CarResultCard.PageScrollCallback carCommonListener = new CarResultCard.PageScrollCallback() {
        @Override
        public PageScrollStatus getScrollStatus() {
            return sceneTemplate != null ? sceneTemplate.getStatus() : PageScrollStatus.BOTTOM;
        }

        @Override
        public void scrollTo(PageScrollStatus status, boolean needAnim) {
            if (sceneTemplate != null) {
                sceneTemplate.updateStatus(status, needAnim);
            }
        }

        @Override
        public void collapse() {
            if (sceneTemplate != null) {
                sceneTemplate.showMap();
            }
        }

        @Override
        public void expand() {
            if (sceneTemplate != null) {
                sceneTemplate.hideMap();
            }
        }

        @Override
        public void onVisibilityChanged(boolean up) {
            if (bottomCard != null) {
                // The bottom card is grey while up and transparent otherwise, matching the
                // transparency set in onShow.
                bottomCard.setBackgroundColor(up ? Color.parseColor("#ececec") : Color.TRANSPARENT);
            }
        }
    };
    private void applyScrollAvailable(boolean available){
        if (sceneTemplate != null) {
            sceneTemplate.setScrollAvailable(available);
        }
    }

    @Override
    public void onHide() {
        if (bottomCard != null) {
            bottomCard.leaveRoutePage();
        }
        super.onHide();
    }

    @Override
    public void onDestroy() {
        if (bottomCard != null) {
            bottomCard.cleanUpPage();
            bottomCard.setBottomDragListener(null);
            bottomCard.setCarCommonListener(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        boolean result = false;

        if (bottomCard != null) {
            result = bottomCard.handleBackPressed();
        }

        if (!result) {
            result = super.onBackPressed();
        }

        return result;
    }

    @Override
    public void onScroll(int top) {
        super.onScroll(top);
        if (bottomCard != null) {
            bottomCard.onScroll(top);
        }
    }

    @Override
    public void onStatusChanged(PageScrollStatus oldSt, PageScrollStatus newSt) {
        super.onStatusChanged(oldSt, newSt);
        if (bottomCard != null) {
            bottomCard.onScrollStatusChanged(oldSt, newSt);
        }
    }

    @Override
    public void onScrollViewTouchDown() {
        super.onScrollViewTouchDown();
        if (bottomCard != null) {
            bottomCard.pauseRouteOverlay();
        }
    }

    @Override
    public void onScrollViewTouchUp() {
        super.onScrollViewTouchUp();
        if (bottomCard != null) {
            bottomCard.hideRouteOverlay();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (bottomCard != null) {
            bottomCard.handleActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Task modes used by restoreState and searchCarRoute; the switch maps each one to a
     * RouteTaskFactory call.
     */
    private class RouteTaskType {
        public static final int SEARCH_NEW = 1;//新算路
        public static final int SEARCH_WITH_DATA = 2;//有数据算路
        public static final int SEARCH_REFRESH = 3;
    }
}
