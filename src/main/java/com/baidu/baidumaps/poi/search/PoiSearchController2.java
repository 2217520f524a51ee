/*
 * Holds the state of a POI list search and moves it between Android Bundles and search requests.
 * loadFromBundle fills the shared searchState from an incoming Bundle. The result comes either
 * from protobuf bytes carried in the bundle or from the search result cache, and the bundle is
 * then kept as searchBundle. searchWithParams reads that stored bundle and poiResult to build an
 * area or one-box request, then snapshots the request into tmpBundle. saveToBundle writes the
 * current state back into a fresh Bundle, and the query helpers read the option block of the
 * loaded result.
 */
package com.baidu.baidumaps.poi.search;

import android.os.Bundle;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.app.mvc.BaseController;
import com.baidu.mapframework.common.businesscircle.BusinessCircleConfig;
import com.baidu.mapframework.common.businesscircle.BusinessCircleModel;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.widget.BMComPlaceFilter;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;

import java.util.List;
import java.util.Map;

public class PoiSearchController2 extends BaseController {

    public static final String SEARCH_TYPE_AREA = "area";
    public static final String SEARCH_TYPE_ONE = "one";
    public static final String FROM_MOVIE_RELATED_BTN_KEY = "from_movie_related_btn";

    private static final int DEFAULT_MAP_LEVEL = 12;
    /**
     * Changed by loadFromBundle only when the bundle carries is_from_baidu; otherwise it keeps its
     * previous value.
     */
    private boolean fromHostApp = false;

    /**
     * Shared mutable state that every method here reads or writes; loadFromBundle is where most of
     * its fields are set.
     */
    public BMComPlaceFilter.StateHolder searchState = new BMComPlaceFilter.StateHolder();
    /**
     * Sentinel returned by getTotalBuslineNum2 when there is no result or the result has no option
     * block.
     */
    public static final int INVALID_VALUE = -1;

    public static final String NEARBY_LABEL = "附近";
    public static final String ALL_CATEGORIES_LABEL = "全部类别";
    public static final String ALL_LABEL = "全部";

    // 对应 bundle 中的 is_from_baidu 标记
    public boolean isFromHostApp() {
        return fromHostApp;
    }

    public void setFromHostApp(boolean isFromHostApp) {
        this.fromHostApp = isFromHostApp;
    }

    /**
     * Same as searchWithParams with no extra parameters.
     */
    public void search(String searchtype, String keyWord, SearchResponse response) {
        searchWithParams(searchtype, keyWord, null, response);
    }

    public void searchWithParams(String searchtype, String keyWord, Map<String, Object> extParams, SearchResponse response) {

        MapBound locBound = null;

        // All three keys are needed, or locBound stays null. It is a square with sides of 2*radius
        // around the center, e.g. center (1000,2000) and radius 500 give (500,1500) to
        // (1500,2500).
        if (searchState.searchBundle.containsKey("center_pt_x") && searchState.searchBundle.containsKey("center_pt_y")
                && searchState.searchBundle.containsKey("search_radius")) {
            int raadius = searchState.searchBundle.getInt("search_radius");
            Point pt = new Point(searchState.searchBundle.getInt("center_pt_x"),
                    searchState.searchBundle.getInt("center_pt_y"));
            locBound = new MapBound();
            locBound.leftBottomPt = new Point(pt.getIntX() - raadius, pt.getIntY() - raadius);
            locBound.rightTopPt = new Point(pt.getIntX() + raadius, pt.getIntY() + raadius);
        }

        MapBound bound = null;
        int mapLevel = DEFAULT_MAP_LEVEL;
        // Explicit bounds in the bundle take priority, and map_level is read with them
        // (Bundle.getInt yields 0 if absent). Otherwise the current map view's geoRound is
        // truncated to ints. If neither exists, bound stays null and the level stays 12.
        if (searchState.searchBundle.containsKey("left_bottom_pt_x")
                && searchState.searchBundle.containsKey("left_bottom_pt_y")
                && searchState.searchBundle.containsKey("right_top_pt_x")
                && searchState.searchBundle.containsKey("right_top_pt_y")) {
            bound = new MapBound();
            bound.leftBottomPt = new Point(searchState.searchBundle.getInt("left_bottom_pt_x"),
                    searchState.searchBundle.getInt("left_bottom_pt_y"));
            bound.rightTopPt = new Point(searchState.searchBundle.getInt("right_top_pt_x"),
                    searchState.searchBundle.getInt("right_top_pt_y"));
            mapLevel = searchState.searchBundle.getInt("map_level");
        } else if (MapInfoProvider.getMapInfo().getMapStatus() != null) {
            MapStatus mapSt = MapInfoProvider.getMapInfo().getMapStatus();
            if (mapSt != null) {
                bound = new MapBound();
                bound.leftBottomPt = new Point((int) (mapSt.geoRound.left), (int) (mapSt.geoRound.bottom));
                bound.rightTopPt = new Point((int) (mapSt.geoRound.right), (int) (mapSt.geoRound.top));
                mapLevel = (int) (mapSt.level);
            }
        }

        // Stays (0,0) without a valid fix; longitude and latitude are truncated to int.
        Point loc = new Point(0.0, 0.0);
        if (LocationManager.getInstance().isLocationValid()) {
            loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
            loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
        }

        // Matched case-insensitively. Any other type sends no request, but tmpBundle below is
        // still rebuilt.
        if (searchtype.equalsIgnoreCase(SEARCH_TYPE_AREA)) {
            // Dereferences poiResult, so a successful loadFromBundle must come first. The area
            // search uses the computed mapLevel, the radius box and the device location.
            SearchControl.searchRequest(new AreaSearchWrapper(keyWord,searchState.poiResult.getCurrentCity().getCode(),
                            searchState.pageIndex,mapLevel,locBound, bound, loc, extParams), response);
        } else if (searchtype.equalsIgnoreCase(SEARCH_TYPE_ONE)) {
            // The one-box search sends the city code as a string and page 0. It uses map_level
            // straight from the bundle, and searchState.locX/locY rather than the device location.
            SearchControl.searchRequest(new OneSearchWrapper(
                    keyWord,
                    String.valueOf(searchState.poiResult.getCurrentCity().getCode()),
                    0,
                    bound,
                    searchState.searchBundle.getInt("map_level"),
                    new Point(searchState.locX, searchState.locY),
                    extParams
            ), response);
        }

        // Bundle.clone is shallow. The snapshot carries the new key, the original key and the
        // movie flag, so loading it later makes loadFromBundle reset the page stack.
        searchState.tmpBundle = (Bundle) searchState.searchBundle.clone();
        searchState.tmpBundle.putString("search_key", keyWord);
        searchState.tmpBundle.putString("OriginKey", searchState.originKey);
        searchState.tmpBundle.putBoolean(PoiSearchController2.FROM_MOVIE_RELATED_BTN_KEY, true);
    }

    /**
     * Returns false when no result can be obtained, the protobuf bytes are empty, or an address
     * was requested but none exists. If result_key is not 1, the poiResult already held is kept
     * and only the other fields are refreshed from the bundle.
     */
    public boolean loadFromBundle(Bundle bundle, boolean bNewPage) {
        boolean bRet = false;

        // Resets the page stack so its record points at the POI list page inside MapsActivity.
        if (bundle.getBoolean(FROM_MOVIE_RELATED_BTN_KEY)) {
            HistoryRecord historyRecord = new HistoryRecord(MapsActivity.class.getName(), PoiListPage.class.getName());
            TaskManagerFactory.getTaskManager().resetStackStatus(historyRecord);
        }

        if (1 == bundle.getInt("result_key")) {
            PoiResult result = null;

            if (bundle.getBoolean("frompb")) {
                if (bNewPage) {
                    // On a new page the flag is removed from the bundle, which is later stored as
                    // searchBundle. Reloading that same bundle then takes the cache path.
                    bundle.remove("frompb");
                }
                searchState.isFromPb = true;
                searchState.pbData = bundle.getByteArray("pb_data");
                boolean isNearbySearch = bundle.getBoolean("is_nearby_search");
                // A nearby search overrides search_type with result type 21.
                if (isNearbySearch) {
                    // 21: 周边搜索
                    searchState.resultType = 21;
                } else {
                    searchState.resultType = bundle.getInt("search_type");
                }
                // Returns before poiResult is touched, though isFromPb, pbData and resultType have
                // already been updated.
                if (searchState.pbData == null || searchState.pbData.length <= 0) {
                    return false;
                }
                // A parse failure leaves result null, so poiResult is cleared and the method
                // returns false at the null check below.
                try {
                    result = PoiResult.parseFrom(searchState.pbData);
                } catch (InvalidProtocolBufferMicroException e) {

                }
            } else {
                searchState.isFromPb = false;
                // Slot 1 of the result cache; both the result and its type come from the cached
                // item.
                ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(1);
                if (item != null) {
                    result = (PoiResult) item.messageLite;
                    searchState.resultType = item.resultType;
                }
            }

            if (result != null) {
                // For address searches only the first address is used. With zero addresses the
                // method returns false and leaves poiResult unchanged.
                if (bundle.getBoolean("is_addr")) {
                    if (result.getAddrsCount() > 0) {
                        searchState.isAddr = true;
                        searchState.poiDetail = new PoiDetailInfo();
                        searchState.poiDetail.name = result.getAddrs(0).getName();
                        searchState.poiDetail.addr = result.getAddrs(0).getAddr();
                        searchState.poiDetail.type = 5;
                        searchState.poiDetail.geo = PBConvertUtil.decryptPoint(result
                                .getAddrs(0).getGeo());
                    } else {
                        return false;
                    }
                }
                searchState.poiResult = result;
            } else {
                searchState.poiResult = null;
            }
            // Logged even when result is null, in which case the qid is null.
            String qid = getQid2();
            ControlLogStatistics.getInstance().addArg("qid", qid);
            ControlLogStatistics.getInstance().addLog("poiresult_search_qid");
        }

        if (null == searchState.poiResult) {
            return false;
        }
        PoiResult.PlaceInfo placeInfo = searchState.poiResult.getPlaceInfo();
        // Cleared when there is no place info, so values from a previous result do not linger.
        if (null != placeInfo) {
            searchState.placeType = placeInfo.getDDataType();
            searchState.bussinessType = placeInfo.getDBusinessType();
            searchState.bussinessId = placeInfo.getDBusinessId();
        } else {
            searchState.placeType = null;
            searchState.bussinessType = null;
            searchState.bussinessId = null;
        }

        searchState.extBundle = bundle.getBundle("extBundle");

        searchState.bussinessWord = bundle.getString("scope_string");
        searchState.typeWord = bundle.getString("keyword_string");
        searchState.isFromSdk = bundle.getBoolean("is_sdk");

        searchState.locX = bundle.getInt("loc_x");
        searchState.locY = bundle.getInt("loc_y");

        searchState.searchFrom = bundle.getString("search_from");

        searchState.isForceSearch = bundle.getBoolean("is_force_search");
        searchState.isMapBoundSearch = bundle.getBoolean("is_map_bound_search", false);

        searchState.orgCenterX = bundle.getInt("org_search_center_x");
        searchState.orgCenterY = bundle.getInt("org_search_center_y");

        searchState.isNearBySearch = bundle.getBoolean("is_nearby_search");
        // Center, nearby name and radius are read only for nearby results. Radius keeps its prior
        // value if the key is absent.
        if (searchState.resultType == 21) {
            searchState.centerX = bundle.getInt("center_pt_x");
            searchState.centerY = bundle.getInt("center_pt_y");
            searchState.strNearbyType = bundle.getString("nearby_name");
            if (bundle.containsKey("search_radius")) {
                searchState.radius = bundle.getInt("search_radius");
            }
        }

        if (bundle.containsKey("search_key")) {
            searchState.curKey = bundle.getString("search_key");
        }
        // Falls back to search_key; both getString calls yield null when the keys are missing.
        if (bundle.containsKey("OriginKey")) {
            searchState.originKey = bundle.getString("OriginKey");
        } else {
            searchState.originKey = bundle.getString("search_key");
        }

        searchState.pageIndex = bundle.getInt("page_index");

        // totalPoi is only updated when the option block exists; otherwise the previous total
        // remains.
        searchState.curCount = searchState.poiResult.getContentsCount();
        if (searchState.poiResult.hasOption()) {
            searchState.totalPoi = searchState.poiResult.getOption().getTotal();
        }

        // Selection indices restart at the first item for every load.
        searchState.poiIndex = 0;
        searchState.poiResultIndex = 0;

        // An explicit acc_flag of 0 clears both flags. A nonzero value counts flagged entries but
        // stops once the count passes 10, e.g. 3 flagged with total 20 gives true, and 5 of 5 with
        // total 5 gives false. An empty list leaves isAccFlags unchanged.
        if (bundle.containsKey("acc_flag")) {
            if (bundle.getInt("acc_flag") == 0) {
                searchState.isAccFlags = false;
                searchState.isAccShowed = false;
            } else {
                List<PoiResult.Contents> dataList = searchState.poiResult.getContentsList();
                if (null != dataList && !dataList.isEmpty()) {
                    int num = 0;
                    for (int i = 0; i < dataList.size(); i++) {
                        if (1 == dataList.get(i).getAccFlag()) {
                            num++;
                        }
                        if (num > 10) {
                            break;
                        }
                    }
                    searchState.isAccFlags = num != searchState.totalPoi;
                }
            }
        } else {
            searchState.isAccFlags = hasMoreAccFlags();
        }

        // Stored as-is; searchWithParams later reads its coordinates, bounds and map_level.
        searchState.searchBundle = bundle;
        if (bundle.containsKey("is_from_baidu")) {
            fromHostApp = bundle.getBoolean("is_from_baidu");
        }

        bRet = true;

        return bRet;
    }

    /**
     * Null when nothing is loaded or the result lacks an option block.
     */
    public String getQid2() {
        if (searchState.poiResult != null && searchState.poiResult.hasOption()) {
            return searchState.poiResult.getOption().getQid();
        }
        return null;
    }

    public int getTotalBuslineNum2() {
        if (searchState.poiResult != null && searchState.poiResult.hasOption()) {
            return searchState.poiResult.getOption().getTotalBuslineNum();
        }
        return INVALID_VALUE;
    }

    /**
     * 判断结果中是否只有部分条目带 acc 标记
     *
     * @return true--有带标记的条目且少于总数, 否则 false
     */
    private boolean hasMoreAccFlags() {
        // Once the acc entries have been shown, this never reports more.
        if (searchState.isAccShowed) {
            return false;
        }
        int num = 0;
        List<PoiResult.Contents> dataList = searchState.poiResult.getContentsList();
        if (null != dataList && !dataList.isEmpty()) {
            for (int i = 0; i < dataList.size(); i++) {
                if (1 == dataList.get(i).getAccFlag()) {
                    num++;
                }
            }
        } else {
            return false;
        }
        // Needs at least one flagged entry and fewer than the total, e.g. 4 flagged of 30 gives
        // true, while 0 flagged, or a count reaching totalPoi, gives false. Unlike the acc_flag
        // branch, this count has no cap.
        if (num != 0 && num < searchState.totalPoi) {
            return true;
        } else {
            return false;
        }
    }

    public List<BusinessCircleModel> getBusinessCircles(int cityCode) {
        if (null != searchState.poiResult) {
            // City data is returned only when the loaded result's option enables it; otherwise
            // null.
            if (searchState.poiResult.hasOption() && searchState.poiResult.getOption().getOpGel()) {
                return BusinessCircleConfig.getInstance().getData(cityCode);
            }
        }
        return null;
    }

    /**
     * Builds a bundle that loadFromBundle can read back. No result_key is written, so loading it
     * alone keeps the poiResult already held in searchState.
     */
    public Bundle saveToBundle() {
        Bundle bundle = new Bundle();
        // The protobuf path carries the raw bytes so they can be parsed again. The cache path
        // marks the bundle with search_box instead.
        if (searchState.isFromPb) {
            bundle.putBoolean("frompb", true);
            bundle.putByteArray("pb_data", searchState.pbData);
        } else {
            bundle.putBoolean("search_box", true);
        }
        bundle.putBoolean("is_sdk", searchState.isFromSdk);

        bundle.putBoolean("is_poilist", true);
        bundle.putBoolean("is_nearby_search", searchState.isNearBySearch);
        bundle.putInt("search_type", searchState.resultType);
        bundle.putString("search_key", searchState.curKey);
        bundle.putInt("page_index", searchState.pageIndex);
        bundle.putInt("center_pt_x", searchState.centerX);
        bundle.putInt("center_pt_y", searchState.centerY);
        bundle.putInt("loc_x", searchState.locX);
        bundle.putInt("loc_y", searchState.locY);
        bundle.putBundle("extBundle", searchState.extBundle);

        // Written explicitly as 0 or 1, so a reload takes the acc_flag branch. A 1 is then
        // recomputed with the capped count rather than hasMoreAccFlags.
        if (searchState.isAccFlags) {
            bundle.putInt("acc_flag", 1);
        } else {
            bundle.putInt("acc_flag", 0);
        }
        return bundle;
    }
}
