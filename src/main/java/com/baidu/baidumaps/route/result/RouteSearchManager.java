/*
 * Holds the shared state of route searches and turns each kind of route request into a call on the
 * search-layer route manager or the navigation planner, then folds the answers back into its own
 * fields. One lazily created instance carries the last parameters, the parsed results (address and
 * city lists, car, walk and bike plans, indoor and Mrtl results), the error code and the list data
 * that screens read back. Car searches either go out as a JSON search-engine request whose
 * callback sorts the returned protobuf messages, or become RouteNode objects for the planner,
 * whose messages reach RouteResultManager through a main-thread handler. Afterwards
 * handleSearchResult reads the parsed results by type and writes the resolved names, points and
 * cities back into the caller's parameter.
 */
package com.baidu.baidumaps.route.result;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.route.bus.manager.BusRouteManager;
import com.baidu.baidumaps.route.car.card.CarResultCard;
import com.baidu.baidumaps.route.car.result.CarRouteParam;
import com.baidu.baidumaps.route.footbike.param.FootBikeRouteSearchParam;
import com.baidu.baidumaps.route.bussearch.BusSearchParam;
import com.baidu.baidumaps.route.util.CarPlateManager;
import com.baidu.baidumaps.route.util.CarRouteUtil;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.WalkRouteUtil;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.model.NavGeoPoint;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.entity.pb.Car;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.IndoorNavi;
import com.baidu.entity.pb.Mrtl;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.entity.pb.TrafficPois;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.location.LocationChangeListener.CoordType;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.location.LocationManager.LocData;
import com.baidu.mapframework.provider.search.controller.RealTimeBusSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RouteSearchUtils;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.ComplexPt;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeInfo;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByCarStrategy;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByMCarSearchParams;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.newsearch.result.ProtobufResult;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.search.CityListResult;
import com.baidu.platform.comapi.search.ResultHelper;
import com.baidu.platform.comapi.search.ShareUrlResult;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.search.convert.PoiPBConverter;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.searchengine.SearchEngine;
import com.baidu.searchengine.SearchEngineException;
import com.google.protobuf.micro.MessageMicro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteSearchManager {

    public static final int INVALID = -1;

    private static final int MAX_RETRY = 99;

    public static final int MODE_NORMAL = 0;
    public static final int MODE_ALTERNATE = 1;

    private List<ComplexPt> paths;

    /**
     * Created by getInstance and dropped by reset; after reset the next getInstance builds a fresh
     * manager whose constructor supplies a new empty RouteSearchParam, while every other field
     * starts again from its declared default.
     */
    private static RouteSearchManager instance = null;

    private int resultFlag = 0;
    @Deprecated
    private RouteSearchParam searchParam = null;
    @Deprecated
    private RouteSearchParam legacySearchParam = new RouteSearchParam();

    private BusSearchParam cachedParam = new BusSearchParam();

    /**
     * Set true just before sendRouteRequest hands over its JSON request, and set back to false in
     * either callback or when the hand-over throws; setSearchFlag lets other code change it as
     * well.
     */
    private boolean searching;

    // susv结果
    public SusvrResponse susvrResponse = null;

    /**
     * Results kept for the screens: addrListResult is set by handleAddrListResult, while
     * cityListResult and shareUrlResult are set by types 2 and 7 of handleSearchResult and go back
     * to null when their string fails to parse.
     */
    public AddrListResult addrListResult = null;
    public CityListResult cityListResult = null;
    public String sugText = null;

    public Mrtl mrtlResult = null;

    public WalkPlan walkPlan = null;

    public List<Car> carList = null;
    /**
     * The current car plan. applyCarsResult either replaces it or patches its steps and traffics
     * in place, and handleLongDistanceResult swaps its long-distance entries.
     */
    public Cars carsResult = null;
    public IndoorNavi indoorNavi = null;
    public String carJson = null;
    public String walkJson = null;
    public String bikeJson = null;
    public String busJson = null;
    public ShareUrlResult shareUrlResult = null;
    public int defaultMode = 4;

    /**
     * When true, handleWalkPlanResult and handleWalkPlanFallbackResult leave the end node's uid,
     * keyword and point as the caller set them instead of taking them from the returned plan; the
     * start node is still rewritten.
     */
    private boolean fromFlag = false;
    private PoiResult poiResult = null;

    // using for most of result error message
    public int errorCode = 0;

    public boolean resetFlag = false;
    /**
     * Raised when a search used the stored plate or the route strategy carries bit 0x20;
     * applyCarsResult and the point-navigation methods recompute it from that bit each time they
     * run.
     */
    public boolean carPlateFlag = false;

    public boolean enabled = true;

    /**
     * Selected transit detail item, where -1 means none; doBusSearch puts it back to -1 on every
     * new bus search so a selection from the previous result does not apply to the new one.
     */
    private int busIndex = -1;
    private int segmentIndex = 0;

    /**
     * Handed to searchMapPoi by searchByKeyword.
     */
    private int carFocus = 0;

    /**
     * Only 0 and 1 are written in this class: 0 by searchRouteWithCities, and 1 once
     * startNavigation or launchNavigation has registered the handler.
     */
    public int navState = 0;

    /**
     * One visibility flag per segment, three in all; hideSegment clears one, resetVisibleFlags
     * swaps in a new all-true array, and applyCarsResult calls that reset on every car answer.
     */
    public boolean[] visibleFlags = {true, true, true};

    public long startTime = 0;
    public long lastTime = 0;
    public long endTime = 0;

    /**
     * The title, segment, child, line-name and station-name lists are filled by their setters
     * through clear and addAll, so the list object a getter returned earlier stays the one in use
     * and shows the new contents.
     */
    private ArrayList<HashMap<String, Object>> titleList = new ArrayList<>();
    private ArrayList<ArrayList<HashMap<String, Object>>> segmentInfoList =
            new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<HashMap<String, Object>>>> childList =
            new ArrayList<>();

    private ArrayList<ArrayList<HashMap<String, Object>>>
            busCrossCitySegmentInfoList = new ArrayList<>();

    private List<HashMap<String, Object>> searchFollowList =
            new ArrayList<>();

    private ArrayList<String[]> lineNameList = new ArrayList<>();
    private ArrayList<String[]> stationNameList = new ArrayList<>();

    public ArrayList<HashMap<String, Object>> getTitleList() {
        return titleList;
    }

    public ArrayList<ArrayList<HashMap<String, Object>>> getSegmentInfoList() {
        return segmentInfoList;
    }

    public ArrayList<String[]> getLineNameList() {
        return lineNameList;
    }

    public ArrayList<String[]> getStationNameList() {
        return stationNameList;
    }

    public int getCarFocus() {
        return carFocus;
    }

    public void setCarFocus(int carFocus) {
        this.carFocus = carFocus;
    }

    public ArrayList<ArrayList<HashMap<String, Object>>>
    getBusCrossCitySegmentInfoList() {
        return busCrossCitySegmentInfoList;
    }

    /**
     * Unlike the other list setters, this one swaps the reference: the old list is cleared first,
     * so a reference taken earlier from the getter becomes empty, and the field then holds the
     * caller's own list object rather than a copy.
     */
    public void setBusCrossCitySegmentInfoList(
            ArrayList<ArrayList<HashMap<String, Object>>>
                    busCrossCitySegmentInfolListItems) {
        busCrossCitySegmentInfoList.clear();
        busCrossCitySegmentInfoList = busCrossCitySegmentInfolListItems;
    }

    public int getBusIndex() {
        return busIndex;
    }

    public void setBusIndex(int busIndex) {
        this.busIndex = busIndex;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    @Deprecated
    public RouteSearchParam getLegacySearchParam() {
        return legacySearchParam;
    }

    /**
     * Keeps the same held RouteSearchParam object: it is wiped with reInit and then filled by copy
     * from the argument, so a reference obtained earlier from getLegacySearchParam sees the new
     * values.
     */
    @Deprecated
    public void setLegacySearchParam(RouteSearchParam legacySearchParam) {
        this.legacySearchParam.reInit();
        this.legacySearchParam.copy(legacySearchParam);
    }

    public void setPoiResult(PoiResult poiResult) {
        this.poiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return this.poiResult;
    }

    public List<ComplexPt> getPaths() {
        return paths;
    }

    public void setPaths(List<ComplexPt> paths) {
        this.paths = paths;
    }

    public boolean getFromFlag() {
        return fromFlag;
    }

    public void setFromFlag(boolean fromFlag) {
        this.fromFlag = fromFlag;
    }

    /**
     * Synchronized like the child and segment setters, so two of these setters on the same manager
     * do not interleave their clear and addAll; the getters are not synchronized and hand out the
     * live list.
     */
    public synchronized void setTitleList(ArrayList<HashMap<String, Object>> titleList) {
        this.titleList.clear();
        this.titleList.addAll(titleList);
    }

    public ArrayList<ArrayList<ArrayList<HashMap<String, Object>>>>
    getChildList() {
        return childList;
    }

    public synchronized void setChildList(ArrayList<ArrayList<ArrayList<HashMap<String, Object>>>>
                                                  childList) {
        this.childList.clear();
        this.childList.addAll(childList);
    }

    public synchronized void setSegmentInfoList(ArrayList<ArrayList<HashMap<String, Object>>> segmentInfoList) {
        this.segmentInfoList.clear();
        this.segmentInfoList.addAll(segmentInfoList);
    }

    public List<HashMap<String, Object>> getSearchFollowList() {
        return searchFollowList;
    }

    /**
     * Copies into the held list. The isEmpty check only skips clearing a list that is already
     * empty, so the outcome is the same as clear followed by addAll; a null argument makes addAll
     * throw NullPointerException.
     */
    public void setSearchFollowList(List<HashMap<String, Object>> searchFollowList) {
        if (!this.searchFollowList.isEmpty()) {
            this.searchFollowList.clear();
        }

        this.searchFollowList.addAll(searchFollowList);
    }

    public void clearSearchFollowList() {
        if (!this.searchFollowList.isEmpty()) {
            this.searchFollowList.clear();
        }
    }

    public void setLineNameList(ArrayList<String[]> lineNameList) {
        this.lineNameList.clear();
        this.lineNameList.addAll(lineNameList);
    }

    public void setStationNameList(ArrayList<String[]> stationNameList) {
        this.stationNameList.clear();
        this.stationNameList.addAll(stationNameList);
    }

    private Point currPos;

    public Point getCurrPos() {
        return currPos;
    }

    public void setCurrPos(Point currPos) {
        this.currPos = currPos;
    }

    private int remindBusIndex = -1;

    public int getRemindBusIndex() {
        return remindBusIndex;
    }

    public void setRemindBusIndex(int remindBusIndex) {
        this.remindBusIndex = remindBusIndex;
    }

    /**
     * Creates the manager on the first call and returns that same object on every later call until
     * reset sets the field back to null.
     */
    public static RouteSearchManager getInstance() {
        if (null == instance) {
            instance = new RouteSearchManager();
        }
        return instance;
    }

    /**
     * Clears the search parameter, suggestion, address, city, car list, car and walk strings,
     * share result, error code and reset flag on the current object, then drops the singleton so
     * the next getInstance starts over; code still holding the old object keeps the fields not
     * listed here, such as the lists and carsResult.
     */
    public static void reset() {
        if (instance != null) {
            instance.searchParam = null;
            instance.susvrResponse = null;
            instance.resultFlag = 0;
            instance.addrListResult = null;
            instance.cityListResult = null;
            instance.carList = null;
            instance.carJson = null;
            instance.walkJson = null;
            instance.shareUrlResult = null;
            instance.errorCode = 0;
            instance.resetFlag = false;
            instance = null;
        }
    }

    /**
     * Private so instances come only from getInstance; searchParam is declared null, so every new
     * manager begins with an empty RouteSearchParam.
     */
    private RouteSearchManager() {
        if (null == searchParam) {
            searchParam = new RouteSearchParam();
        }
    }

    @Deprecated
    public RouteSearchParam getSearchParam() {
        return searchParam;
    }

    /**
     * Stores the route parameter in the deprecated field and then runs the transit search, which
     * takes its own parameter from BusRouteManager, not from this argument.
     */
    public int startSearch(RouteSearchParam searchParam, SearchResponse
            searchResponse) {
        this.searchParam = searchParam;
        return doBusSearch(searchResponse);
    }

    /**
     * The transit parameter is registered with BusRouteManager first because doBusSearch reads it
     * back from there.
     */
    public int startBusSearch(BusSearchParam param, SearchResponse searchResponse) {
        BusRouteManager.getInstance().setSearchParam(param);
        return doBusSearch(searchResponse);
    }

    /**
     * Returns 0 without sending when BusRouteManager holds no parameter; otherwise it fills the
     * missing map bound, the location and the intercity keys into param.extras and returns the
     * request id. errorCode is cleared up front so a failure from an earlier search does not show
     * against this one.
     */
    private int doBusSearch(SearchResponse searchResponse) {
        int requestId = 0;
        errorCode = 0;
        BusSearchParam param = BusRouteManager.getInstance().getSearchParam();

        if (param != null) {
            // A map bound whose four corner coordinates are all zero counts as unset and is
            // replaced by the current map bound; a bound with only some zero coordinates is kept
            // as given. The same check appears in each search method below.
            if (param.mMapBound.leftBottomPt.getIntX() == 0
                    && param.mMapBound.leftBottomPt.getIntY() == 0
                    && param.mMapBound.rightTopPt.getIntX() == 0
                    && param.mMapBound.rightTopPt.getIntY() == 0) {
                param.mMapBound = RouteSearchUtils2.getMapBound();
            }

            // loc is added only with a valid fix, as "(x,y)" from the BD09 location with each
            // coordinate cast to int, so fractions are cut off: 12.9 and 3.4 give "(12,3)".
            // Without a fix, any loc already in the extras stays.
            if (LocationManager.getInstance().isLocationValid()) {
                param.extras.put("loc", "(" + (int) LocationManager.getInstance()
                        .getCurLocation(CoordType.CoordType_BD09).longitude + "," + (int) LocationManager
                        .getInstance().getCurLocation(CoordType.CoordType_BD09).latitude + ")");
            }
            // 重新搜索后公交导航详情项复位
            busIndex = -1;
            // The end name goes under start_times, with null turned into an empty string so the
            // map never receives a null value.
            param.extras.put("start_times",
                    param.endName == null ? "" : param.endName);
            // The ic_start group is sent only for routeType 2 with a non-empty extraInfo. In every
            // other case the five keys are removed, because the extras map belongs to the
            // parameter held by BusRouteManager and would otherwise carry values from an earlier
            // search into this one.
            if (!TextUtils.isEmpty(param.extraInfo)
                    && 2 == param.routeType) {
                param.extras.put("ic_start", param.extraInfo);
                param.extras.put("s_area", "0");
                param.extras.put("e_area", "0");
                param.extras.put("type", "1");
            } else {
                param.extras.remove("ic_start");
                param.extras.remove("ic_end");
                param.extras.remove("s_area");
                param.extras.remove("e_area");
                param.extras.remove("type");
            }
            // The request and its id come from the search-layer RouteSearchManager of the same
            // simple name, reached by its full package name; 0 stays when no parameter was held.
            requestId = com.baidu.baidumaps.route.search.RouteSearchManager.getInstance
                    ().searchBusRouteByParam(param, searchResponse);
        }

        return requestId;
    }

    /**
     * Search Route
     */
    public int searchRoute(RouteSearchParam searchParam, int mRouteType, SearchResponse searchResponse, int navEntry) {
        int requestId = 0;
        errorCode = 0;
        poiResult = null;
        // With the default route setting on, no network while the map center lies in a city that
        // PoiComponentDispatcher reports as available sends the JSON request of sendRouteRequest,
        // and every other case goes to the navigation planner. With the setting off the car search
        // is used, and only that path receives searchResponse.
        if (RouteSettings.getInstance().isDefaultEnabled()) {
            if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getAppContext())
                    && PoiComponentDispatcher.getInstance().
                    isCityAvailableAtLocation(
                            MapInfoProvider.getMapInfo().getMapCenter().getLongitude(),
                            MapInfoProvider.getMapInfo().getMapCenter().getLatitude())) {
                requestId = sendRouteRequest(searchParam, mRouteType);
            } else {
                requestId = searchRouteViaNavMap(searchParam, navEntry);
            }
        } else {
            requestId = searchCarRoute(searchParam, mRouteType, searchResponse);
        }
        return requestId;
    }

    /**
     * Receives the request type from the success callback of sendRouteRequest. Type 23 looks for a
     * TrafficPois message and type 801 for a Cars message; a match is recorded in SearchResolver
     * under slot 3 or 18 and cached. RouteResultManager is then notified with 3 or 18 even when
     * nothing matched, and every other type is ignored.
     */
    private void handleResult(int resultType, List<MessageMicro> messageList) {
        switch (resultType) {
            case 23:
                TrafficPois mTrafficPoisResult = null;
                // With two or more messages and a non-null second one, the first message of the
                // wanted class wins wherever it sits; otherwise only the first message is checked.
                // For example, the list [header, TrafficPois] picks index 1.
                if (messageList != null && messageList.size() > 1 && messageList.get(1) != null) {
                    for (int i = 0; i < messageList.size(); ++i) {
                        if (messageList.get(i) instanceof TrafficPois) {
                            mTrafficPoisResult = (TrafficPois) messageList.get(i);
                            break;
                        }
                    }
                } else if (messageList != null && messageList.get(0) != null && messageList.get(0) instanceof TrafficPois) {
                    mTrafficPoisResult = (TrafficPois) messageList.get(0);
                }
                if (mTrafficPoisResult != null) {
                    AddrListResult addrListResult = PoiPBConverter
                            .convertAddressListResult(mTrafficPoisResult);
                    // Index 0 of the slot holds the canonical class name and index 1 holds the
                    // message itself; readers such as querySearchResult(type, 1) take the message
                    // from index 1.
                    SearchResolver.getInstance().insertSearchResultByType
                            (3,
                                    mTrafficPoisResult.getClass().getCanonicalName(), 0);
                    SearchResolver.getInstance().insertSearchResultByType(3, mTrafficPoisResult, 1);
                    RouteSearchUtils2.cacheMessageAndGetName(mTrafficPoisResult,
                            addrListResult);
                }
                RouteResultManager.getInstance().notifyResult(3);
                break;
            case 801:
                Cars mCarsResult = null;
                if (messageList != null && messageList.size() > 1 && messageList.get(1) != null) {
                    for (int i = 0; i < messageList.size(); ++i) {
                        if (messageList.get(i) instanceof Cars) {
                            mCarsResult = (Cars) messageList.get(i);
                            break;
                        }
                    }

                } else if (messageList != null && messageList.get(0) != null && messageList.get(0) instanceof Cars) {
                    mCarsResult = (Cars) messageList.get(0);
                }
                if (mCarsResult != null) {
                    SearchResolver.getInstance().insertSearchResultByType(18,
                            mCarsResult.getClass().getCanonicalName(), 0);
                    SearchResolver.getInstance().insertSearchResultByType(18,
                            mCarsResult, 1);
                    RouteSearchUtils2.cacheMessageAndGetName(mCarsResult, null);
                }
                RouteResultManager.getInstance().notifyResult(18);
                break;
            default:
                break;
        }
    }

    /**
     * Used only by sendRouteRequest to turn the built parameters into the JSON request string.
     */
    private final UrlProvider urlProvider = UrlProviderFactory.getUrlProvider();
    final SearchEngine searchEngine = SearchEngine.getInstance();

    /** Marks whether a route request of this manager is in flight. */
    public void setSearchFlag(boolean searching) {
        this.searching = searching;
    }

    public boolean isSearching() {
        return searching;
    }

    /**
     * Entry (caller) of the last routeSearch, e.g. 30 for the light map card; kept for the
     * statistics of the answer.
     */
    public int searchEntry;

    /**
     * Car route search whose answer goes to the given response. The cities are sent as ids, or
     * as names when an id is 0, as in sendRouteRequest; routeType goes to the request as is.
     *
     * @return the request id, or 0 or less when nothing was sent
     */
    public int routeSearch(RouteSearchParam searchParam, int routeType, SearchResponse response,
                           int entry) {
        // A null parameter returns 0 before anything is stored, so the previous searchParam and
        // searchEntry stay as they were.
        if (searchParam == null) {
            return 0;
        }
        this.searchParam = searchParam;
        this.searchEntry = entry;
        // Worked cases: id 0 with name "A" sends "A", id 0 with no name sends "0", and id 131
        // sends "131", whatever the name.
        String curCity = searchParam.mCurrentCityId == 0 && !TextUtils.isEmpty(searchParam.mCurrentCityName)
                ? searchParam.mCurrentCityName : String.valueOf(searchParam.mCurrentCityId);
        String startCity = searchParam.mStartCityId == 0 && !TextUtils.isEmpty(searchParam.mStartCityName)
                ? searchParam.mStartCityName : String.valueOf(searchParam.mStartCityId);
        String endCity = searchParam.mEndCityId == 0 && !TextUtils.isEmpty(searchParam.mEndCityName)
                ? searchParam.mEndCityName : String.valueOf(searchParam.mEndCityId);
        return com.baidu.baidumaps.route.search.RouteSearchManager.getInstance().searchCarRoute(
                searchParam, curCity, startCity, endCity, routeType, response);
    }

    /**
     * @return requestId
     */
    public int sendRouteRequest(RouteSearchParam searchParam, int mRouteType) {
        // The result is 1 once the request has been handed to the search-layer manager, and 0 when
        // that hand-over throws inside the try; the answer arrives later in the callback, not
        // through a SearchResponse.
        int requestId = 0;
        SearchParams params = buildSearchParams(searchParam, mRouteType);
        String searchParamString = params.formJsonData(urlProvider);

        try {
            // Both callbacks clear searching. Success passes the protobuf messages to
            // handleResult, while failure only stores the error code in RouteResultManager, so
            // this manager's errorCode is left alone.
            SearchEngine.SearchCallback
                    searchResultCallback = new SearchEngine.SearchCallback() {
                @Override
                public void onSuccess(int requestId, int requestType, List<MessageMicro> messageList) {
                    searching = false;
                    handleResult(requestType, messageList);
                }

                @Override
                public void onFailed(int requestId, int requestType, int errorCode) {
                    searching = false;
                    RouteResultManager.getInstance().setErrorCode(errorCode);
                }
            };
            // searching is set before the call rather than after it, so a callback that runs
            // before requestJsonSearch returns still leaves the flag cleared.
            requestId = 1;
            searching = true;
            com.baidu.baidumaps.route.search.RouteSearchManager.getInstance().requestJsonSearch(searchParamString,
                    searchResultCallback);
        } catch (SearchEngineException e) {
            requestId = 0;
            searching = false;
        } catch (Exception e) {
            requestId = 0;
            searching = false;
        }
        return requestId;
    }

    /**
     * Returns null for a null parameter. Otherwise it writes defaults into the caller's parameter
     * (map bound, loc, prefer), also stores that parameter in searchParam, and copies nodes, via
     * nodes, cities, bound, zoom level and the ext map into a multi-car request whose cache switch
     * is decided last.
     */
    private SearchParams buildSearchParams(RouteSearchParam searchParam, int mRouteType) {
        RoutePlanByMCarSearchParams params = null;
        if (searchParam == null) {
            params = null;
        } else {
            // Same city rule as routeSearch: each city is sent as its id, or as its name when the
            // id is 0 and a name exists.
            String mCurrentCityId = searchParam.mCurrentCityId + "";
            if (searchParam.mCurrentCityId == 0
                    && !TextUtils.isEmpty(searchParam.mCurrentCityName)) {
                mCurrentCityId = searchParam.mCurrentCityName;
            }
            String mStartCityId = searchParam.mStartCityId + "";
            if (searchParam.mStartCityId == 0
                    && !TextUtils.isEmpty(searchParam.mStartCityName)) {
                mStartCityId = searchParam.mStartCityName;
            }
            String mEndCityId = searchParam.mEndCityId + "";
            if (searchParam.mEndCityId == 0
                    && !TextUtils.isEmpty(searchParam.mEndCityName)) {
                mEndCityId = searchParam.mEndCityName;
            }

            this.searchParam = searchParam;
            if (searchParam.sugLog == null) {
                searchParam.sugLog = new HashMap<>();
            }

            if (searchParam.mMapBound.leftBottomPt.getIntX() == 0
                    && searchParam.mMapBound.leftBottomPt.getIntY() == 0
                    && searchParam.mMapBound.rightTopPt.getIntX() == 0
                    && searchParam.mMapBound.rightTopPt.getIntY() == 0) {
                searchParam.mMapBound = RouteSearchUtils2.getMapBound();
            }

            if (LocationManager.getInstance().isLocationValid()) {
                searchParam.sugLog.put("loc", "(" + (int) LocationManager.getInstance()
                        .getCurLocation(CoordType.CoordType_BD09).longitude + "," + (int) LocationManager
                        .getInstance().getCurLocation(CoordType.CoordType_BD09).latitude + ")");
            }
            // prefer is filled with 1 only when the caller supplied none, so an existing
            // preference passes through unchanged to the ext params and to the cache check below.
            searchParam.mCarStrategy = 0;
            if (searchParam.sugLog != null) {
                if (!searchParam.sugLog.containsKey("prefer")) {
                    searchParam.sugLog.put("prefer", 1);
                }
            } else {
                searchParam.sugLog = new HashMap<>();
                searchParam.sugLog.put("prefer", 1);
            }

            RouteNodeInfo curNode = RouteSearchUtils.createRouteNodeInfo(searchParam.mStartNode);
            RouteNodeInfo desNode = RouteSearchUtils.createRouteNodeInfo(searchParam.mEndNode);

            ArrayList<RouteNodeInfo> throughNodeInfos = null;
            // Via nodes are built only when at least one exists; a null or empty list leaves the
            // value null, and setViaNodes receives it as is.
            if (searchParam.mThroughNodes != null && searchParam.mThroughNodes.size() > 0) {
                throughNodeInfos = new ArrayList<>();
                for (RouteSearchNode routeSearchNode : searchParam.mThroughNodes) {
                    RouteNodeInfo throughNodeInfo = RouteSearchUtils
                            .createRouteNodeInfo(routeSearchNode);
                    throughNodeInfos.add(throughNodeInfo);
                }
            }

            // mRouteType goes to setRouteTraffic, and the value 2 also turns the cache off at the
            // end.
            params = new RoutePlanByMCarSearchParams(curNode, desNode);
            params.setRouteTraffic(mRouteType);
            params.setViaNodes(throughNodeInfos);
            RoutePlanByCarStrategy strategy;
            switch (searchParam.mCarStrategy) {
                case 1:
                    strategy = RoutePlanByCarStrategy.LESS_WAY;
                    break;
                case 2:
                    strategy = RoutePlanByCarStrategy.LESS_HIGHWAY;
                    break;
                case 3:
                    strategy = RoutePlanByCarStrategy.LESS_BLOCK;
                    break;
                default:
                    strategy = RoutePlanByCarStrategy.LESS_TIME;
                    break;
            }
            params.setRoutePlanByCarStrategy(strategy);

            if (!TextUtils.isEmpty(mCurrentCityId)) {
                params.setCurrentCityId(mCurrentCityId);
            }
            if (!TextUtils.isEmpty(mStartCityId)) {
                params.setStartCityId(mStartCityId);
            }
            if (!TextUtils.isEmpty(mEndCityId)) {
                params.setEndCityId(mEndCityId);
            }
            if (searchParam.mMapBound != null) {
                params.setMapBound(searchParam.mMapBound);
            }
            params.setZoomLevel(searchParam.mMapLevel);

            params.setExtParams(searchParam.sugLog);

            // prefer 含 0x10 时不使用缓存
            if (searchParam.sugLog != null) {
                // prefer is cast to int, so it must be stored as an Integer or the cast throws.
                // Worked case: prefer 17 (0x11) has bit 0x10 set and switches the cache off, while
                // prefer 1 leaves it on; a sugLog without prefer also keeps the cache on.
                if (searchParam.sugLog.containsKey("prefer")) {
                    int prefer = (int) searchParam.sugLog.get("prefer");
                    boolean bCache = (prefer & 0x10) != 0;
                    if (bCache) {
                        params.setbCache(false);
                    } else {
                        params.setbCache(true);
                    }
                } else {
                    params.setbCache(true);
                }

            } else {
                params.setbCache(true);
            }
            // Runs after the prefer check, so route type 2 never uses the cache, whatever prefer
            // holds.
            if (mRouteType == 2) {
                params.setbCache(false);
            }
        }
        return params;
    }

    /**
     * Delegates to searchRouteWithCities and returns the search-layer request id unchanged, or 0
     * for a null parameter.
     */
    public int searchCarRoute(RouteSearchParam searchParam, int mRouteType, SearchResponse searchResponse) {
        return searchRouteWithCities(searchParam, mRouteType, searchResponse);
    }

    public int searchRouteWithCities(RouteSearchParam searchParam, int mRouteType, SearchResponse
            searchResponse) {
        int mRequestId = 0;
        if (searchParam != null) {
            String mCurrentCityId = searchParam.mCurrentCityId + "";
            if (searchParam.mCurrentCityId == 0
                    && !TextUtils.isEmpty(searchParam.mCurrentCityName)) {
                mCurrentCityId = searchParam.mCurrentCityName;
            }
            String mStartCityId = searchParam.mStartCityId + "";
            if (searchParam.mStartCityId == 0
                    && !TextUtils.isEmpty(searchParam.mStartCityName)) {
                mStartCityId = searchParam.mStartCityName;
            }
            // A start keyword equal to the my-location keyword marks the node as type 3 and, with
            // a valid fix, takes its point from the current location; without a fix the old point
            // stays. This location call passes a null coordinate type, unlike the BD09 calls
            // elsewhere in this class.
            if (searchParam.mStartNode.keyword != null
                    && "我的位置".equals(searchParam.mStartNode.keyword)) {
                searchParam.mStartNode.type = 3;
                if (LocationManager.getInstance().isLocationValid()) {
                    searchParam.mStartNode.pt = new Point((int) LocationManager.getInstance().getCurLocation(null).longitude,
                            (int) LocationManager.getInstance().getCurLocation(null).latitude);
                }
            }
            String mEndCityId = searchParam.mEndCityId + "";
            if (searchParam.mEndCityId == 0
                    && !TextUtils.isEmpty(searchParam.mEndCityName)) {
                mEndCityId = searchParam.mEndCityName;
            }

            // The defaults filled here (map bound, loc, and prefer 1 when absent) match
            // buildSearchParams and are written into the caller's parameter, which the
            // search-layer manager then receives.
            this.searchParam = searchParam;
            if (searchParam.sugLog == null) {
                searchParam.sugLog = new HashMap<>();
            }

            if (searchParam.mMapBound.leftBottomPt.getIntX() == 0
                    && searchParam.mMapBound.leftBottomPt.getIntY() == 0
                    && searchParam.mMapBound.rightTopPt.getIntX() == 0
                    && searchParam.mMapBound.rightTopPt.getIntY() == 0) {
                searchParam.mMapBound = RouteSearchUtils2.getMapBound();
            }

            if (LocationManager.getInstance().isLocationValid()) {
                searchParam.sugLog.put("loc", "(" + (int) LocationManager.getInstance()
                        .getCurLocation(CoordType.CoordType_BD09).longitude + "," + (int) LocationManager
                        .getInstance().getCurLocation(CoordType.CoordType_BD09).latitude + ")");
            }
            searchParam.mCarStrategy = 0;
            if (searchParam.sugLog != null) {
                if (!searchParam.sugLog.containsKey("prefer")) {
                    searchParam.sugLog.put("prefer", 1);
                }
            } else {
                searchParam.sugLog = new HashMap<>();
                searchParam.sugLog.put("prefer", 1);
            }
            /**设置导航状态为未导航状态**/
            navState = 0;
            // The three city strings computed above go out next to the parameter, which itself
            // still holds the raw ids and names; the returned id comes straight from the
            // search-layer manager.
            mRequestId = com.baidu.baidumaps.route.search.RouteSearchManager.getInstance().searchCarRoute(searchParam, mCurrentCityId,
                    mStartCityId, mEndCityId, mRouteType, searchResponse);
        }
        return mRequestId;
    }


    /**
     * Adds the address after a space unless the node is the my-location node, the address is
     * empty, or the name already contains a space followed by the address. For name "Station" and
     * address "Gate 2" the name becomes "Station Gate 2", and a second call finds " Gate 2" and
     * changes nothing.
     */
    private void appendAddressToName(RouteNode node) {
        if (!"我的位置".equals(node.mName)
                && !TextUtils.isEmpty(node.mAddr)
                && !node.mName.contains(" " + node.mAddr)) {
            node.mName += " " + node.mAddr;
        }
    }


    /**
     * Turns the route parameter into RouteNode objects for the navigation planner. It returns 1
     * when planPbNaviRoute accepts the request, and 0 when the planner refuses or the my-location
     * start has no usable point. The parameter itself is updated in place first (searchParam
     * field, sugLog, map bound, loc, mCarStrategy).
     */
    public int searchRouteViaNavMap(RouteSearchParam searchParam, int navEntry) {
        this.searchParam = searchParam;
        if (searchParam.sugLog == null) {
            searchParam.sugLog = new HashMap<>();
        }
        if (searchParam.mMapBound.leftBottomPt.getIntX() == 0
                && searchParam.mMapBound.leftBottomPt.getIntY() == 0
                && searchParam.mMapBound.rightTopPt.getIntX() == 0
                && searchParam.mMapBound.rightTopPt.getIntY() == 0) {
            searchParam.mMapBound = RouteSearchUtils2.getMapBound();
        }
        if (LocationManager.getInstance().isLocationValid()) {
            searchParam.sugLog.put("loc", "(" + (int) LocationManager.getInstance()
                    .getCurLocation(CoordType.CoordType_BD09).longitude + "," + (int) LocationManager
                    .getInstance().getCurLocation(CoordType.CoordType_BD09).latitude + ")");
        }
        searchParam.mCarStrategy = 0;

        // The start node gets a geo point only when the parameter has a point; name, uid, address,
        // city and both types are copied in, and mNodeType is settled later by normalizeNodeTypes.
        RouteNode startNode = NavMapAdapter.getInstance().getRouteNode(searchParam.mStartNode.pt == null ? null :
                NavMapAdapter.getInstance().getGeoPoint(searchParam.mStartNode.pt, false), searchParam
                .mStartNode.keyword, searchParam.mStartNode.uid);
        startNode.mAddr = searchParam.mStartNode.extra;
        startNode.mCityID = searchParam.mStartCityId;
        startNode.mFromType = searchParam.mStartNode.type;
        startNode.mNodeType = searchParam.mStartNode.subNodeType;
        // A my-location start whose point has a zero latitude or longitude stops the search with 0
        // before any request. Otherwise the current GPS accuracy, speed, type, direction, network
        // type and altitude are copied in when location data exists, and both types become 3.
        if ("我的位置".equals(startNode.mName) && startNode.mGeoPoint != null) {
            if (!isValidGeoPoint(startNode.mGeoPoint)) {
                return 0;
            }
            LocData locData = LocationManager.getInstance().getCurLocation(CoordType.CoordType_BD09);
            if (locData != null) {
                startNode.mGPSAccuracy = locData.accuracy;
                startNode.mGPSSpeed = locData.speed;
                startNode.mLocType = locData.type;
                startNode.mGPSAngle = locData.direction;
                startNode.mNetworkLocStr = locData.networkLocType;
                startNode.mAltitude = locData.altitude;
            }
            startNode.mFromType = 3;
            startNode.mNodeType = startNode.mFromType;
        }
        appendAddressToName(startNode);

        RouteNode endNode = NavMapAdapter.getInstance().getRouteNode(searchParam.mEndNode.pt == null ? null :
                NavMapAdapter.getInstance().getGeoPoint(searchParam.mEndNode.pt, false), searchParam
                .mEndNode.keyword, searchParam.mEndNode.uid);
        endNode.mAddr = searchParam.mEndNode.extra;
        endNode.mCityID = searchParam.mEndCityId;
        // Only the end node carries the current map view's geo bound and the bWanda value; the
        // start and via nodes get neither.
        endNode.mMapGeoBound = MapViewFactory.getInstance().getMapView().getGeoRound();
        endNode.mNodeType = searchParam.mEndNode.subNodeType;
        endNode.mBusinessPoi = searchParam.mEndNode.bWanda;

        if ("我的位置".equals(endNode.mName) && endNode.mGeoPoint != null) {
            endNode.mFromType = 3;
            endNode.mNodeType = 3;
        } else {
            endNode.mFromType = searchParam.mEndNode.type;
        }
        appendAddressToName(endNode);

        // Through nodes come first and via nodes are added to the same list after them, so the
        // planner sees them in that order. An empty cityID becomes 0; any other value goes through
        // Integer.parseInt, which throws NumberFormatException for non-numeric text.
        ArrayList<RouteNode> throughNodes = null;
        if (searchParam.mThroughNodes != null
                && searchParam.mThroughNodes.size() > 0) {
            throughNodes = new ArrayList<>();
            for (RouteSearchNode routeSearchNode : searchParam.mThroughNodes) {
                RouteNode throughNode = NavMapAdapter.getInstance().getRouteNode(routeSearchNode.pt == null ? null :
                        NavMapAdapter.getInstance().getGeoPoint(routeSearchNode.pt, false),
                        routeSearchNode.keyword, routeSearchNode.uid);
                throughNode.mAddr = routeSearchNode.extra;
                throughNode.mCityID = TextUtils.isEmpty(routeSearchNode.cityID) ? 0 : Integer
                        .parseInt(routeSearchNode.cityID);
                throughNode.mUID = routeSearchNode.uid;
                throughNode.mFromType = routeSearchNode.type;
                throughNode.mNodeType = routeSearchNode.subNodeType;

                throughNodes.add(throughNode);
                appendAddressToName(throughNode);
            }
        }

        if (searchParam.mViaNodes != null
                && searchParam.mViaNodes.size() > 0) {
            if (throughNodes == null) {
                throughNodes = new ArrayList<>();
            }
            for (RouteSearchNode routeSearchNode : searchParam.mViaNodes) {
                RouteNode viaNode = NavMapAdapter.getInstance().getRouteNode(routeSearchNode.pt == null ? null :
                        NavMapAdapter.getInstance().getGeoPoint(routeSearchNode.pt, false),
                        routeSearchNode.keyword, routeSearchNode.uid);
                viaNode.mAddr = routeSearchNode.extra;
                viaNode.mCityID = TextUtils.isEmpty(routeSearchNode.cityID) ? 0 : Integer.parseInt(routeSearchNode.cityID);
                viaNode.mUID = routeSearchNode.uid;
                viaNode.mFromType = routeSearchNode.type;
                appendAddressToName(viaNode);
                throughNodes.add(viaNode);
            }
        }

        // The strategy is the sugLog prefer when it is present and positive, and the stored route
        // strategy otherwise; for example prefer 0 or a missing prefer uses
        // RouteSettings.getRouteStrategy().
        int routeStrategy = 0;
        if (searchParam.sugLog != null && searchParam.sugLog.containsKey("prefer")) {
            if (searchParam.sugLog.get("prefer") != null) {
                routeStrategy = (int) searchParam.sugLog.get("prefer");
            }
        }
        if (routeStrategy <= 0) {
            routeStrategy = RouteSettings.getInstance().getRouteStrategy();

        }

        // A stored plate with the plate-used setting on raises carPlateFlag and turns the setting
        // off, so the setting is used up by this one search; the plate string is passed on whether
        // or not the setting was on.
        String mPlate = CarPlateManager.getInstance().getPlateNum(AppContextHolder.getAppContext());
        if (!TextUtils.isEmpty(mPlate) && RouteSettings.getInstance().isCarownerPlateUsed()) {
            carPlateFlag = true;
            RouteSettings.getInstance().setCarownerPlateUsed(false);
        }
        // normalizeNodeTypes runs last, so the mNodeType values copied from subNodeType above
        // survive only when they are 4; every other node gets its mFromType, for example a start
        // with subNodeType 2 and mFromType 1 goes out as 1.
        normalizeNodeTypes(startNode, endNode, throughNodes);

        return startNavigation(startNode, endNode, throughNodes, routeStrategy, mPlate, navEntry) ? 1 : 0;
    }

    /**
     * Plans a car route through the navigation engine with PB results; enterType tells where the
     * request came from. False when the engine refused the request.
     */
    public boolean planCarRoute(RouteNode start, RouteNode end, List<RouteNode> throughNodes, int prefer,
                                String carPlate, int enterType) {
        return com.baidu.baidumaps.route.search.RouteSearchManager.getInstance()
                .planPbNaviRoute(start, end, throughNodes, prefer, carPlate, enterType);
    }

    /** Same as searchRouteViaNavMapCar. */
    public int searchCarRoute(CarRouteParam carSearchParam, int navEntry) {
        return searchRouteViaNavMapCar(carSearchParam, navEntry);
    }

    /**
     * Builds the nodes the way searchRouteViaNavMap does, but from a CarRouteParam: cities come
     * from each node's cityId, the end city falls back to the map center's city when 0 or less,
     * and extras rather than sugLog holds loc and prefer. Only mThroughNodes become intermediate
     * nodes. Returns 1 when the planner accepts and 0 otherwise.
     */
    public int searchRouteViaNavMapCar(CarRouteParam carSearchParam, int navEntry) {
        if (carSearchParam.mMapBound.leftBottomPt.getIntX() == 0
                && carSearchParam.mMapBound.leftBottomPt.getIntY() == 0
                && carSearchParam.mMapBound.rightTopPt.getIntX() == 0
                && carSearchParam.mMapBound.rightTopPt.getIntY() == 0) {
            carSearchParam.mMapBound = RouteSearchUtils2.getMapBound();
        }
        if (LocationManager.getInstance().isLocationValid()) {
            carSearchParam.extras.put("loc", "(" + (int) LocationManager.getInstance()
                    .getCurLocation(CoordType.CoordType_BD09).longitude + "," + (int) LocationManager
                    .getInstance().getCurLocation(CoordType.CoordType_BD09).latitude + ")");
        }

        RouteNode startNode = NavMapAdapter.getInstance().getRouteNode(carSearchParam.mStartNode.pt == null ? null :
                NavMapAdapter.getInstance().getGeoPoint(carSearchParam.mStartNode.pt, false), carSearchParam.mStartNode
                .keyword, carSearchParam.mStartNode.uid);
        startNode.mAddr = carSearchParam.mStartNode.extra;
        startNode.mCityID = carSearchParam.mStartNode.cityId;
        startNode.mFromType = carSearchParam.mStartNode.type;
        startNode.mNodeType = carSearchParam.mStartNode.subNodeType;
        if ("我的位置".equals(startNode.mName) && startNode.mGeoPoint != null) {
            if (!isValidGeoPoint(startNode.mGeoPoint)) {
                return 0;
            }
            LocData locData = LocationManager.getInstance().getCurLocation(CoordType.CoordType_BD09);
            if (locData != null) {
                startNode.mGPSAccuracy = locData.accuracy;
                startNode.mGPSSpeed = locData.speed;
                startNode.mLocType = locData.type;
                startNode.mGPSAngle = locData.direction;
                startNode.mNetworkLocStr = locData.networkLocType;
                startNode.mAltitude = locData.altitude;
            }
            startNode.mFromType = 3;
            startNode.mNodeType = startNode.mFromType;
        }
        appendAddressToName(startNode);

        RouteNode endNode = NavMapAdapter.getInstance().getRouteNode(carSearchParam.mEndNode.pt == null ? null :
                NavMapAdapter.getInstance().getGeoPoint(carSearchParam.mEndNode.pt, false), carSearchParam.mEndNode
                .keyword, carSearchParam.mEndNode.uid);
        endNode.mAddr = carSearchParam.mEndNode.extra;
        endNode.mCityID = carSearchParam.mEndNode.cityId;
        endNode.mCityID = carSearchParam.mEndNode.cityId;
        if (endNode.mCityID <= 0) {
            endNode.mCityID = RouteSearchUtils2.getMapCenterCityId();
        }
        endNode.mMapGeoBound = MapViewFactory.getInstance().getMapView().getGeoRound();
        endNode.mNodeType = carSearchParam.mEndNode.subNodeType;
        endNode.mBusinessPoi = carSearchParam.mEndNode.bWanda;

        if ("我的位置".equals(endNode.mName) && endNode.mGeoPoint != null) {
            endNode.mFromType = 3;
            endNode.mNodeType = 3;
        } else {
            endNode.mFromType = carSearchParam.mEndNode.type;
        }
        appendAddressToName(endNode);

        // Only while CarResultCard.canShowFragment is set: a my-location end without a usable
        // point also stops with 0, and node types 2 and 4 become 1. Since normalizeNodeTypes keeps
        // only a 4, a start that arrived as 4 is then given its mFromType instead of staying 4.
        if (CarResultCard.canShowFragment) {
            if ("我的位置".equals(endNode.mName) && endNode.mGeoPoint != null) {
                if (!isValidGeoPoint(endNode.mGeoPoint)) {
                    return 0;
                }
                endNode.mNodeType = 3;
            }

            if (startNode.mNodeType == 2) {
                startNode.mNodeType = 1;
            }
            if (startNode.mNodeType == 4) {
                startNode.mNodeType = 1;
            }
            if (endNode.mNodeType == 2) {
                endNode.mNodeType = 1;
            }
            if (endNode.mNodeType == 4) {
                endNode.mNodeType = 1;
            }
        }

        ArrayList<RouteNode> throughNodes = null;
        if (carSearchParam.mThroughNodes != null
                && carSearchParam.mThroughNodes.size() > 0) {
            throughNodes = new ArrayList<>();
            for (CommonSearchNode routeSearchNode : carSearchParam.mThroughNodes) {
                RouteNode throughNode = NavMapAdapter.getInstance().getRouteNode(
                        routeSearchNode.pt == null ? null :
                                NavMapAdapter.getInstance().getGeoPoint(routeSearchNode.pt, false),
                        routeSearchNode.keyword, routeSearchNode.uid);
                throughNode.mAddr = routeSearchNode.extra;
                throughNode.mCityID = TextUtils.isEmpty(routeSearchNode.cityID) ? 0 : Integer
                        .parseInt(routeSearchNode.cityID);
                throughNode.mUID = routeSearchNode.uid;
                throughNode.mFromType = routeSearchNode.type;
                throughNode.mNodeType = routeSearchNode.subNodeType;

                throughNodes.add(throughNode);
                appendAddressToName(throughNode);
            }
        }

        // The preferred strategy is computed only for entry 7, and every other entry passes 0 to
        // the planner. For entry 7 a positive extras prefer gets bit 0x20 of the stored strategy
        // added, so prefer 4 with stored 0x21 gives 4 | 0x20 = 36, while no prefer or a
        // non-positive one takes the stored strategy whole.
        int routeStrategy = 0;
        if (navEntry == 7) {
            if (carSearchParam.extras != null && carSearchParam.extras.containsKey("prefer")) {
                if (carSearchParam.extras.get("prefer") != null) {
                    routeStrategy = (int) carSearchParam.extras.get("prefer");
                }
            }
            if (routeStrategy <= 0) {
                routeStrategy = RouteSettings.getInstance().getRouteStrategy();
            } else {
                if ((RouteSettings.getInstance().getRouteStrategy() & 0x20) != 0) {
                    routeStrategy |= 0x20;
                }
            }
        }
        String mPlate = CarPlateManager.getInstance().getPlateNum(AppContextHolder.getAppContext());
        if (!TextUtils.isEmpty(mPlate) && RouteSettings.getInstance().isCarownerPlateUsed()) {
            carPlateFlag = true;
            RouteSettings.getInstance().setCarownerPlateUsed(false);
        }
        normalizeNodeTypes(startNode, endNode, throughNodes);

        return startNavigation(startNode, endNode, throughNodes, routeStrategy, mPlate, navEntry) ? 1 : 0;
    }

    /**
     * normalizeNodeTypes applied to the two endpoints only, with no via nodes.
     */
    public void normalizeEndpoints(RouteNode startNode, RouteNode endNode) {
        normalizeNodeTypes(startNode, endNode, null);
    }

    /**
     * Copies mFromType into mNodeType for the start, the end and each via node, except a node
     * whose mNodeType is already 4, which keeps it. A null start or end and a null or empty list
     * are skipped; a null element inside the list would throw.
     */
    public void normalizeNodeTypes(RouteNode startNode, RouteNode endNode,
            ArrayList<RouteNode> via) {
        if (startNode != null && startNode.mNodeType != 4) {
            startNode.mNodeType = startNode.mFromType;
        }
        if (endNode != null && endNode.mNodeType != 4) {
            endNode.mNodeType = endNode.mFromType;
        }
        if (via != null && !via.isEmpty()) {
            for (RouteNode node : via) {
                if (node.mNodeType != 4) {
                    node.mNodeType = node.mFromType;
                }
            }
        }
    }

    /**
     * A point counts as usable only when it exists and neither getLatitudeE6 nor getLongitudeE6
     * returns exactly 0.
     */
    public boolean isValidGeoPoint(NavGeoPoint geoPoint) {
        return null != geoPoint && geoPoint.getLatitudeE6() != 0 && geoPoint.getLongitudeE6() != 0;
    }

    //起点和终点进入该方法时，mNodeType值必须已确认
    public boolean startNavigation(RouteNode start, RouteNode end, List<RouteNode> through, int
            strategyOffset, String carPlate, int navEntry) {
        // Closes the click timing and opens the network timing under the ROUTE_SEARCH keys, so the
        // network span starts at the moment the planner is called.
        PerformanceMonitor.getInstance().addEndTime("ROUTE_SEARCH:CLICK"
                , System.currentTimeMillis());
        PerformanceMonitor.getInstance().addStartTime("ROUTE_SEARCH:NET"
                , System.currentTimeMillis());
        // The handler is registered before planning so that the navigation manager's messages
        // reach RouteResultManager; the planner's boolean is returned as is.
        BaiduNaviManager.getInstance().setMapHandler(mapHandler);
        navState = 1;
        return com.baidu.baidumaps.route.search.RouteSearchManager.getInstance().
                planPbNaviRoute(start, end, through, strategyOffset, carPlate, navEntry);
    }

    /**
     * Registers the handler and sets navState to 1 the way startNavigation does, but plans nothing
     * and instead cancels every pending request of the search-layer manager.
     */
    public void launchNavigation() {
        BaiduNaviManager.getInstance().setMapHandler(mapHandler);
        navState = 1;
        com.baidu.baidumaps.route.search.RouteSearchManager.getInstance().cancelAllRequests();
    }

    // Forwards navigation messages to RouteResultManager on the main thread.
    private static Handler mapHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Static, so one handler serves every manager instance, even across reset; each
            // message goes to whatever RouteResultManager.getInstance() returns when the message
            // is delivered.
            RouteResultManager.getInstance().dispatchMessage(msg);
        }
    };

    /**
     * Forwards to startNaviToPoiWithBusiness with bWanda 0.
     */
    public void startNaviToPoint(Point mPoint, Point mPointLocation, String name, String
            uid, String cityId, int type) {
        startNaviToPoiWithBusiness(mPoint, mPointLocation, name, uid, 0, cityId, type);
    }

    /**
     * Plans direct navigation from the my-location point mPoint to mPointLocation through
     * planNaviRoute, with the strategy taken from the default prefer rather than from the
     * arguments. The handler is registered only when the navigation manager has none yet, so a
     * handler set elsewhere is kept.
     */
    public void startNaviToPoiWithBusiness(Point mPoint, Point mPointLocation, String name, String
            uid, int bWanda, String cityId, int type) {
        if (BaiduNaviManager.getInstance().getMapHandler() == null) {
            BaiduNaviManager.getInstance().setMapHandler(mapHandler);
        }

        // The start node always uses the my-location name, the current city id and, when
        // available, the current GPS data, with mFromType 3 as for every my-location node in this
        // class.
        NavGeoPoint geoPoint1 = NavMapAdapter.getInstance().getGeoPoint(mPoint, false);
        RouteNode start = NavMapAdapter.getInstance().getRouteNode(geoPoint1, "我的位置", null);
        LocData locData = LocationManager.getInstance().getCurLocation(CoordType.CoordType_BD09);
        if (locData != null) {
            start.mGPSAccuracy = locData.accuracy;
            start.mGPSSpeed = locData.speed;
            start.mLocType = locData.type;
            start.mGPSAngle = locData.direction;
            start.mNetworkLocStr = locData.networkLocType;
            start.mAltitude = locData.altitude;
        }
        start.mFromType = 3;
        start.mCityID = RouteSearchUtils2.getCurrentCityId();

        // The end node's mFromType is 2 when no point is given. With a point it is 4 or 5 when the
        // point equals the stored home or company point (set inside matchHomeOrCompany), and 1
        // otherwise.
        NavGeoPoint geoPoint2 = mPointLocation == null ? null : NavMapAdapter.getInstance()
                .getGeoPoint(mPointLocation, false);
        RouteNode end = NavMapAdapter.getInstance().getRouteNode(geoPoint2, name, uid);
        if (mPointLocation == null) {
            end.mFromType = 2;
        } else {
            if (!matchHomeOrCompany(mPointLocation, end)) {
                end.mFromType = 1;
            }
        }
        // A city id that does not parse as an integer is dropped by the empty catch, leaving
        // whatever city getRouteNode put on the node.
        if (!TextUtils.isEmpty(cityId)) {
            try {
                end.mCityID = Integer.parseInt(cityId);
            } catch (Exception e) {
            }
        }
        end.mBusinessPoi = bWanda;

        // carPlateFlag mirrors bit 0x20 of the stored route strategy, and the same bit is added to
        // the converted default prefer; if convertPrefer gives 1 and the stored strategy is 0x21,
        // the planner gets 1 | 0x20 = 33.
        carPlateFlag = (RouteSettings.getInstance().getRouteStrategy() & 0x20) != 0;
        int routeStrategy = CarRouteUtil.convertPrefer(CarRouteUtil.getDefaultPrefer());
        if (carPlateFlag) {
            routeStrategy |= 0x20;
        }
        normalizeEndpoints(start, end);
        com.baidu.baidumaps.route.search.RouteSearchManager.getInstance().
                planNaviRoute(start, end, null, routeStrategy, 15, 120, 1);

        ControlLogStatistics.getInstance().addLog("NewNaviPG.naviStart");
    }

    /**
     * Builds the same start and end as startNaviToPoiWithBusiness, but takes the strategy from
     * type when it is positive and from the stored strategy for 0 or less. It always sends bWanda
     * 0, leaves carPlateFlag untouched and passes entry on to planNaviRouteWithEntry.
     */
    public void startNaviToPointWithEntry(Point mPoint, Point mPointLocation, String name, String
            uid, String cityId, int type, int entry) {
        if (BaiduNaviManager.getInstance().getMapHandler() == null) {
            BaiduNaviManager.getInstance().setMapHandler(mapHandler);
        }

        NavGeoPoint geoPoint1 = NavMapAdapter.getInstance().getGeoPoint(mPoint, false);
        RouteNode start = NavMapAdapter.getInstance().getRouteNode(geoPoint1, "我的位置", null);
        LocData locData = LocationManager.getInstance().getCurLocation(CoordType.CoordType_BD09);
        if (locData != null) {
            start.mGPSAccuracy = locData.accuracy;
            start.mGPSSpeed = locData.speed;
            start.mLocType = locData.type;
            start.mGPSAngle = locData.direction;
            start.mNetworkLocStr = locData.networkLocType;
            start.mAltitude = locData.altitude;
        }
        start.mFromType = 3;
        start.mCityID = RouteSearchUtils2.getCurrentCityId();

        NavGeoPoint geoPoint2 = mPointLocation == null ? null : NavMapAdapter.getInstance()
                .getGeoPoint(mPointLocation, false);
        RouteNode end = NavMapAdapter.getInstance().getRouteNode(geoPoint2, name, uid);
        if (mPointLocation == null) {
            end.mFromType = 2;
        } else {
            if (!matchHomeOrCompany(mPointLocation, end)) {
                end.mFromType = 1;
            }
        }
        if (!TextUtils.isEmpty(cityId)) {
            try {
                end.mCityID = Integer.parseInt(cityId);
            } catch (Exception e) {
            }
        }
        end.mBusinessPoi = 0;
        int routeStrategy = type;
        if (routeStrategy <= 0) {
            routeStrategy = RouteSettings.getInstance().getRouteStrategy();
        }
        normalizeEndpoints(start, end);
        com.baidu.baidumaps.route.search.RouteSearchManager.getInstance().
                planNaviRouteWithEntry(start, end, null, routeStrategy, 15, 120, 1, entry);
        ControlLogStatistics.getInstance().addLog("NewNaviPG.naviStart");
    }

    /**
     * Compares integer coordinates exactly, first with the stored home point and then with the
     * company point, so a location equal to both gets 4. On a match it sets end.mFromType itself
     * and returns true; a false return leaves mFromType for the caller to set.
     */
    private boolean matchHomeOrCompany(Point mPointLocation, RouteNode end) {
        Point mPointHome = RouteSearchUtils2.getItemGeoPoint(RouteSearchUtils2.buildHomeItemWithUid());
        if (mPointHome != null && mPointLocation != null && mPointHome.getIntX() == mPointLocation.getIntX() && mPointHome.getIntY() == mPointLocation.getIntY()) {
            end.mFromType = 4;
            return true;
        }

        Point mPointCompany = RouteSearchUtils2.getItemGeoPoint(RouteSearchUtils2.buildCompanyItemWithUid());
        if (mPointCompany != null && mPointLocation != null && mPointCompany.getIntX() == mPointLocation.getIntX() && mPointCompany.getIntY() == mPointLocation.getIntY()) {
            end.mFromType = 5;
            return true;
        }
        return false;
    }

    /**
     * Like startNaviToPoiWithBusiness, but both ends come from the caller and no home or company
     * match or start city is applied. Strategy and carPlateFlag follow the default prefer and bit
     * 0x20 of the stored strategy, and entry goes to planNaviRouteWithEntry.
     */
    public void startRouteFromPoints(Point startPoint, String startName, Point endPoint,
            String endName, String endUid, String cityId, int entry) {
        NavGeoPoint geoPoint1 = NavMapAdapter.getInstance().getGeoPoint(startPoint, false);
        RouteNode start = NavMapAdapter.getInstance().getRouteNode(geoPoint1, startName, null);
        // Type 1 is set first and replaced by 3 only when getRouteNode returned the my-location
        // name together with a geo point.
        start.mFromType = 1;
        if ("我的位置".equals(start.mName) && start.mGeoPoint != null) {
            start.mFromType = 3;
            LocData locData = LocationManager.getInstance().getCurLocation(CoordType.CoordType_BD09);
            if (locData != null) {
                start.mGPSAccuracy = locData.accuracy;
                start.mGPSSpeed = locData.speed;
                start.mLocType = locData.type;
                start.mGPSAngle = locData.direction;
                start.mNetworkLocStr = locData.networkLocType;
                start.mAltitude = locData.altitude;
            }
        }

        NavGeoPoint geoPoint2 = endPoint == null ? null : NavMapAdapter.getInstance()
                .getGeoPoint(endPoint, false);
        RouteNode end = NavMapAdapter.getInstance().getRouteNode(geoPoint2, endName, endUid);
        if (endPoint != null) {
            end.mFromType = 1;
        } else {
            end.mFromType = 2;
        }
        // The end name argument is checked, not the node's mName, and no point is required, so a
        // my-location end becomes type 3 even with a null endPoint.
        if ("我的位置".equals(endName)) {
            end.mFromType = 3;
        }

        if (!TextUtils.isEmpty(cityId)) {
            try {
                end.mCityID = Integer.parseInt(cityId);
            } catch (Exception e) {
            }
        }

        carPlateFlag = (RouteSettings.getInstance().getRouteStrategy() & 0x20) != 0;
        int routeStrategy = CarRouteUtil.convertPrefer(CarRouteUtil.getDefaultPrefer());
        if (carPlateFlag) {
            routeStrategy |= 0x20;
        }
        normalizeEndpoints(start, end);
        com.baidu.baidumaps.route.search.RouteSearchManager.getInstance().
                planNaviRouteWithEntry(start, end, null, routeStrategy, 15, 120, 1, entry);
    }

    /**
     * A transit param given to the walk/bike search is the intercity "more regional buses"
     * request: it runs as a transit search with the param (and its extras) as given.
     */
    public int searchFootBike(BusSearchParam busSearchParam, SearchResponse searchResponse) {
        return com.baidu.baidumaps.route.search.RouteSearchManager.getInstance()
                .searchBusRouteByParam(busSearchParam, searchResponse);
    }

    /**
     * Fills the default map bound and loc into the walk parameter's logMap and returns the walk
     * request id from the search-layer manager, or 0 for a null parameter; poiResult and errorCode
     * are cleared first even when nothing is sent.
     */
    public int searchFootBike(FootBikeRouteSearchParam footSearchParam, SearchResponse searchResponse) {
        int requestId = 0;
        poiResult = null;
        errorCode = 0;
        if (footSearchParam != null) {
            if (footSearchParam.mMapBound.leftBottomPt.getIntX() == 0
                    && footSearchParam.mMapBound.leftBottomPt.getIntY() == 0
                    && footSearchParam.mMapBound.rightTopPt.getIntX() == 0
                    && footSearchParam.mMapBound.rightTopPt.getIntY() == 0) {
                footSearchParam.mMapBound = RouteSearchUtils2.getMapBound();
            }
            if (LocationManager.getInstance().isLocationValid()) {
                footSearchParam.logMap.put("loc", "(" + (int) LocationManager.getInstance()
                        .getCurLocation(CoordType.CoordType_BD09).longitude + "," + (int) LocationManager
                        .getInstance().getCurLocation(CoordType.CoordType_BD09).latitude + ")");
            }
            requestId = com.baidu.baidumaps.route.search.RouteSearchManager.getInstance().
                    searchFootRoute(footSearchParam, searchResponse);
        }
        return requestId;
    }

    /**
     * Prepares the parameter the same way as the walk search, but sends the request to
     * searchBikeRoute.
     */
    public int searchBikeRoute(FootBikeRouteSearchParam bikeSearchParam, SearchResponse searchResponse) {
        int requestId = 0;
        poiResult = null;
        errorCode = 0;
        if (bikeSearchParam != null) {
            if (bikeSearchParam.mMapBound.leftBottomPt.getIntX() == 0
                    && bikeSearchParam.mMapBound.leftBottomPt.getIntY() == 0
                    && bikeSearchParam.mMapBound.rightTopPt.getIntX() == 0
                    && bikeSearchParam.mMapBound.rightTopPt.getIntY() == 0) {
                bikeSearchParam.mMapBound = RouteSearchUtils2.getMapBound();
            }
            if (LocationManager.getInstance().isLocationValid()) {
                bikeSearchParam.logMap.put("loc", "(" + (int) LocationManager.getInstance()
                        .getCurLocation(CoordType.CoordType_BD09).longitude + "," + (int) LocationManager
                        .getInstance().getCurLocation(CoordType.CoordType_BD09).latitude + ")");
            }
            requestId = com.baidu.baidumaps.route.search.RouteSearchManager.getInstance().
                    searchBikeRoute(bikeSearchParam, searchResponse);
        }
        return requestId;
    }

    // routeTraffic
    public boolean searchRouteTraffic(List<Map<String, Object>> mPTList, SearchResponse searchResponse) {
        // Returns false without sending when the network is unavailable; otherwise true exactly
        // when the search-layer manager returns a non-zero request id.
        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getAppContext())) {
            return false;
        }
        int requestId = com.baidu.baidumaps.route.search.RouteSearchManager.getInstance().
                searchRouteTraffic(mPTList, searchResponse);
        return requestId != 0;
    }

    // real time bus
    public boolean searchRealTimeBus(RealTimeBusSearchWrapper.RealTimeBusParams realTimeBusParams, SearchResponse searchResponse) {
        // There is no network check here, unlike searchRouteTraffic; a zero request id means
        // false.
        int requestId = com.baidu.baidumaps.route.search.RouteSearchManager.getInstance().
                searchRealTimeBus(realTimeBusParams, searchResponse);
        return requestId != 0;
    }

    @Deprecated
    public void releaseLegacy() {
    }

    /**
     * Cancels the pending request of that route type and then removes the type from the
     * search-layer manager, in that order.
     */
    public void resetRouteType(int mRouteType) {
        com.baidu.baidumaps.route.search.RouteSearchManager.getInstance().
                cancelRequestType(mRouteType);
        com.baidu.baidumaps.route.search.RouteSearchManager.getInstance().
                removeRequestType(mRouteType);
    }

    /**
     * Update data with the search result
     */
    public boolean handleSearchResult(String result,
                                      int type, boolean flag, CommonSearchParam param) {
        boolean ret = true;
        // Returns false only for a null result with a non-zero type or when a step reports
        // failure; type 0 accepts null because it reads the error from SearchResolver instead.
        // Types 3, 18, 28, 29, 30 and 34 always return true, whatever their handlers found.
        if ((null == result) && (type != 0)) {
            return false;
        }
        switch (type) {
            case 0:
                // For type 0, errorCode is loaded from SearchResolver only when the default route
                // setting is off or the last vehicle type is not 0; otherwise it keeps its value.
                if (!RouteSettings.getInstance().isDefaultEnabled() || RouteSettings.getInstance()
                        .getLastVehicleType() != 0) {
                    errorCode = SearchResolver.getInstance().getSearchResultError();
                }
                break;
            case 3:
                handleAddrListResult(result, flag, param);
                break;
            case 2:
                cityListResult = new CityListResult();
                ret = ResultHelper.parseStringToCityListResult(result, cityListResult);
                if (!ret) {
                    cityListResult = null;
                }
                break;

            case 7:
                shareUrlResult = new ShareUrlResult();
                ret = ResultHelper.parseStringToShareUrlResult(result, shareUrlResult);
                if (!ret) {
                    shareUrlResult = null;
                }
                break;

            case 18:
            case 28:
            case 29:
            case 30:
                handleCarsResult(result, flag, param, type);
                break;

            case 22:
                ret = checkIndoorNavResult();
                break;

            // If handling throws, the assignment never happens and ret keeps the true it held on
            // entry.
            case 9:
                try {
                    ret = handleWalkPlanResult(result, flag, param, ret);
                } catch (Exception e) {
                    // 解析异常时保持原有返回值
                }
                break;

            case 25:
                try {
                    ret = handleWalkPlanFallbackResult(result, flag, param, ret);
                } catch (Exception e) {
                    // 解析异常时保持原有返回值
                }
                break;

            case 34:
                handleLongDistanceResult(result, flag, param, type);
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * Reads the indoor result of slot 22 from SearchResolver into indoorNavi. A missing result, or
     * an option with a non-zero error, shows the indoor failure toast and returns false; a result
     * without an option counts as success.
     */
    private boolean checkIndoorNavResult() {
        boolean ret;
        indoorNavi = (IndoorNavi) SearchResolver.getInstance().queryMessageLiteResult(22);
        if (indoorNavi == null || (indoorNavi.hasOption() && indoorNavi.getOption().getError() != 0)) {
            MToast.show(AppContextHolder.getAppContext(), R.string.indoor_nav_failed);
            ret = false;
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * Returns ret unchanged when WalkRouteUtil holds no plan. Otherwise it resets the walk
     * navigation route, keeps the raw result in walkJson and returns whether the plan is valid;
     * with flag set it also rewrites the caller's start, end and through nodes from the plan.
     */
    private boolean handleWalkPlanResult(String result, boolean flag, CommonSearchParam param, boolean ret) {
        WalkPlan pbWalkPlan = WalkRouteUtil.getWalkPlan();
        if (pbWalkPlan != null) {
            com.baidu.baiduwalknavi.navigation.WalkNaviManager.getInstance().
                    resetWalkRoute();
            walkJson = result;
            ret = WalkRouteUtil.isRouteValid(pbWalkPlan);
            // Within each node a valid point wins over a name: the name sets type 2 and a later
            // valid point sets type 1, so a node with both ends up as type 1. Floor and building
            // ids are copied only when non-empty.
            if (flag) {
                String stName = WalkRouteUtil.getStartName(pbWalkPlan);
                if (!TextUtils.isEmpty(stName)) {
                    param.mStartNode.keyword = stName;
                    param.mStartNode.type = 2;
                }
                String stUid = WalkRouteUtil.getStartUid(pbWalkPlan);
                if (!TextUtils.isEmpty(stUid)) {
                    param.mStartNode.uid = stUid;
                }
                Point stGeoPT = WalkRouteUtil.getStartPoint(pbWalkPlan);
                if (RouteSearchUtils2.isValidPoint(stGeoPT)) {
                    param.mStartNode.pt = stGeoPT;
                    param.mStartNode.type = 1;
                }
                String startFloorId = WalkRouteUtil.getStartFloor(pbWalkPlan);
                String startBuildingId = WalkRouteUtil.getStartBuilding(pbWalkPlan);
                if (!TextUtils.isEmpty(startFloorId)) {
                    param.mStartNode.floorId = startFloorId;
                }
                if (!TextUtils.isEmpty(startBuildingId)) {
                    param.mStartNode.buildingId = startBuildingId;
                }
                String enName = WalkRouteUtil.getEndName(pbWalkPlan);
                String enUid = WalkRouteUtil.getEndUid(pbWalkPlan);
                // While fromFlag is set the end uid, name and point are skipped, but the end
                // floor, building and city are still taken from the plan.
                if (!TextUtils.isEmpty(enUid) && !getFromFlag()) {
                    param.mEndNode.uid = enUid;
                }
                Point enGeoPT = WalkRouteUtil.getEndPoint(pbWalkPlan);
                if (!TextUtils.isEmpty(enName) && !getFromFlag()) {
                    param.mEndNode.keyword = enName;
                    param.mEndNode.type = 2;
                }
                if (RouteSearchUtils2.isValidPoint(enGeoPT) && !getFromFlag()) {
                    param.mEndNode.pt = enGeoPT;
                    param.mEndNode.type = 1;
                }

                String endFloorId = WalkRouteUtil.getEndFloor(pbWalkPlan);
                String endBuildingId = WalkRouteUtil.getEndBuilding(pbWalkPlan);
                if (!TextUtils.isEmpty(endFloorId)) {
                    param.mEndNode.floorId = endFloorId;
                }
                if (!TextUtils.isEmpty(endBuildingId)) {
                    param.mEndNode.buildingId = endBuildingId;
                }

                // The start city is copied only when the plan's code is positive. The end city is
                // the last entry of the end-city list (with three end cities, index 2), and its
                // code is copied even when it is 0.
                if (pbWalkPlan.hasOption() && pbWalkPlan.getOption().
                        hasStartCity() && pbWalkPlan.getOption().
                        getStartCity().getCode() > 0) {
                    param.mStartNode.cityId = pbWalkPlan.getOption().getStartCity().getCode();
                }
                if (pbWalkPlan.hasOption() && pbWalkPlan.getOption().
                        getEndCityCount() > 0) {
                    if (pbWalkPlan.getOption().getEndCity(pbWalkPlan.getOption().
                            getEndCityCount() - 1) != null) {
                        param.mEndNode.cityId = pbWalkPlan.getOption().
                                getEndCity(pbWalkPlan.getOption().getEndCityCount() - 1).getCode();
                    }
                }

                // Through nodes are refreshed only when the plan has more than one end and at
                // least as many ends before the last as there are through nodes: with 2 through
                // nodes and 3 ends, ends 0 and 1 fill them. With too few ends the nodes stay
                // unchanged, and a plan with one end or none leaves an empty list.
                if (pbWalkPlan != null && pbWalkPlan.hasOption()
                        && pbWalkPlan.getOption().getEndCount() > 1) {
                    int itemNum = 0;
                    if (param.mThroughNodes == null) {
                        itemNum = 0;
                    } else {
                        itemNum = param.mThroughNodes.size();
                    }
                    if (itemNum > 0) {
                        if (pbWalkPlan.getOption().getEndCount() - 1 >= itemNum) {
                            for (int i = 0; i < itemNum; i++) {
                                param.mThroughNodes.get(i).pt = PBConvertUtil.
                                        decryptPointFromArray((pbWalkPlan.getOption().
                                                getEnd(i).getSptList()));
                                param.mThroughNodes.get(i).type = 1;
                                param.mThroughNodes.get(i).uid = pbWalkPlan.getOption().
                                        getEnd(i).getUid();
                                param.mThroughNodes.get(i).keyword = pbWalkPlan.getOption().
                                        getEnd(i).getWd();
                                param.mThroughNodes.get(i).floorId = pbWalkPlan.getOption().
                                        getEnd(i).getFloor();
                                param.mThroughNodes.get(i).buildingId = pbWalkPlan.getOption()
                                        .getEnd(i).getBuilding();
                            }
                        }
                    }
                } else {
                    param.mThroughNodes = new ArrayList<>();
                }
            }
        }
        return ret;
    }

    /**
     * Bike counterpart of handleWalkPlanResult, reading from BikeRouteUtils: it resets the bike
     * route, keeps the raw result in busJson, and copies no floor or building ids for either the
     * ends or the through nodes.
     */
    private boolean handleWalkPlanFallbackResult(String result, boolean flag, CommonSearchParam param, boolean ret) {
        WalkPlan pbWalkPlan = com.baidu.baidumaps.route.util.BikeRouteUtils.getWalkPlan();
        if (pbWalkPlan != null) {
            com.baidu.baiduwalknavi.navigation.WalkNaviManager.getInstance().
                    resetBikeRoute();
            busJson = result;
            ret = com.baidu.baidumaps.route.util.BikeRouteUtils.isRouteValid(pbWalkPlan);
            if (flag) {
                String stName = com.baidu.baidumaps.route.util.
                        BikeRouteUtils.getStartName(pbWalkPlan);
                if (!TextUtils.isEmpty(stName)) {
                    param.mStartNode.keyword = stName;
                    param.mStartNode.type = 2;
                }
                String stUid = com.baidu.baidumaps.route.util.
                        BikeRouteUtils.getStartUid(pbWalkPlan);
                if (!TextUtils.isEmpty(stUid)) {
                    param.mStartNode.uid = stUid;
                }
                Point stGeoPT = com.baidu.baidumaps.route.util.
                        BikeRouteUtils.getStartPoint(pbWalkPlan);
                if (RouteSearchUtils2.isValidPoint(stGeoPT)) {
                    param.mStartNode.pt = stGeoPT;
                    param.mStartNode.type = 1;
                }
                String enName = com.baidu.baidumaps.route.util.
                        BikeRouteUtils.getEndName(pbWalkPlan);
                String enUid = com.baidu.baidumaps.route.util.
                        BikeRouteUtils.getEndUid(pbWalkPlan);
                if (!TextUtils.isEmpty(enUid) && !getFromFlag()) {
                    param.mEndNode.uid = enUid;
                }
                Point enGeoPT = com.baidu.baidumaps.route.util.
                        BikeRouteUtils.getEndPoint(pbWalkPlan);
                if (!TextUtils.isEmpty(enName) && !getFromFlag()) {
                    param.mEndNode.keyword = enName;
                    param.mEndNode.type = 2;
                }
                if (RouteSearchUtils2.isValidPoint(enGeoPT) && !getFromFlag()) {
                    param.mEndNode.pt = enGeoPT;
                    param.mEndNode.type = 1;
                }
                if (pbWalkPlan.hasOption() && pbWalkPlan.getOption().
                        hasStartCity() && pbWalkPlan.getOption().
                        getStartCity().getCode() > 0) {
                    param.mStartNode.cityId = pbWalkPlan.getOption().getStartCity().getCode();
                }
                if (pbWalkPlan.hasOption() && pbWalkPlan.getOption().
                        getEndCityCount() > 0) {
                    if (pbWalkPlan.getOption().getEndCity(pbWalkPlan.getOption().
                            getEndCityCount() - 1) != null) {
                        param.mEndNode.cityId = pbWalkPlan.getOption().
                                getEndCity(pbWalkPlan.getOption().getEndCityCount() - 1).getCode();
                    }
                }

                if (pbWalkPlan != null && pbWalkPlan.hasOption()
                        && pbWalkPlan.getOption().getEndCount() > 1) {
                    int itemNum = 0;
                    if (param.mThroughNodes == null) {
                        itemNum = 0;
                    } else {
                        itemNum = param.mThroughNodes.size();
                    }
                    if (itemNum > 0) {
                        if (pbWalkPlan.getOption().getEndCount() - 1 >= itemNum) {
                            for (int i = 0; i < itemNum; i++) {
                                param.mThroughNodes.get(i).pt = PBConvertUtil.
                                        decryptPointFromArray((pbWalkPlan.getOption().
                                                getEnd(i).getSptList()));
                                pbWalkPlan.getOption();
                                param.mThroughNodes.get(i).type = 1;
                                param.mThroughNodes.get(i).uid = pbWalkPlan.getOption().
                                        getEnd(i).getUid();
                                param.mThroughNodes.get(i).keyword = pbWalkPlan.getOption().
                                        getEnd(i).getWd();
                            }
                        }
                    }
                } else {
                    param.mThroughNodes = new ArrayList<>();
                }
            }
        }
        return ret;
    }

    /**
     * Looks the result up in ResultCache using the result string as the key, and a miss sets
     * addrListResult to null. A hit is cast to AddrListResult, which throws ClassCastException if
     * the cached entity has another class.
     */
    public void handleAddrListResult(String result, boolean flag, CommonSearchParam param) {
        ResultCache.Item item = ResultCache.getInstance().get(result);
        if (item == null) {
            addrListResult = null;
        } else {
            addrListResult = (AddrListResult) item.entity;
            // With flag set, each non-empty keyword replaces the node's keyword, and the node type
            // becomes 1 when the node already has a valid point and 2 otherwise; city codes of 0
            // are ignored, so an existing cityId is kept.
            if (flag) {
                if (!TextUtils.isEmpty(addrListResult.mStKeyword)) {
                    if (param.mStartNode.pt != null && RouteSearchUtils2.
                            isValidPoint(param.mStartNode.pt)) {
                        param.mStartNode.type = 1;
                    } else {
                        param.mStartNode.type = 2;
                    }
                    param.mStartNode.keyword = addrListResult.mStKeyword;
                }
                if (!TextUtils.isEmpty(addrListResult.mEnKeyWord)) {
                    if (param.mEndNode.pt != null && RouteSearchUtils2.
                            isValidPoint(param.mEndNode.pt)) {
                        param.mEndNode.type = 1;
                    } else {
                        param.mEndNode.type = 2;
                    }
                    param.mEndNode.keyword = addrListResult.mEnKeyWord;
                }
                if (addrListResult.mStCityCode != 0) {
                    param.mStartNode.cityId = addrListResult.mStCityCode;
                }
                if (addrListResult.mEnCityCode != 0) {
                    param.mEndNode.cityId = addrListResult.mEnCityCode;
                }
            }
        }
    }

    /**
     * Type 28 reads the message at index 1 of its SearchResolver slot, and the other car types
     * read the stored message-lite result; when neither exists nothing happens, so carsResult,
     * carJson and the flags keep their old values.
     */
    private void handleCarsResult(String result, boolean flag, CommonSearchParam param, int type) {
        Cars mCarsResult = null;
        if (type == 28) {
            mCarsResult = (Cars) SearchResolver.getInstance().
                    querySearchResult(type, 1);
        } else {
            mCarsResult = (Cars) SearchResolver.getInstance().
                    queryMessageLiteResult(type);
        }
        if (mCarsResult != null) {
            applyCarsResult(result, flag, param, mCarsResult);

        }
    }

    /**
     * Moves the long-distance entries of the answer into the current carsResult, but only when
     * carsResult already has content and the answer has at least one entry; then the old entries
     * are cleared, null entries skipped and notifyLongDistanceUpdated called. In any other case
     * carsResult is left untouched.
     */
    private void handleLongDistanceResult(String result, boolean flag, CommonSearchParam param,
            int type) {
        Cars mCarsResult = (Cars) SearchResolver.getInstance().querySearchResult(type, 1);
        if (mCarsResult != null && mCarsResult.getContent() != null) {
            int longDistanceSize = mCarsResult.getContent().getLongDistanceInfoCount();
            if (carsResult != null && carsResult.getContent() != null && longDistanceSize > 0) {
                carsResult.getContent().clearLongDistanceInfo();
                for (int i = 0; i < longDistanceSize; i++) {
                    Cars.Content.LongDistanceInfo longDistanceInfo =
                            mCarsResult.getContent().getLongDistanceInfo(i);
                    if (longDistanceInfo != null) {
                        carsResult.getContent().addLongDistanceInfo(longDistanceInfo);
                    }
                }
                CarRouteUtil.notifyLongDistanceUpdated();
            }
        }
    }

    /**
     * 将解析的搜索结果应用到本地存储中
     */
    private void applyCarsResult(String result, boolean flag, CommonSearchParam param, Cars mCarsResult) {
        // The code after this check runs whether or not carsResult changed, so the write-back
        // below reads the current carsResult, which may be the earlier plan or null.
        if (mCarsResult.getContent() != null && mCarsResult.getContent().getRoutesCount() > 0 && mCarsResult.getContent().getStepsCount() > 0) {
            //校验通过，路线信息和step点信息均不为空，直接赋值
            carsResult = mCarsResult;
            CarRouteUtil.notifyCarsUpdated();
        } else if (mCarsResult.getContent() != null) {
            //缺少路线信息时，仅在 step 与路况数量一致时更新
            int trafficSize = mCarsResult.getContent().getTrafficsCount();
            // Worked case: the stored plan has 12 steps and 5 traffic entries. An answer without
            // routes that carries 12 stepts and 5 traffics has them copied over the stored ones,
            // while 11 stepts or 6 traffics leaves the stored plan as it was.
            if (carsResult != null && carsResult.getContent() != null && mCarsResult.getContent().getSteptsCount()
                    > 0 && mCarsResult.getContent().getSteptsCount() == carsResult.getContent().getStepsCount()
                    && trafficSize > 0 && trafficSize == carsResult.getContent().getTrafficsCount()) {
                //将getStepts和getTraffics的内容相应的替换
                carsResult.getContent().clearStepts();
                carsResult.getContent().clearTraffics();
                for (int i = 0; i < mCarsResult.getContent().getSteptsCount(); i++) {
                    carsResult.getContent().addStepts(mCarsResult.getContent().getStepts(i));
                }
                for (int i = 0; i < trafficSize; i++) {
                    carsResult.getContent().addTraffics(mCarsResult.getContent().getTraffics(i));
                }
            }
        }
        // Every car answer resets segment visibility to three true flags, and carPlateFlag follows
        // bit 0x20 of the car prefer, so prefer 0x21 sets it and prefer 1 clears it; the raw
        // result is kept in carJson.
        resetVisibleFlags();
        carPlateFlag = (CarRouteUtil.getCarPrefer() & 0x20) != 0;
        carJson = result;
        // With flag set, the start and end nodes are rewritten as in the walk handler (a name
        // gives type 2, a valid point type 1), an empty keyword gets the fixed start or end label,
        // and the node city names come from the option's start and end names.
        if (flag) {
            String stName = CarRouteUtil.getStartName(carsResult);
            if (!TextUtils.isEmpty(stName)) {
                param.mStartNode.keyword = stName;
                param.mStartNode.type = 2;
            }
            if (TextUtils.isEmpty(param.mStartNode.keyword)) {
                param.mStartNode.keyword = "起点";
            }
            String stUid = CarRouteUtil.getStartUid(carsResult);
            if (!TextUtils.isEmpty(stUid)) {
                param.mStartNode.uid = stUid;
            }
            Point stGeoPT = CarRouteUtil.getStartPoint(carsResult);
            if (RouteSearchUtils2.isValidPoint(stGeoPT)) {
                param.mStartNode.pt = stGeoPT;
                param.mStartNode.type = 1;
            }
            String enName = CarRouteUtil.getEndName(carsResult);
            if (!TextUtils.isEmpty(enName)) {
                param.mEndNode.keyword = enName;
                param.mEndNode.type = 2;
            }
            if (TextUtils.isEmpty(param.mEndNode.keyword)) {
                param.mEndNode.keyword = "终点";
            }
            String enUid = CarRouteUtil.getEndUid(carsResult);
            if (!TextUtils.isEmpty(enUid)) {
                param.mEndNode.uid = enUid;
            }
            Point enGeoPT = CarRouteUtil.getEndPoint(carsResult);
            if (RouteSearchUtils2.isValidPoint(enGeoPT)) {
                param.mEndNode.pt = enGeoPT;
                param.mEndNode.type = 1;
            }
            if (carsResult != null && carsResult.hasOption()
                    && carsResult.getOption().hasStartName()) {
                param.mStartNode.cityName = carsResult.getOption().getStartName();
            }
            if (carsResult != null && carsResult.hasOption()
                    && carsResult.getOption().hasEndName()) {
                param.mEndNode.cityName = carsResult.getOption().getEndName();
            }

            // With more than one end in the option, only the first end, index 0, becomes the
            // single through node and replaces any earlier ones; otherwise the through list
            // becomes a new empty list. A car prefer of exactly 32, which is 0x20 alone, sets
            // carPlateFlag.
            if (carsResult != null && carsResult.hasOption() && carsResult.getOption().
                    getEndCount() > 1) {
                if (param.mThroughNodes == null) {
                    param.mThroughNodes = new ArrayList<>();
                } else if (param.mThroughNodes.size() >= 1) {
                    param.mThroughNodes.clear();
                }
                CommonSearchNode cthroughNode = new CommonSearchNode();
                cthroughNode.type = 1;
                cthroughNode.pt = PBConvertUtil.decryptPointFromArray(carsResult.getOption().getEnd(0).getSptList());
                cthroughNode.keyword = carsResult.getOption().getEnd(0).getWd();
                cthroughNode.uid = carsResult.getOption().getEnd(0).getUid();
                param.mThroughNodes.add(cthroughNode);
            } else {
                param.mThroughNodes = new ArrayList<>();
            }
            if (CarRouteUtil.getCarPrefer() == 32) {
                carPlateFlag = true;
            }
        }
        // refreshCarInfo runs for every answer that reaches this method, with or without flag, and
        // receives the current carsResult.
        CarRouteUtil.refreshCarInfo(carsResult);
    }

    /**
     * Reads the type 20 result straight from SearchResolver into mrtlResult and returns false when
     * it is missing; any other type returns true and leaves mrtlResult as it was.
     */
    public boolean loadMrtl(int type) {
        boolean ret = true;
        switch (type) {
            case 20:
                mrtlResult = (Mrtl) SearchResolver.getInstance().queryMessageLiteResult(type);
                if (mrtlResult == null) {
                    ret = false;
                }
                break;

            default:
                break;
        }
        return ret;
    }

    /**
     * Works like loadMrtl but takes the result from the ProtobufResult passed in; a result of
     * another class or a failing getResult is caught and treated as missing, so the method returns
     * false.
     */
    public boolean handleMrtlResult(int type, AbstractSearchResult result) {
        boolean ret = true;
        switch (type) {
            case 20:
                try {
                    mrtlResult = (Mrtl) ((ProtobufResult) result).getResult();
                } catch (Exception e) {
                    mrtlResult = null;
                }
                if (mrtlResult == null) {
                    ret = false;
                }
                break;

            default:
                break;
        }
        return ret;
    }

    public void clearSusvrResponse() {
        susvrResponse = null;
    }

    /**
     * Searches POIs for the keyword with range 1000, first page and 10 items per page, passes
     * carFocus and mapHandler along, and returns whatever searchMapPoi returns; the handler is
     * registered first if the navigation manager has none.
     */
    public boolean searchByKeyword(String keyWord) {
        int range = 1000;
        int pageNum = 0;
        int numPerPage = 10;
        if (BaiduNaviManager.getInstance().getMapHandler() == null) {
            BaiduNaviManager.getInstance().setMapHandler(mapHandler);
        }
        return com.baidu.baidumaps.route.search.RouteSearchManager.getInstance().searchMapPoi(keyWord, range, carFocus, numPerPage, pageNum, mapHandler);
    }

    // Search route by key word
    public boolean searchRouteByKeyword(RouteSearchParam searchParam, String keyWord, SearchResponse searchResponse) {
        // errorCode is cleared even when a null parameter then returns false before anything is
        // sent; otherwise the result is true when searchWNear returns a non-zero id.
        int requestId;
        errorCode = 0;
        if (searchParam == null) {
            return false;
        }
        requestId = com.baidu.baidumaps.route.search.RouteSearchManager.getInstance().searchWNear(searchParam, keyWord, searchResponse);
        return requestId != 0;
    }

    // Search route by key word
    public boolean searchRouteByKeywordBus(RouteSearchParam searchParam, String keyWord, SearchResponse searchResponse) {
        // Transit twin of searchRouteByKeyword that sends the request to searchBNear instead.
        int requestId;
        errorCode = 0;
        if (searchParam == null) {
            return false;
        }
        requestId = com.baidu.baidumaps.route.search.RouteSearchManager.getInstance().searchBNear(searchParam, keyWord, searchResponse);
        return requestId != 0;
    }

    /**
     * An index outside 0 to 2 returns false instead of throwing, so getVisibleFlag(3) is false.
     */
    public boolean getVisibleFlag(int index) {
        boolean ret = false;
        try {
            ret = visibleFlags[index];
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return ret;

    }

    /**
     * Unlike getVisibleFlag, an index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
     */
    public void hideSegment(int index) {
        visibleFlags[index] = false;
    }

    /**
     * Allocates a new array rather than filling the old one, so an array reference taken earlier
     * from the public field keeps its old values.
     */
    public void resetVisibleFlags() {
        visibleFlags = new boolean[]{true, true, true};
    }
}
