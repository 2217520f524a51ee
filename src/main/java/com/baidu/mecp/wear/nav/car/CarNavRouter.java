/*
 * Starts car navigation for the watch from a keyword, an end point, or both. The destination comes
 * from valid coordinates, the saved home or company item, or the first POI or city of a
 * one-search. Every path that resolves a destination sets destPoint and CarNavState.navActive,
 * waits for a valid location when needed, and then calls launchFromCurrentLocation. That method
 * goes on to launchNavi and calcRoute, and the engine's replies come back through
 * naviSearchHandler. Code 1002 on that handler leads to selectRouteAndNavi, and each failure is
 * sent to the watch as a JSON message on the car path.
 */
package com.baidu.mecp.wear.nav.car;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.baidumaps.poi.model.PoiResultCache;
import com.baidu.baidumaps.route.result.RouteResultManager;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.util.CarRouteUtil;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mecp.wear.framework.WearMessenger;
import com.baidu.mecp.wear.nav.WearPoiSearch;
import com.baidu.mecp.wear.utils.CarNavState;
import com.baidu.mecp.wear.utils.WearJsonBuilder;
import com.baidu.mecp.wear.utils.WearLog;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.HashMap;
import java.util.List;

public class CarNavRouter {

    /**
     * Instance tag used for every log call in this class.
     */
    private final String TAG = CarNavRouter.class.getName();

    /**
     * Static, so one count is shared by every CarNavRouter. Only selectRouteAndNavi changes it,
     * and it is reset to 0 on success, on a missing cache entry and after the second failure.
     */
    private static int retryCount = 0;
    /**
     * Bound to the main looper, so its messages and the delayed runnables posted on it all run on
     * the main thread. calcRoute registers it with BaiduNaviManager as the map handler, which is
     * how route-planning messages reach it.
     */
    private Handler naviSearchHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            WearLog.log(TAG, "msg.what" + msg.what);
            WearLog.log(TAG, "mNaviSearchHandler.handleMessage");
            // Each message goes to RouteResultManager first, whatever its code. Only then does
            // this class react to the codes below, and any other code is left to
            // RouteResultManager alone.
            RouteResultManager.getInstance().dispatchMessage(msg);
            // Codes 1003 and 1021 are both reported to the watch as a route-plan failure, with an
            // empty detail.
            if (msg.what == 1003 || msg.what == 1021) {
                WearLog.log(TAG, "BaiduNaviManager route plan failed");
                String jsonStr = WearJsonBuilder.build("car_nav_route_plan_failed", "");
                WearMessenger.getInstance().setPath("/duwear/phone/car");
                WearMessenger.getInstance().sendMessage(jsonStr);
            }
            else if (msg.what == 1002) {

                // After code 1002, route selection waits 1000 ms and is posted on this same
                // handler, so it also runs on the main thread.
                naviSearchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectRouteAndNavi();
                    }
                }, 1000);
            }
            else if (msg.what == 0) {
                // Message 0 calls calcRoute again, using the currentPoint and destPoint already
                // stored in the fields.
                calcRoute();
            }
        }
    };

    // 第一次选路失败5秒后重试，第二次失败则通知手表
    private void selectRouteAndNavi() {
        // The attempt is counted before the cache check. A missing cached result returns without a
        // retry and without a watch message, and the count goes back to 0.
        retryCount++;
        // Reads the cached result under key 18 and casts it to Cars below. Any other message type
        // stored there would throw a ClassCastException.
        ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(18);
        if (item == null || item.messageLite == null) {
            retryCount = 0;
            return;
        }
        WearLog.log(TAG, "ResultCache.Item != null");
        Cars cars = (Cars) item.messageLite;
        // Selects the route at the index given by the car focus. getRouteMrsl yields an empty
        // string when that index has no route.
        boolean flag =  BaiduNaviManager.getInstance().selectRouteToNavi(getRouteMrsl(cars,RouteSearchManager.getInstance().getCarFocus()), true, false, null);
        WearLog.log(TAG, "BaiduNaviManager.getInstance().selectRouteToNavi:" + flag);
        if (!flag) {
            // Trace: the first failed call leaves retryCount at 1 and schedules one retry 5000 ms
            // later. If that retry also fails, retryCount is 2, the watch is told, and the count
            // returns to 0.
            if (retryCount == 1)
            { naviSearchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectRouteAndNavi();
                    }
                }, 5000);
            } else if (retryCount == 2){

                String jsonStr = WearJsonBuilder.build("car_nav_route_plan_failed", "");
                WearMessenger.getInstance().setPath("/duwear/phone/car");
                WearMessenger.getInstance().sendMessage(jsonStr);
                retryCount = 0;
            }
        } else {
            retryCount = 0;
        }
    }

    /**
     * Returns an empty string unless cars has content with more than pos routes. For example, with
     * 3 routes, pos 2 gives the third route's mrsl, while pos 3 gives an empty string.
     */
    public static String getRouteMrsl(Cars cars, int pos){
        String mrsl = "";
        if(cars != null && cars.hasContent() && cars.getContent().getRoutesCount() > pos){
            if(cars.getContent().getRoutes(pos) != null){
                mrsl = cars.getContent().getRoutes(pos).getMrsl();
            }
        }
        return mrsl;
    }

    private Activity containerActivity;

    /**
     * The context argument is not stored or used.
     */
    public CarNavRouter(Context context) {
    }

    /**
     * Keyword from the last startCarNav call. It is also passed directly to the searches started
     * there.
     */
    private String keyword;

    /**
     * Start point that launchFromCurrentLocation sets and calcRoute reads, so it is only valid
     * after launchFromCurrentLocation has run.
     */
    private Point currentPoint;

    /**
     * Destination read by launchFromCurrentLocation and calcRoute. startCarNav sets it first, and
     * the home, company and search-result paths then overwrite it.
     */
    private Point destPoint;

    /**
     * A non-empty keyword always starts a WearPoiSearch first, whichever branch follows. If the
     * end point is present but invalid and the keyword is empty, nothing else happens and the
     * watch gets no message.
     */
    public void startCarNav(String keyword, Point endPoint) {
        this.keyword = keyword;
        WearLog.log("debugInfo",
                "car nav Location is valid:" + LocationManager.getInstance().isLocationValid());
        containerActivity = TaskManagerFactory.getTaskManager().getContainerActivity();
        if (!TextUtils.isEmpty(keyword)) {
            WearLog.log(TAG, "carnav poiSearch keyword:" + keyword);
            WearPoiSearch.getInstance().search(keyword);
        }
        destPoint = endPoint;
        if (endPoint != null) {
            // Coordinates count as valid only when neither x nor y equals -1 or 0. For example,
            // (0, 5) fails this check and falls through to the keyword branch.
            if (endPoint.getDoubleX() != -1 && endPoint.getDoubleY() != -1 && endPoint.getDoubleX() != 0 && endPoint.getDoubleY() != 0) {
                CarNavState.navActive = true;
                if(TaskManagerFactory.getTaskManager().getContainerActivity() != null) {
                    // The network check needs the container activity. With no activity, the method
                    // only logs and returns, and the watch gets no message, unlike the no-network
                    // case.
                    if (!NetworkUtil.isNetworkAvailable(TaskManagerFactory.getTaskManager().getContainerActivity())) {
                        WearLog.log(TAG, "endPoint != null && has no network!!!");
                        String jsonStr = WearJsonBuilder.build("car_nav_net_error", "");
                        WearMessenger.getInstance().setPath("/duwear/phone/car");
                        WearMessenger.getInstance().sendMessage(jsonStr);
                        return;
                    }
                }
                else{
                    WearLog.log(TAG, "activity context == null");
                    return;
                }
                // With no valid location yet, location updates are resumed and the launch waits
                // for the callback. Otherwise the launch runs at once.
                if (!LocationManager.getInstance().isLocationValid()) {
                    LocationManager.getInstance().onResume();
                    LocationWaiter locationHelper = new LocationWaiter();
                    locationHelper.waitForLocation(new LocationWaiter.Callback() {
                        @Override
                        public void run() {
                            launchFromCurrentLocation();
                        }
                    });
                }
                else{
                    launchFromCurrentLocation();
                }
            } else {
                if (!TextUtils.isEmpty(keyword)) {
                    // This keyword routes to the saved home item. If no home is set, the watch
                    // gets a net-error message with detail "NO SET BACK HOME" and no route is
                    // started.
                    if ("回家".equals(keyword)) {
                        CarNavState.navActive = true;
                        HashMap<String, Object> homeData = RouteSearchUtils2.buildHomeItemWithUid();
                        if (homeData == null) {
                            String jsonStr = WearJsonBuilder.build("car_nav_net_error", "NO SET BACK HOME");
                            WearMessenger.getInstance().setPath("/duwear/phone/car");
                            WearMessenger.getInstance().sendMessage(jsonStr);
                            return;
                        } else if (homeData != null) {
                            destPoint = RouteSearchUtils2.getItemGeoPoint(homeData);
                            if (!LocationManager.getInstance().isLocationValid()) {
                                LocationManager.getInstance().onResume();
                                LocationWaiter locationHelper = new LocationWaiter();
                                locationHelper.waitForLocation(new LocationWaiter.Callback() {
                                    @Override
                                    public void run() {
                                        launchFromCurrentLocation();
                                    }
                                });
                            }
                            else{
                                launchFromCurrentLocation();
                            }

                        }
                    }else if ("公司".equals(keyword) || "去公司".equals(keyword)) {
                        CarNavState.navActive = true;
                        HashMap<String, Object> companyData = RouteSearchUtils2.buildCompanyItemWithUid();
                        if (companyData == null) {
                            WearLog.log(TAG, "companyData == null");
                            String jsonStr = WearJsonBuilder.build("car_nav_net_error", "NO SET BACK COMPANY");
                            WearMessenger.getInstance().setPath("/duwear/phone/car");
                            WearMessenger.getInstance().sendMessage(jsonStr);
                            return;
                        } else if (companyData != null) {
                            WearLog.log(TAG, "companyData != null");
                            destPoint = RouteSearchUtils2.getItemGeoPoint(companyData);
                            if (!LocationManager.getInstance().isLocationValid()) {
                                LocationManager.getInstance().onResume();
                                LocationWaiter locationHelper = new LocationWaiter();
                                locationHelper.waitForLocation(new LocationWaiter.Callback() {
                                    @Override
                                    public void run() {
                                        launchFromCurrentLocation();
                                    }
                                });
                            }
                            else{
                                launchFromCurrentLocation();
                            }

                        }
                    }
                    else {
                        WearLog.log(TAG, "car nav onesearch!!!");

                        // The callback sends both outcomes through handleSearchResult. Success
                        // maps the result type with typeToResultKey, while an error passes its raw
                        // error code as the type, so error code 0 reaches case 0 there.
                        SearchControl.searchRequest(new OneSearchWrapper(keyword, null), new SearchResponse() {
                            @Override
                            public void onSearchComplete(SearchResponseResult result) {
                                int searchResultType = SearchControl.typeToResultKey(result.getResultType());
                                handleSearchResult(searchResultType);
                            }

                            @Override
                            public void onSearchError(SearchError error) {
                                int searchResultType = error.getErrorCode();
                                handleSearchResult(searchResultType);
                            }
                        });

                        // Issues the one-search itself. The SearchControl callback registered just
                        // above delivers the result to handleSearchResult.
                        SearchManager.getInstance().oneSearch(new OneSearchWrapper(keyword, null));
                    }
                }
            }
        } else {
            WearLog.log(TAG, "car nav onesearch!!!");
            // With no end point at all, a one-search is issued even when the keyword is empty.
            SearchControl.searchRequest(new OneSearchWrapper(keyword, null), new SearchResponse() {
                @Override
                public void onSearchComplete(SearchResponseResult result) {
                    int searchResultType = SearchControl.typeToResultKey(result.getResultType());
                    handleSearchResult(searchResultType);
                }

                @Override
                public void onSearchError(SearchError error) {
                    int searchResultType = error.getErrorCode();
                    handleSearchResult(searchResultType);
                }
            });

            SearchManager.getInstance().oneSearch(new OneSearchWrapper(keyword, null));
        }
    }

    /**
     * 处理汽车nav的搜索结果，POI和城市结果会以第一个点为终点发起导航，其余类型通知手表无结果
     *
     * @param resultType
     */
    public void handleSearchResult(int resultType) {
        Integer searchResultType = resultType;
        WearLog.log(TAG, "car nav searchResultType" + searchResultType);
        switch (searchResultType) {
            case 1: {
                WearLog.log(TAG, "car nav search update PoiList!!!");
                // Business flags in the POI cache are cleared before the new POI result is read.
                PoiResultCache.getInstance().businessFlags.clear();
                // The cache is queried with the result type itself, which is 1 in this branch.
                ResultCache.Item result = SearchResolver.getInstance().querySearchResultCache(searchResultType);
                if (result == null) {
                    break;
                }

                // Kept in the public poiResult field, so it is still readable after this method
                // returns.
                poiResult = (PoiResult) result.messageLite;
                List<PoiResult.Contents> pois = poiResult.getContentsList();
                // Only the first POI is used, and its geo value is decrypted into the destination.
                // An empty list makes the watch receive "NO_RESULT".
                if (pois.size() > 0) {
                    WearLog.log(TAG, "car nav update pois.size > 0");
                    PoiResult.Contents poi = pois.get(0);
                    PoiItem item = new PoiItem();
                    item.pt = PBConvertUtil.decryptPoint(poi.getGeo());
                    destPoint = item.pt;
                    // If decryptPoint returns null, navigation does not start and the watch gets
                    // no message.
                    if (destPoint != null) {
                        CarNavState.navActive = true;
                        if (!LocationManager.getInstance().isLocationValid()) {
                            LocationManager.getInstance().onResume();
                            LocationWaiter locationHelper = new LocationWaiter();
                            locationHelper.waitForLocation(new LocationWaiter.Callback() {
                                @Override
                                public void run() {
                                    launchFromCurrentLocation();
                                }
                            });
                        }
                        else{
                            launchFromCurrentLocation();
                        }

                    }
                }
                else {
                    String jsonStr = WearJsonBuilder.build(
                            "car_nav_net_error", "NO_RESULT");
                    WearMessenger.getInstance()
                            .setPath("/duwear/phone/car");
                    WearMessenger.getInstance().sendMessage(jsonStr);
                }
                break;
            }

            case 5: {
                // The city's mCityGeo becomes the destination. When cityInfo or its point is null,
                // nothing is sent to the watch.
                CityInfo cityInfo = (CityInfo) SearchResolver.getInstance()
                        .querySearchResult(5,
                                1);
                if (cityInfo != null) {
                    destPoint = cityInfo.mCityGeo;
                    WearLog.logInfo(TAG, "CityInfo endPoint!!!!");
                    if (destPoint != null) {
                        CarNavState.navActive = true;
                        if (!LocationManager.getInstance().isLocationValid()) {
                            LocationManager.getInstance().onResume();
                            LocationWaiter locationHelper = new LocationWaiter();
                            locationHelper.waitForLocation(new LocationWaiter.Callback() {
                                @Override
                                public void run() {
                                    launchFromCurrentLocation();
                                }
                            });
                        }
                        else{
                            launchFromCurrentLocation();
                        }

                    }
                }
                break;
            }
            // These result types are reported as "NO_RESULT". Any type not listed in this switch
            // goes to default and sends nothing.
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 9:
            case 10:
            case 13:
            case 17:
            case 18: {
                WearLog.log(TAG, "CarNavPoiSearch.not supported search Type!!!");
                String jsonStr = WearJsonBuilder.build(
                        "car_nav_net_error", "NO_RESULT");
                WearMessenger.getInstance()
                        .setPath("/duwear/phone/car");
                WearMessenger.getInstance().sendMessage(jsonStr);
                break;
            }
            // Case 0 is the error path. The detail is "NO_RESULT" only when a container activity
            // exists and the network is up; in every other case it is empty, so the watch can tell
            // no result apart from no network.
            case 0: {
                int error = SearchResolver.getInstance().getSearchResultError();
                String errorStr = SearchResolver.getInstance().getSearchErrorInfo(error);
                WearLog.log(TAG, "CarNavPoiSearch.Error:" + errorStr);
                if(TaskManagerFactory.getTaskManager().getContainerActivity() != null) {
                    if (NetworkUtil.isNetworkAvailable(TaskManagerFactory.getTaskManager().getContainerActivity())) {
                        String jsonStr = WearJsonBuilder.build("car_nav_net_error", "NO_RESULT");
                        WearMessenger.getInstance().setPath("/duwear/phone/car");
                        WearMessenger.getInstance().sendMessage(jsonStr);
                    } else {
                        String jsonStr = WearJsonBuilder.build("car_nav_net_error", "");
                        WearMessenger.getInstance().setPath("/duwear/phone/car");
                        WearMessenger.getInstance().sendMessage(jsonStr);
                    }
                }
                else {
                    String jsonStr = WearJsonBuilder.build("car_nav_net_error", "");
                    WearMessenger.getInstance().setPath("/duwear/phone/car");
                    WearMessenger.getInstance().sendMessage(jsonStr);
                }

                break;
            }
            default:
                break;

        }
    }

    /**
     * The handler is registered before the calculation is requested, so replies from this request
     * reach naviSearchHandler. Both nodes are built from currentPoint and destPoint, which must
     * already be set.
     */
    private void calcRoute() {
        BaiduNaviManager.getInstance().setMapHandler(naviSearchHandler);
        BaiduNaviManager.getInstance().calcRouteForPBData(NavMapAdapter.getInstance().getRouteNode(NavMapAdapter.getInstance().getGeoPoint(currentPoint, false), "", null),
                NavMapAdapter.getInstance().getRouteNode(NavMapAdapter.getInstance().getGeoPoint(destPoint, false), "", null), null,
                CarRouteUtil.getPreferType(),
                15,
                120,
                1,
                2, "", 4);

    }

    /**
     * The base engine is initialized only if it is not yet initialized and a container activity
     * exists. In that case the route is calculated only after a successful init, and an init
     * failure is reported to the watch. In every other case, calcRoute runs directly.
     */
    public void launchNavi() {
        WearLog.log("debugInfo",
                "BaiduNaviManager.sIsBaseEngineInitialized:" + BaiduNaviManager.sIsBaseEngineInitialized);
        if (!BaiduNaviManager.sIsBaseEngineInitialized
                && TaskManagerFactory.getTaskManager().getContainerActivity() != null) {
            BaiduNaviManager.getInstance().
                    initBaseEngine(TaskManagerFactory.
                            getTaskManager()
                            .getContainerActivity(), new NaviEngineInitListener() {
                @Override
                public void engineInitSuccess() {
                    calcRoute();
                }

                @Override
                public void engineInitStart() {
                    WearLog.log("debugInfo", "导航正在初始化！");
                }

                @Override
                public void engineInitFail() {
                    WearLog.log("debugInfo", "导航初始化失败！");
                    String jsonStr = WearJsonBuilder.build("car_nav_route_plan_failed", "");
                    WearMessenger.getInstance().setPath("/duwear/phone/car");
                    WearMessenger.getInstance().sendMessage(jsonStr);
                }
            });
        } else {
            calcRoute();
        }
    }

    public void launchFromCurrentLocation() {
        LocationManager.LocData curLocation = LocationManager.getInstance().getCurLocation(null);
        // The point is built with longitude as x and latitude as y, from the location returned for
        // a null argument.
        currentPoint = new Point(curLocation.longitude, curLocation.latitude);

        // A destination 200 or less away by AppTools.getDistanceByMc gets a "TO_NEAR" message, and
        // no route is calculated.
        if(AppTools.getDistanceByMc(currentPoint,destPoint) <= 200) {
            WearLog.log(TAG, "endPoint != null && distance <= 200m");
            String jsonStr = WearJsonBuilder.build("car_nav_net_error", "TO_NEAR");
            WearMessenger.getInstance().setPath("/duwear/phone/car");
            WearMessenger.getInstance().sendMessage(jsonStr);
        }
        else{
            // Only exceptions thrown synchronously by launchNavi are caught here, and they are
            // reported to the watch. Failures inside the engine-init or handler callbacks are not.
            try {

                WearLog.log(TAG, "endPoint != null && lunch car nav!!!");
                launchNavi();

            } catch (Exception e) {
                WearLog.log(TAG, "endPoint != null && launchNavi Exception!!!");
                String jsonStr = WearJsonBuilder.build("car_nav_route_plan_failed", "");
                WearMessenger.getInstance().setPath("/duwear/phone/car");
                WearMessenger.getInstance().sendMessage(jsonStr);
            }
        }
    }
    /**
     * Last POI result stored by handleSearchResult case 1. It stays null until such a result
     * arrives.
     */
    public PoiResult poiResult;
}
