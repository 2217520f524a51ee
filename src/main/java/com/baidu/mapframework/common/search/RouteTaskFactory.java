/*
 * Builds scene-framework tasks that run car, bus, foot and bike route searches and report the
 * outcome through each task's Tracker. A caller gets a task from a factory method, calls
 * execute(), and watches getTracker(); cancel() detaches whatever listener the task installed. The
 * car tasks receive results by registering as Observers on SearchResultManager and unregistering
 * after the first non-Message update. The bus, foot and bike tasks pass an anonymous
 * SearchResponse callback to a route manager and fail at once if that manager returns a negative
 * code. The WithData tasks send no request and succeed at once with a locally built result or with
 * stored car data.
 */
package com.baidu.mapframework.common.search;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.baidumaps.route.bussearch.BusSearchParam;
import com.baidu.baidumaps.route.car.state.CarRouteState;
import com.baidu.baidumaps.route.car.result.CarRouteParam;
import com.baidu.baidumaps.route.footbike.param.FootBikeRouteSearchParam;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.search.BusRouteSearchManager;
import com.baidu.baidumaps.route.search.SearchResponse2;
import com.baidu.baidumaps.route.search.SearchResultManager;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidunavis.control.NavLogUtils;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.scenefw.binding.Task;
import com.baidu.mapframework.scenefw.binding.Tracker;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class RouteTaskFactory {
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread; it is created
     * once, when the class loads.
     */
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    //人车参数
    public static Task<SearchResponse2> createCarRouteTask(CarRouteParam param, int entryType) {
        // Nothing is searched until execute() is called on the returned task; entryType is passed
        // unchanged to searchCarRoute.
        return new CarSearchTask(param, entryType);
    }

    /**
     * 获取人车最新Model数据
     */
    public static Task<SearchResponse2> createCarRouteTaskWithData() {
        // The returned task sends no request and succeeds with car data already held by
        // SearchResultManager.
        return new CarSearchTaskWithData();
    }

    /**
     * 刷新人车结果
     */
    public static Task<SearchResponse2> CarSearchTaskRefresh() {
        // Unlike createCarRouteTask, the returned task starts launchNavigation() and waits for the
        // result as an observer.
        return new CarSearchTaskRefresh();
    }

    //公交参数
    public static Task<SearchResponseResult> createBusRouteTask(CommonSearchParam param) {
        // param must really be a BusSearchParam, because execute() casts it; any other subclass
        // throws ClassCastException when execute() runs, not here.
        return new BusSearchTask(param);
    }

    /**
     * 获取公交最新Model数据
     */
    public static Task<SearchResponseResult> createBusRouteTaskWithDate(int resultType) {
        // resultType is copied into resultBussinessType of an otherwise empty result.
        return new BusSearchTaskWithData(resultType);
    }

    //骑行
    public static Task<SearchResponseResult> createBikeRouteTask(CommonSearchParam param) {
        // The task constructor reads the map bound and current location right away, so those
        // values are fixed when the task is created, not when it executes.
        return new BikeSearchTask(param);
    }

    public static Task<SearchResponseResult> createFootRouteTask(CommonSearchParam param) {
        return new FootSearchTask(param);
    }

    public static Task<SearchResponseResult> createFootRouteWithData() {
        return new FootSearchTaskWithData();
    }

    public static Task<SearchResponseResult> createBikeRouteWithData() {
        return new BikeSearchTaskWithData();
    }

    /**
     * Holds the fields of a SearchError, or fixed values with requestId -1 when the search could
     * not be started at all.
     */
    public static class RouteSearchErrorExecption extends Exception {
        public int requestId;
        public String resultDataType;
        public int resultType;
        public int errorCode;
        public AbstractSearchResult searchResult;

        public RouteSearchErrorExecption(int requestId, int resultType, String resultDataType, int errorCode) {
            this.requestId = requestId;
            this.resultType = resultType;
            this.resultDataType = resultDataType;
            this.errorCode = errorCode;
        }

    }

    public static class RouteSearchNode {
        public String node;
    }

    /**
     * For example, result "abc" prints as SearchResponse{result='abc'}, and a null result prints
     * as result='null'.
     */
    public static class SearchResponse {
        public String result;

        @Override
        public String toString() {
            return "SearchResponse{"
                    + "result='" + result + '\''
                    + '}';
        }
    }

    /**
     * Car search that receives its result by observing SearchResultManager rather than through a
     * callback object.
     */
    static class CarSearchTask implements Task<SearchResponse2>, Observer {

        Tracker<SearchResponse2> tracker = new Tracker<SearchResponse2>();
        private final CarRouteParam routeParam;
        private final int entryType;

        public CarSearchTask(CarRouteParam param, int entry) {
            routeParam = param;
            entryType = entry;
        }

        @Override
        public void execute() {
            tracker.setLoading();
            // The observer is registered before the search starts, so a result published while
            // searchCarRoute is still running still reaches this task.
            SearchResultManager.getInstance().registerObserver(this);
            RouteSearchManager.getInstance().searchCarRoute(routeParam, entryType);
        }

        @Override
        public void cancel() {
            // Only the observer is removed; this method does not stop the search itself.
            SearchResultManager.getInstance().unregisterObserver(this);
        }

        @Override
        public Tracker<SearchResponse2> getTracker() {
            return tracker;
        }

        @Override
        public void update(Observable observable, Object data) {
            NavLogUtils.e("setResultData", " MSG_NAVI_ROUTE_PLAN_RESULT====data: " + data);
            // Message objects are skipped and the task stays registered, so it keeps waiting for a
            // later update with the real result.
            if (data instanceof Message) {
                return;
            }
            // Any other data is cast to SearchResponse2, and a different type throws
            // ClassCastException; a null update passes the cast and is reported as a null success.
            tracker.setSuccess((SearchResponse2) data);
            // Unregistering after the first result keeps later updates from reaching a tracker
            // that has already succeeded.
            SearchResultManager.getInstance().unregisterObserver(this);
        }
    }

    static class BusSearchTask implements Task<SearchResponseResult> {

        private com.baidu.mapframework.searchcontrol.SearchResponse searchResponse;
        private CommonSearchParam searchParam;

        Tracker<SearchResponseResult> tracker = new Tracker<SearchResponseResult>();

        public BusSearchTask(CommonSearchParam param) {
            searchParam = param;
        }

        @Override
        public void execute() {
            tracker.setLoading();
            // The listener is kept in a field so cancel() can hand the same object to
            // SearchControl.cancelRequest.
            searchResponse = new com.baidu.mapframework.searchcontrol.SearchResponse() {
                @Override
                public void onSearchError(SearchError error) {
                    getTracker().setFailed(new RouteSearchErrorExecption(error.getRequestId(), error.getResultType(), error.resultDataType, error.getErrorCode()));
                }

                @Override
                public void onSearchComplete(SearchResponseResult result) {
                    // Before success is reported, SearchResultManager is given the response key
                    // derived from the result's type, so it can pick up this response.
                    SearchResultManager.getInstance().fetchResponse(
                            SearchControl.typeToResultKey(result.getResultType()));
                    getTracker().setSuccess(result);
                }
            };
            BusSearchParam param1 = (BusSearchParam) searchParam;
            int ret = BusRouteSearchManager.getInstance().searchBusRouteByParam(param1, searchResponse);
            // A negative return means the request was never sent and the listener will not fire,
            // so the tracker fails here with requestId -1 and fixed codes.
            if (ret < 0) {
                getTracker().setFailed(new RouteSearchErrorExecption(-1, 14, "OFFLINE", 311001004));
            }
        }

        @Override
        public void cancel() {
            // If execute() was never called, searchResponse is still null and null is what gets
            // passed.
            SearchControl.cancelRequest(searchResponse);
        }

        @Override
        public Tracker<SearchResponseResult> getTracker() {
            return tracker;
        }
    }

    /**
     * 获取公交最新Model数据
     */
    static class BusSearchTaskWithData implements Task<SearchResponseResult> {

        Tracker<SearchResponseResult> tracker = new Tracker<SearchResponseResult>();

        int resultType;

        public BusSearchTaskWithData(int resultType) {
            this.resultType = resultType;
        }

        @Override
        public void execute() {
            // No request is sent; for example, createBusRouteTaskWithDate(5) succeeds at once with
            // an empty result whose resultBussinessType is 5.
            SearchResponseResult result = new SearchResponseResult();
            result.resultBussinessType = resultType;
            getTracker().setSuccess(result);
        }

        @Override
        public void cancel() {
        }

        @Override
        public Tracker<SearchResponseResult> getTracker() {
            return tracker;
        }
    }

    static class BikeSearchTask implements Task<SearchResponseResult> {

        private com.baidu.mapframework.searchcontrol.SearchResponse searchResponse;

        private FootBikeRouteSearchParam request;

        Tracker<SearchResponseResult> tracker = new Tracker<SearchResponseResult>();

        public BikeSearchTask(CommonSearchParam param) {
            // The common parameters are converted into a foot/bike request, which the checks below
            // adjust before the search runs.
            request = FootBikeRouteSearchParam.fromCommonParam(param);
            // A bound whose four corner coordinates are all 0 counts as unset and is replaced by
            // the current map bound; if any one corner is non-zero, the given bound is kept.
            if (request.mMapBound.leftBottomPt.getIntX() == 0 &&
                    request.mMapBound.leftBottomPt.getIntY() == 0 &&
                    request.mMapBound.rightTopPt.getIntX() == 0 &&
                    request.mMapBound.rightTopPt.getIntY() == 0) {
                request.mMapBound = RouteSearchUtils2.getMapBound();
            }
            // logMap is set only when the location is valid, with coordinates cut to int:
            // longitude 12958.7 and latitude 4825.3 give "(12958,4825)".
            if (LocationManager.getInstance().isLocationValid()) {
                request.logMap = new HashMap<>();
                request.logMap.put("loc",
                        "(" + (int) LocationManager.getInstance()
                                .getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).longitude
                                + "," + (int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).latitude
                                + ")");
            }
        }

        @Override
        public void execute() {
            tracker.setLoading();
            // A fresh listener is made on each execute(), so cancel() always targets the most
            // recent request.
            createResponseListener();
            int ret = RouteSearchManager.getInstance().searchBikeRoute(request, searchResponse);
            if (ret < 0) {
                // Same offline failure path as the bus task, with its own fixed error code.
                getTracker().setFailed(new RouteSearchErrorExecption(-1, 14, "OFFLINE", 314000013));
            }
        }

        private void createResponseListener() {
            searchResponse = new com.baidu.mapframework.searchcontrol.SearchResponse() {
                @Override
                public void onSearchError(SearchError error) {
                    getTracker().setFailed(new RouteSearchErrorExecption(error.getRequestId(), error.getResultType(), error.resultDataType, error.getErrorCode()));
                }

                @Override
                public void onSearchComplete(SearchResponseResult result) {
                    getTracker().setSuccess(result);
                }
            };
        }

        @Override
        public void cancel() {
            SearchControl.cancelRequest(searchResponse);
        }

        @Override
        public Tracker<SearchResponseResult> getTracker() {
            return tracker;
        }
    }

    static class FootSearchTask implements Task<SearchResponseResult> {

        private com.baidu.mapframework.searchcontrol.SearchResponse searchResponse;

        private FootBikeRouteSearchParam request;

        Tracker<SearchResponseResult> tracker = new Tracker<SearchResponseResult>();

        public FootSearchTask(CommonSearchParam mParam) {
            // Same bound and location preparation as BikeSearchTask, but the request later goes to
            // searchFootBike.
            request = FootBikeRouteSearchParam.fromCommonParam(mParam);
            if (request.mMapBound.leftBottomPt.getIntX() == 0 &&
                    request.mMapBound.leftBottomPt.getIntY() == 0 &&
                    request.mMapBound.rightTopPt.getIntX() == 0 &&
                    request.mMapBound.rightTopPt.getIntY() == 0) {
                request.mMapBound = RouteSearchUtils2.getMapBound();
            }
            if (LocationManager.getInstance().isLocationValid()) {
                request.logMap = new HashMap<>();
                request.logMap.put("loc",
                        "(" + (int) LocationManager.getInstance()
                                .getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).longitude
                                + "," + (int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).latitude
                                + ")");
            }
        }

        @Override
        public void execute() {
            tracker.setLoading();
            createResponseListener();
            // searchFootBike is the call that sets this task apart from BikeSearchTask, which
            // calls searchBikeRoute instead.
            int ret = RouteSearchManager.getInstance().searchFootBike(request, searchResponse);
            if (ret < 0) {
                // Result type 31 matches the one that FootSearchTaskWithData writes into its
                // result.
                getTracker().setFailed(new RouteSearchErrorExecption(-1, 31, "OFFLINE", 313000013));
            }
        }

        private void createResponseListener() {
            searchResponse = new com.baidu.mapframework.searchcontrol.SearchResponse() {
                @Override
                public void onSearchError(SearchError error) {
                    getTracker().setFailed(new RouteSearchErrorExecption(error.getRequestId(), error.getResultType(), error.resultDataType, error.getErrorCode()));
                }

                @Override
                public void onSearchComplete(SearchResponseResult result) {
                    getTracker().setSuccess(result);
                }
            };
        }

        @Override
        public void cancel() {
            SearchControl.cancelRequest(searchResponse);
        }

        @Override
        public Tracker<SearchResponseResult> getTracker() {
            return tracker;
        }
    }

    /**
     * 获取步行搜索最新Model数据
     */
    static class FootSearchTaskWithData implements Task<SearchResponseResult> {

        Tracker<SearchResponseResult> tracker = new Tracker<SearchResponseResult>();

        @Override
        public void execute() {
            SearchResponseResult result = new SearchResponseResult();
            // Completes at once with an empty result tagged 31, the same type this file uses for
            // the foot-search offline failure.
            result.resultBussinessType = 31;
            getTracker().setSuccess(result);
        }

        @Override
        public void cancel() {
        }

        @Override
        public Tracker<SearchResponseResult> getTracker() {
            return tracker;
        }
    }

    /**
     * 获取骑行最新Model数据
     */
    static class BikeSearchTaskWithData implements Task<SearchResponseResult> {

        Tracker<SearchResponseResult> tracker = new Tracker<SearchResponseResult>();

        @Override
        public void execute() {
            SearchResponseResult result = new SearchResponseResult();
            // Completes at once with an empty result; no request is sent, so cancel() has nothing
            // to undo.
            result.resultBussinessType = 926;
            getTracker().setSuccess(result);
        }

        @Override
        public void cancel() {
        }

        @Override
        public Tracker<SearchResponseResult> getTracker() {
            return tracker;
        }
    }


    /**
     * 获取人车最新Model数据
     */
    static class CarSearchTaskWithData implements Task<SearchResponse2> {

        Tracker<SearchResponse2> tracker = new Tracker<SearchResponse2>();

        @Override
        public void execute() {
            // 这里不作真正的请求，而是从底层拿数据
            if (CarRouteState.getInstance().showCarPreference) {
                String searchResponse = (String) SearchResolver.getInstance().querySearchResult(
                        18, 0);
                RouteSearchManager.getInstance().handleSearchResult(searchResponse, 18, false, new CommonSearchParam());
            }
            // Success is reported in both branches, even when no car data is held.
            getTracker().setSuccess(SearchResultManager.getInstance().createResponse(18));
        }

        @Override
        public void cancel() {

        }

        @Override
        public Tracker<SearchResponse2> getTracker() {
            return tracker;
        }
    }

    /**
     * 以观察者方式回调人车结果，与CarSearchTaskWithData不同
     */
    static class CarSearchTaskRefresh implements Task<SearchResponse2>, Observer {

        Tracker<SearchResponse2> tracker = new Tracker<SearchResponse2>();

        public CarSearchTaskRefresh() {
        }

        @Override
        public void execute() {
            // Unlike CarSearchTask, this task never calls setLoading; the observer is registered
            // before launchNavigation so a result produced during that call is not missed.
            SearchResultManager.getInstance().registerObserver(this);
            RouteSearchManager.getInstance().launchNavigation();
        }

        @Override
        public void cancel() {
            // Removes only the observer; this method does not stop whatever launchNavigation
            // started.
            SearchResultManager.getInstance().unregisterObserver(this);
        }

        @Override
        public Tracker<SearchResponse2> getTracker() {
            return tracker;
        }

        @Override
        public void update(Observable observable, Object data) {

            // As in CarSearchTask, Message updates are ignored and the task stays registered until
            // non-Message data arrives, which is then cast to SearchResponse2.
            if (data instanceof Message) {
                return;
            }
            tracker.setSuccess((SearchResponse2) data);
            // Unregistering after the first result keeps later updates from reaching a tracker
            // that has already succeeded.
            SearchResultManager.getInstance().unregisterObserver(this);
        }
    }
}
