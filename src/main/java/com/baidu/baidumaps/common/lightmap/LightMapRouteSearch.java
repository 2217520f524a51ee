/*
 * Runs one route search for a light map view, car or bus, and turns the result into a
 * LightMapState for a single registered RouteSearchCallback. searchRoute and searchRouteLocal
 * store the parameters and view height in shared fields, start the search, register as an Observer
 * of SearchResultManager and arm an 8-second Timer that reports RESULT_TIMEOUT. A result can
 * arrive through the SearchResponse handler or through update, and a successful one is handled on
 * an AsyncTask. Bus results take their camera from the cached bus route bound; other results are
 * parsed and split into car routes, and up to three render strings are delivered with a camera
 * state and an optional traffic level. Because the instance is a singleton with shared fields, a
 * new search overwrites the previous search's parameters and timer.
 */
package com.baidu.baidumaps.common.lightmap;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.search.ResultDataCache;
import com.baidu.baidumaps.route.search.SearchResponse2;
import com.baidu.baidumaps.route.search.SearchResultManager;
import com.baidu.baidumaps.route.util.RouteBoundUtil;
import com.baidu.entity.pb.Cars;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.provider.MultiCarRouteProvider;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.newsearch.util.CarRoutesSplitter;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * ********************************************************************
 * LightMap 发起的路线规划
 * ********************************************************************
 */
public class LightMapRouteSearch implements Observer {
    /**
     * Levels returned by calcTrafficLevel, from lightest to heaviest; sendCarRoutes passes 0
     * instead when traffic is not calculated.
     */
    public final static int TRAFFIC_FREE = 1;
    public final static int TRAFFIC_SLOW = 2;
    public final static int TRAFFIC_JAM = 3;
    public final static int TRAFFIC_CLOSED = 4;

    /**
     * Parameters of the latest search; handleResult hands them back to RouteSearchManager for bus
     * results.
     */
    private RouteSearchParam searchParam;

    /**
     * Height of the view that shows the light map; computeMapStatus subtracts it from the usable
     * screen height.
     */
    private int viewHeight;

    /**
     * Timer of the pending search; each new search cancels the previous one, and update cancels it
     * once a result arrives.
     */
    private Timer timeoutTimer;

    /**
     * Only the three-argument searchRoute sets this; searchRouteLocal leaves whatever value the
     * last car search set.
     */
    private boolean calculateTraffic;

    /**
     * Single receiver of results; setCallBack replaces any earlier callback.
     */
    private RouteSearchCallback callBack;

    /**
     * Fractions of the final vertical correction in computeMapStatus that are applied to the top
     * and bottom edges of the bound.
     */
    private static final double TOP_RATIO = 0.62;
    private static final double BOTTOM_RATIO = 0.67;

    private static final int ROUTE_LIMIT = 10;

    /**
     * Delay after which a pending search reports RESULT_TIMEOUT.
     */
    private static final int SEARCH_TIMEOUT_MS = 8000;

    /**
     * Codes passed to RouteSearchCallback.onFailure.
     */
    public static int RESULT_FAILED = 1;
    public static int RESULT_TIMEOUT = 2;

    public static int RESULT_NONE = 0;
    public static int RESULT_SUCCESS = 1;

    /**
     * Holder idiom: INSTANCE is created when this nested class is first initialized, which happens
     * on the first getInstance call, and class initialization runs only once.
     */
    private static final class SingletonHolder {
        static final LightMapRouteSearch INSTANCE = new LightMapRouteSearch();
    }

    private LightMapRouteSearch() {
    }

    public static LightMapRouteSearch getInstance() {
        return LightMapRouteSearch.SingletonHolder.INSTANCE;
    }

    public void setCallBack(RouteSearchCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * Clears only when the given callback is the current one, so an owner that was already
     * replaced cannot remove a newer callback.
     */
    public void clearCallBack(RouteSearchCallback callBack) {
        if (this.callBack == callBack) {
            this.callBack = null;
        }
    }

    /** Same as setCallBack: the one callback that gets the next result. */
    public void addCallback(RouteSearchCallback callBack) {
        setCallBack(callBack);
    }

    /** Same as clearCallBack. */
    public void removeCallback(RouteSearchCallback callBack) {
        clearCallBack(callBack);
    }

    public void searchRoute(RouteSearchParam searchParam, int viewHeight) {
        searchRoute(searchParam, viewHeight, false);
    }

    public void searchRoute(RouteSearchParam searchParam, int viewHeight,
                            boolean caculateTraffic) {
        // Registers before starting the search so that update can see the result; the fields are
        // set before routeSearch because both response paths read them.
        SearchResultManager.getInstance().registerObserver(this);
        this.searchParam = searchParam;
        this.viewHeight = viewHeight;
        this.calculateTraffic = caculateTraffic;
        RouteSearchManager.getInstance().routeSearch(this.searchParam, 1,
                searchResponse, 30);

        // Cancelling the previous timer stops an older search's timeout from firing against this
        // one.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        // The task captures this local Timer, so it cancels its own thread even after timeoutTimer
        // has been replaced by a later search.
        final Timer timer = new Timer();
        timeoutTimer = timer;
        timeoutTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // On timeout the Timer thread is stopped, observation ends and RESULT_TIMEOUT is
                // reported, and this report runs on the Timer's background thread.
                timer.cancel();
                SearchResultManager.getInstance().unregisterObserver(LightMapRouteSearch.this);
                if (callBack != null) {
                    callBack.onFailure(RESULT_TIMEOUT);
                }
            }
        }, SEARCH_TIMEOUT_MS);
    }

    // 获取公交路线
    public void searchRouteLocal(RouteSearchParam searchParam,
                                 int viewHeight) {
        // Same flow as searchRoute, but the bus search goes through the route.search
        // RouteSearchManager.
        SearchResultManager.getInstance().registerObserver(this);
        this.searchParam = searchParam;
        this.viewHeight = viewHeight;
        com.baidu.baidumaps.route.search.RouteSearchManager.getInstance().searchBusRouteByRouteParam(searchParam, searchResponse);
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        final Timer timer = new Timer();
        timeoutTimer = timer;
        timeoutTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                timer.cancel();
                SearchResultManager.getInstance().unregisterObserver(LightMapRouteSearch.this);
                if (callBack != null) {
                    callBack.onFailure(RESULT_TIMEOUT);
                }
            }
        }, SEARCH_TIMEOUT_MS);
    }

    /**
     * 搜索结果处理
     */
    private SearchResponse searchResponse = new SearchResponse() {
        @Override
        public void onSearchComplete(SearchResponseResult response) {
            // The response's result type is mapped to a key that fetches the stored
            // SearchResponse2; the progress dialog is dismissed before either branch so it closes
            // on success and on failure.
            if (callBack != null) {
                int nResultType = SearchControl
                        .typeToResultKey(response.getResultType());

                SearchResponse2 data = SearchResultManager
                        .getInstance().fetchResponse(nResultType);

                MProgressDialog.dismiss();
                if (data.success) {
                    fetchResultAsync(data.resultType);
                } else {
                    callBack.onFailure(RESULT_FAILED);
                }
            }
        }

        @Override
        public void onSearchError(SearchError error) {
            // Search errors are reported as RESULT_FAILED.
            if (callBack != null) {
                callBack.onFailure(RESULT_FAILED);
            }
        }

    };

    /**
     * Background step runs handleResult with the result type and returns null, so no completion
     * step follows, and callback calls made from handleResult run on the AsyncTask's worker
     * thread.
     */
    class RouteResultTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {

            return runSearchResult((Integer[]) objects);
        }

        protected Boolean runSearchResult(Integer... params) {

            // The single result type that fetchResultAsync packs into the array.
            int newResultType = params[0];

            handleResult(newResultType);
            return null;
        }
    }

    private void fetchResultAsync(int resultType) {
        // An Integer array is passed because doInBackground casts its Object array argument to
        // Integer[].
        new RouteResultTask().execute(new Integer[]{resultType});
    }

    private void handleResult(int result) {
        if (callBack != null) {
            // Type 10 takes the bus branch; every other type is parsed as a car result.
            if (result == 10) {
                // 公交结果
                RouteSearchManager.getInstance().setLegacySearchParam(
                        searchParam);
                LightMapState bean = new LightMapState();

                bean.setBusData("com.baidu.entity.pb.Bus");

                // The camera is fitted to the bound of the first bus route, index 0, in the cached
                // bus result.
                MapBound bound = RouteBoundUtil.getBusRouteBound(
                        ResultDataCache.getInstance().busResult, 0);
                bean.setMapStatus(computeMapStatus(bound));

                callBack.onSuccess(bean);
            } else {
                // The result at index 0 is fetched as JSON and parsed by RouteSearchManager, which
                // fills in the car data that sendCarRoutes reads next.
                String json = (String) SearchResolver.getInstance()
                        .querySearchResult(result, 0);
                CommonSearchParam param = new CommonSearchParam();
                RouteSearchManager.getInstance().handleSearchResult(json,
                        result, true, param);
                sendCarRoutes();
            }
        }
    }

    private void sendCarRoutes() {
        if (callBack != null) {
            // The bound comes from the focused car route and is taken before the routes are split.
            MapBound bound = RouteBoundUtil.getCarsRouteBound(RouteSearchManager.getInstance()
                    .getCarFocus());

            MapStatus mMapStatus = computeMapStatus(bound);
            MultiCarRouteProvider mCarProvider = new MultiCarRouteProvider(null);
            int trafficLevelCode = 0;
            // Exceptions in splitting, provider updates or traffic calculation are absorbed; a
            // null Cars from getCars makes calcTrafficLevel throw, so the level stays 0 and the
            // render-data check below decides the outcome.
            try {
                CarRoutesSplitter splitter = new CarRoutesSplitter();
                RouteSearchManager.getInstance().carList = splitter
                        .splitRoutes(RouteSearchManager.getInstance().carsResult);
                // 交通信息
                Cars cars = getCars();

                mCarProvider.updateRoutes(cars,
                        RouteSearchManager.getInstance().carList);

                mCarProvider.updateRoadTypes(splitter.getRouteTypeList());

                if (calculateTraffic) {
                    trafficLevelCode = calcTrafficLevel(cars);
                }

            } catch (Exception e) {
            }
            // Route 0 gets the focus and sections are disabled before render data is read.
            mCarProvider.setFocus(0);
            mCarProvider.disableSection();

            List<String> mRouteData = new ArrayList<String>();
            // Render data is requested for indices 0 to 2 and empty strings are skipped, so at
            // most three routes are delivered and none at all means RESULT_FAILED.
            for (int i = 0; i < 3; ++i) {
                String data = mCarProvider.getRenderData(i);
                if (!TextUtils.isEmpty(data)) {
                    mRouteData.add(data);
                }
            }
            if (!mRouteData.isEmpty()) {
                callBack.onSuccess(new LightMapState(trafficLevelCode,
                        mMapStatus, mRouteData));
            } else {
                callBack.onFailure(RESULT_FAILED);
            }

        }

    }

    private Cars getCars() {
        // Looks up the parsed Cars message cached under the carJson key; returns null when there
        // is no entry.
        ResultCache.Item item = ResultCache.getInstance().get(
                RouteSearchManager.getInstance().carJson);

        if (item != null) {
            return (Cars) item.messageLite;
        }

        return null;
    }

    public MapStatus computeMapStatus(MapBound bound) {
        // 计算手机底边离地图下边距离
        int topAndBottomHeight = DisplayUtil.getUsableHeight(AppContextHolder.getContext())
                - viewHeight;

        int width = SysOSAPIv2.getInstance().getScreenWidth();
        int height = SysOSAPIv2.getInstance().getScreenHeight();

        MapStatus mapSt = MapViewFactory.getInstance().getCachedMapView().getMapStatus();
        // With no bound, the cached map view's current status is returned unchanged.
        if (bound == null) {
            mapSt = MapViewFactory.getInstance().getCachedMapView().getMapStatus();
        } else {

            // These spans are taken before padding, and the ratio branch below uses the unpadded
            // values.
            double xLength = bound.rightTopPt.getDoubleX()
                    - bound.leftBottomPt.getDoubleX();
            double yLength = bound.rightTopPt.getDoubleY()
                    - bound.leftBottomPt.getDoubleY();

            // Pads the bound by a tenth of each span on every side, so a span of 1000 becomes
            // 1200. The caller's MapBound is modified in place.
            bound.rightTopPt.setDoubleX(bound.rightTopPt.getDoubleX() + xLength / 10);
            bound.rightTopPt.setDoubleY(bound.rightTopPt.getDoubleY() + yLength / 10);
            bound.leftBottomPt.setDoubleX(bound.leftBottomPt.getDoubleX() - xLength / 10);
            bound.leftBottomPt.setDoubleY(bound.leftBottomPt.getDoubleY() - yLength / 10);

            // Height-to-width ratio of the map area left above the view, for example (1920 - 1320)
            // / 1080 ≈ 0.556.
            double ratio = (double) (height - topAndBottomHeight)
                    / (double) width;
            // For a wide route, the y edges are widened. With xLength 1000 and yLength 400 (0.4 ≤
            // 0.556), newXLength is 556 and the offset is 156, so each y edge moves by 78.
            // Otherwise, the x edges are widened by yLength / ratio - xLength.
            if (yLength / xLength <= ratio) {
                double newXLength = xLength * ratio;
                double offset = newXLength - yLength;

                bound.leftBottomPt.setDoubleY(bound.leftBottomPt.getDoubleY() - offset / 2);
                bound.rightTopPt.setDoubleY(bound.rightTopPt.getDoubleY() + offset / 2);
            } else {
                double newYLength = yLength / ratio;
                double offset = newYLength - xLength;
                bound.leftBottomPt.setDoubleX(bound.leftBottomPt.getDoubleX() - offset / 2);
                bound.rightTopPt.setDoubleX(bound.rightTopPt.getDoubleX() + offset / 2);
            }

            // newXLengthF is the height that the x span would need at the full screen's
            // width-to-height ratio (for example 1200 / 0.5625 ≈ 2133). Because the subtraction
            // takes bottom minus top, offsetF adds the current y span to it.
            double ratioF = (double) width / (double) height;
            double newXLengthF = (bound.rightTopPt.getDoubleX() - bound.leftBottomPt.getDoubleX()) / ratioF;
            double offsetF = newXLengthF - (bound.leftBottomPt.getDoubleY() - bound.rightTopPt.getDoubleY());
            bound.leftBottomPt.setDoubleY(bound.leftBottomPt.getDoubleY() + offsetF * BOTTOM_RATIO);
            bound.rightTopPt.setDoubleY(bound.rightTopPt.getDoubleY() - offsetF * TOP_RATIO);

            // The zoom level comes from the map view for the adjusted bound. The centre is the
            // integer mean of the edges, and rotation, overlooking and animation are reset to 0.
            float level = MapViewFactory.getInstance().getCachedMapView()
                    .getZoomToBoundF(bound);

            mapSt.centerPtX = (bound.leftBottomPt.getIntX() + bound.rightTopPt
                    .getIntX()) / 2;
            mapSt.centerPtY = (bound.leftBottomPt.getIntY() + bound.rightTopPt
                    .getIntY()) / 2;
            mapSt.level = level;

            mapSt.rotation = 0;
            mapSt.overlooking = 0;
            mapSt.hasAnimation = 0;
        }

        return mapSt;
    }

    /**
     * Only the first route is measured, over the steps from s to s + n - 1 of each leg's stepi.
     * Each step's status list gives segment end counts and status codes. If there are no routes,
     * dis is 0 and both ratios are NaN, so every comparison fails and TRAFFIC_FREE is returned.
     */
    public static int calcTrafficLevel(Cars cars) {

        int result = 2;
        double dis = 0;
        double slowDis = 0;
        double jamDis = 0;
        if (cars.getContent().getRoutesCount() > 0) {
            Cars.Content.Routes route = cars.getContent().getRoutes(0);
            for (Cars.Content.Routes.Legs leg : route.getLegsList()) {
                for (Cars.Content.Routes.Legs.Stepis stepi : leg.getStepisList()) {
                    for (int x = stepi.getS(); x < stepi.getN() + stepi.getS(); x++) {
                        Cars.Content.Steps step = cars.getContent().getSteps(x);
                        Cars.Content.Stepts statusList = cars.getContent().getStepts(x);
                        int count = 0;

                        for (int y = 0; y < statusList.getEndCount(); y++) {
                            double oneStepDis = 0;
                            int end = statusList.getEnd(y);
                            int status = statusList.getStatus(y);
                            // The loop rewrites spath entries as running sums of the previous
                            // pair, which changes the Cars message in place. It then adds the
                            // distance from AppTools.getDistanceByMc between consecutive points to
                            // the segment total.
                            for (int z = count + 1; z < count + end - 1; z++) {
                                step.setSpath(z * 2 + 5, step.getSpath(z * 2 + 3) + step.getSpath(z * 2 + 5));
                                step.setSpath(z * 2 + 6, step.getSpath(z * 2 + 4) + step.getSpath(z * 2 + 6));

                                Point p1 = new Point(step.getSpath(z * 2 + 3), step.getSpath(z * 2 + 4));
                                Point p2 = new Point(step.getSpath(z * 2 + 5), step.getSpath(z * 2 + 6));
                                oneStepDis += AppTools.getDistanceByMc(p1, p2);

                            }
                            count += end;
                            dis += oneStepDis;
                            // Status above 1 counts as slow and status above 2 also counts as jam,
                            // so jam distance is always included in slow distance.
                            if (status > 1) {
                                slowDis += oneStepDis;
                            }
                            if (status > 2) {
                                jamDis += oneStepDis;
                            }
                        }
                    }
                }
            }

        }
        double slowRatio = slowDis / dis;
        double jamRatio = jamDis / dis;
        // Checked from heaviest to lightest. For example, dis 10000 with jamDis 1500 gives
        // jamRatio 0.15: neither 3000 nor 0.2 is exceeded, but 1500 > 200, so the result is
        // TRAFFIC_JAM.
        if (jamDis > 3000 || jamRatio > 0.2) {
            result = TRAFFIC_CLOSED;
        } else if (jamDis > 200 || jamRatio > 0.1) {
            result = TRAFFIC_JAM;
        } else if (slowDis > 200 || slowRatio > 0.2) {
            result = TRAFFIC_SLOW;
        } else {
            result = TRAFFIC_FREE;
        }

        return result;
    }

    /**
     * onSuccess receives the built state, and onFailure receives RESULT_FAILED or RESULT_TIMEOUT.
     * Either may be called from a background thread.
     */
    public static interface RouteSearchCallback {
        public void onSuccess(LightMapState result);

        public void onFailure(int result);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only a SearchResponse2 notification counts. It stops the timeout and observation before
        // reaching the same success and failure handling as onSearchComplete.
        if (data instanceof SearchResponse2) {
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }
            SearchResultManager.getInstance().unregisterObserver(this);
            if (callBack != null) {
                SearchResponse2 response = (SearchResponse2) data;
                if (response.success) {
                    fetchResultAsync(response.resultType);
                } else {
                    callBack.onFailure(RESULT_FAILED);
                }
            }
        }
    }

}
