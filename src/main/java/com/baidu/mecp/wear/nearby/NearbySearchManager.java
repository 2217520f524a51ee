/*
 * Singleton that runs an area search for a stored keyword around the current location and reports
 * the outcome to one attached listener. Callers attach a listener, then call startSearch, which
 * stores the key, reports "no_network" when offline, and otherwise waits for a valid location
 * before calling requestAreaSearch. The search callback maps the response to a result key, and
 * handleSearchResultType turns that key into onResult, onError or onUnsupported. The listener and
 * the key are shared fields, so a second startSearch or attach before a response arrives changes
 * what the pending result uses and who receives it.
 */
package com.baidu.mecp.wear.nearby;

import android.content.Context;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidumaps.poi.base.PoiSearchBase;
import com.baidu.baidumaps.poi.model.PoiResultCache;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mecp.wear.utils.WearLog;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.NetworkUtil;

public class NearbySearchManager extends PoiSearchBase {

    /**
     * May be null; every dispatch checks it, so results that arrive after clearListener are
     * dropped silently.
     */
    private NearbySearchListener listener = null;
    private Context context;

    private NearbySearchManager() {
    }

    /**
     * The holder class creates the instance on first use, and class initialization guarantees that
     * only one instance is ever built.
     */
    public static NearbySearchManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void attach(Context app, NearbySearchListener listener) {
        context = app;
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * 保存搜索关键词
     */
    private String searchKey;

    /**
     * Always returns 0; the real outcome comes only through the listener, usually after the
     * asynchronous search finishes.
     */
    public int startSearch(String center, String key) {
        searchKey = key;
        // The network check uses the application context, not the context passed to attach.
        if (!NetworkUtil.isNetworkAvailable(BaiduMapApplication.getInstance().getApplicationContext())) {
            if (listener != null) {
                String msg = "no_network";
                listener.onError(msg);
            }
        } else {
            // onResume asks for a location update, and the search starts from the waiter callback
            // once the location arrives.
            if (!LocationManager.getInstance().isLocationValid()) {
                LocationManager.getInstance().onResume();
                LocationWaiter locationHelper = new LocationWaiter();
                locationHelper.waitForLocation(new LocationWaiter.Callback() {
                    @Override
                    public void run() {
                        requestAreaSearch();
                    }
                });
            } else {
                requestAreaSearch();
            }
        }
        return 0;
    }

    /**
     * Dispatches a result key or an error code from requestAreaSearch's callback; key 11 bypasses
     * the switch, and unlisted values fall to default, so both report nothing.
     */
    public void handleSearchResultType(int searchType) {

        WearLog.debug("debugInfo", "NearbySearch.SearchUpdate");
        Integer etype;
        Integer searchResultType = searchType;
        WearLog.debug("debugInfo", "NearbySearch.SearchType" + searchResultType);

        if(11 == searchResultType)
        {

        }
        else {

        switch (searchResultType) {
            case 1:

                PoiResultCache.getInstance().businessFlags.clear();

                ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(searchResultType);
                if (item != null) {
                    // Records the cached item's type in resultType, which is inherited from
                    // PoiSearchBase.
                    resultType = item.resultType;
                }

                if (listener != null) {
                    if (item != null) {
                        // With a null cache item, no callback fires at all, even though the switch
                        // matched.
                        listener.onResult((PoiResult) item.messageLite);
                    }
                }
                break;
            case 0:
                // The error type and code are only logged; the listener gets just "no_result" or
                // "no_network".
                etype = SearchResolver.getInstance().getSearchResultTypeWhenError();
                int errcode = SearchResolver.getInstance().getSearchResultError();
                String msg = SearchResolver.getInstance().getSearchErrorInfo(errcode);
                WearLog.debug("debugInfo", msg);
                WearLog.debug("debugInfo", "etype----" + etype + "-----"
                        + errcode);

                WearLog.debug("", listener == null ? "searchListener == null" : "searchListener != null");

                // The network state at callback time decides which message is sent.
                if (NetworkUtil.isNetworkAvailable(BaiduMapApplication.getInstance().getApplicationContext())) {
                    if (listener != null) {
                        String message = "no_result";
                        listener.onError(message);
                    }
                } else {
                    if (listener != null) {
                        String message = "no_network";
                        listener.onError(message);
                    }
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 13:
            case 17:
            case 18:
                // 这几种类型，在手表端不支持，调用onUnsupported回调
                if (listener != null) {
                    listener.onUnsupported();
                }
                break;
            default:
                break;
        }
        }
    }

    /**
     * 创建一个搜索请求数据对象并发起搜索
     */
    public void requestAreaSearch() {

        // Builds a square search area around the current location and sends an area search for
        // searchKey.
        MapBound searchBound = new MapBound();
        // These stay 0 when the location is invalid; otherwise the BD09 coordinates are truncated
        // to int.
        int currentLocationx = 0;
        int currentLocationy = 0;

        if (LocationManager.getInstance().isLocationValid()) {

            currentLocationx = (int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).longitude;
            currentLocationy = (int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).latitude;
        }

        // 获取当前位置
        LocationManager.LocData curData = LocationManager.getInstance()
                .getCurLocation(LocationChangeListener.CoordType.CoordType_BD09);

        // 限制搜索区域为以当前位置为中心的方形区域
        searchBound.leftBottomPt = new Point(curData.longitude - 5000, curData.latitude - 5000);
        // The bound extends 5000 units each way; for example, a location of (12950000, 4820000)
        // gives corners (12945000, 4815000) and (12955000, 4825000).
        searchBound.rightTopPt = new Point(curData.longitude + 5000, curData.latitude + 5000);

        // The map level is cast to int and sent together with the current visible map bound and
        // the truncated current point.
        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        AreaSearchWrapper areaSearch = new AreaSearchWrapper
                (searchKey, 0, 0, (int) mapInfo.getMapLevel(), searchBound,
                        mapInfo.getMapBound(), new Point(currentLocationx, currentLocationy), null);

        // onSearchError feeds its error code into the same switch as result keys.
        SearchControl.searchRequest(areaSearch, new SearchResponse() {
            public void onSearchComplete(SearchResponseResult result) {
                int type = SearchControl.typeToResultKey(result.getResultType());
                handleSearchResultType(type);
            }

            public void onSearchError(SearchError error) {
                handleSearchResultType(error.getErrorCode());
            }
        });

    }

    private static class SingletonHolder {
        private static final NearbySearchManager INSTANCE = new NearbySearchManager();
    }

}
