/*
 * Runs keyword searches for a map explorer and draws the results on map overlays. searchPoi and
 * searchHotel send the current map bound and level with expansion parameters. Success goes through
 * onSearchSuccess, which replaces the one-page resultList and SearchResolver's shared list, stores
 * lastResult and draws it; failure paths dismiss the progress dialog, show a toast and log
 * no-result cases. buildPoiBundle later turns a tapped marker into page arguments, using
 * resultList. searchParams holds the shared state that refreshSearchParams fills, and its
 * currentItem is read by the result logs.
 */
package com.baidu.baidumaps.travelmap.search;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.common.event.CityEvent;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.common.widget.TravelExplorerCtrlLayout;
import com.baidu.baidumaps.poi.utils.PoiLayoutUtils;
import com.baidu.baidumaps.travelmap.TravelExplorerCtrlManager;
import com.baidu.baidumaps.travelmap.hotel.HotelSearchCallback;
import com.baidu.baidumaps.travelmap.hotel.HotelSearchManager;
import com.baidu.baidumaps.travelmap.hotel.HotelSearchParams;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.BDSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.PoiDynamicMapOverlay;
import com.baidu.platform.comapi.map.PoiOverlay;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TravelSearchController {

    public TravelSearchController() {
        // searchParams exists from construction, so callers can fill it before any search runs.
        searchParams = new SearchParams2();
    }

    public void refreshSearchParams() {
        // needZoom follows whether a roaming city is active, and showPoiOverlay reads it to decide
        // on zooming.
        searchParams.needZoom = TravelExplorerCtrlManager.isRoamingCityActive();
        searchParams.bound = new MapBound();
        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        searchParams.bound = mapInfo.getMapBound();
        // The map level is truncated to int, and cityCode is the city at the map center, which can
        // differ from cityId below.
        searchParams.mapLevel = (int) mapInfo.getMapLevel();
        searchParams.cityCode = mapInfo.getMapCenterCity();

        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        // Location values are cast to int, dropping any fractional part.
        searchParams.locX = (int) locData.longitude;
        searchParams.locY = (int) locData.latitude;
        CityEvent city = (CityEvent) BMEventBus.getInstance().getStickyEvent(CityEvent.class);
        // cityId prefers the sticky CityEvent and falls back to the last located city code when no
        // such event has been posted.
        if (city != null) {
            searchParams.cityId = city.getCityCode();
        } else {
            searchParams.cityId = GlobalConfig.getInstance().getLastLocationCityCode();
        }
    }
    /**
     * 处理搜索成功的回调
     *
     */
    private void onSearchSuccess(PoiResult result) {
        MProgressDialog.dismiss();
        // The new result replaces the old one rather than being added to it. Both resultList and
        // SearchResolver's list end up holding exactly this one result, which the overlays and
        // findPageIndex then read.
        resultList.clear();
        resultList.add(result);
        SearchResolver.getInstance().getPoiResultList().clear();
        SearchResolver.getInstance().getPoiResultList().add(result);
        // lastResult must be set before showPoiOverlay, because zoomToResult fits the camera to
        // it.
        lastResult = result;
        showPoiOverlay(result);
        // searchParams.currentItem must be set before any search completes, because its menu title
        // is logged here.
        ControlLogStatistics.getInstance().addArg("name", searchParams.currentItem.travelItem.title);
        ControlLogStatistics.getInstance().addArg("c", TravelExplorerCtrlManager.loadedCityCode);
        ControlLogStatistics.getInstance().addLog("BaseMapPG.travelFilterHasRes");
    }
    public void showPoiOverlay(PoiResult poiResult) {
        // A null result draws nothing. A result with image extensions goes to the dynamic overlay
        // when one exists; every other case falls back to the plain PoiOverlay through
        // showPoiOnMap.
        if (poiResult != null) {
            if (poiResult.hasImgeExt()) {
                PoiDynamicMapOverlay poiDynamicMapOverlay = (MapViewFactory
                        .getInstance().getMapView()).getOverlay(PoiDynamicMapOverlay.class);
                if (poiDynamicMapOverlay != null) {
                    // The result list is passed to the overlay only when it is non-empty.
                    if (resultList != null && resultList.size() > 0) {
                        poiDynamicMapOverlay.setPoiResultList(resultList);
                    }
                    poiDynamicMapOverlay.setData(PoiResult.class.getCanonicalName());
                    /**
                     * put qid into PoiDynamicMapOverlay
                     */
                    if (poiResult.hasOption()) {
                        poiDynamicMapOverlay.setQid(poiResult.getOption().getQid());
                    }
                    /** 是否显示推荐图标 */
                    poiDynamicMapOverlay.setShowAd(GlobalConfig.getInstance().isRecommandLayerOn());
                    /** 是否显示路过推荐图标 */
                    poiDynamicMapOverlay.setIsAccShow(false);
                    poiDynamicMapOverlay.SetOverlayShow(true);
                    poiDynamicMapOverlay.UpdateOverlay();
                    // Zooming happens only on this dynamic-overlay path and only when
                    // refreshSearchParams saw an active roaming city; the plain overlay path never
                    // moves the camera.
                    if (searchParams.needZoom) {
                        zoomToResult();
                    }
                } else {
                    /**
                     * 显示所有点数据
                     */
                    showPoiOnMap(poiResult);
                }
            } else {
                /**
                 * 显示所有点数据
                 */
                showPoiOnMap(poiResult);
            }
        }
    }
    private void zoomToResult() {
        // No stored result, or one with zero contents, leaves the camera where it is.
        if (lastResult == null || lastResult.getContentsCount() < 1) {
            return;
        }

        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        MapStatus mapStatus = mapView.getMapStatus();
        int screenWidth = DisplayUtil.getScreenWidth(AppContextHolder.getContext());
        int screenHeight = DisplayUtil.getScreenHeight(AppContextHolder.getContext());
        int titleH = PoiLayoutUtils.getBottomBarHeight(AppContextHolder.getContext());

        // The fit height excludes twice the bottom bar height. For example, a 1920px screen with a
        // 150px bar is fitted into 1620px.
        SearchUtil.BoundResult result = SearchUtil.getServerBoundLevel(lastResult, false, screenWidth, screenHeight - titleH * 2, null);
        // The server's hint is used only when level and both center coordinates are positive;
        // otherwise the bound is computed from the POIs.
        if (result.level > 0 && result.centerX > 0 && result.centerY > 0) {
            mapStatus.level = result.level;
            mapStatus.centerPtX = result.centerX;
            mapStatus.centerPtY = result.centerY;
        } else {
            MapBound bound = SearchUtil.getPoiResultBound(lastResult, false, null);
            if (bound != null) {
                // Equal corners mean a single point, which cannot be fitted, so a fixed level 15
                // is used instead.
                if (bound.leftBottomPt.getIntX() == bound.rightTopPt.getIntX() &&
                        bound.leftBottomPt.getIntY() == bound.rightTopPt.getIntY()) {
                    mapStatus.level = 15f;
                } else {

                    // A fitted level above 17 is capped at 17, so a tight cluster of results does
                    // not zoom in past that level.
                    mapStatus.level = MapInfoProvider.getMapInfo().getZoomToBound(bound, screenWidth, screenHeight - titleH * 2);
                    final float MAX_LEVEL_SEARCH_RESULT = 17f;
                    if (mapStatus.level > MAX_LEVEL_SEARCH_RESULT)
                        mapStatus.level = MAX_LEVEL_SEARCH_RESULT;
                }
            }

            // In this fallback the center is always the first POI's decoded point, not the middle
            // of the bound. When the bound is null the level stays unchanged but the center still
            // moves.
            Point pt = PBConvertUtil.decryptPoint(lastResult.getContents(0).getGeo());
            GeoPoint geoPoint = new GeoPoint(pt.getDoubleX(), pt.getDoubleY());
            mapStatus.centerPtX = geoPoint.getLongitude();
            mapStatus.centerPtY = geoPoint.getLatitude();
        }
        mapView.animateTo(mapStatus, 500);
    }

    private void showPoiOnMap(PoiResult poiResult) {
        if (poiResult != null) {
            showPoiOverlayOnMap();
        }
    }

    /**
     * 显示所有点数据
     */
    private void showPoiOverlayOnMap() {
        // When the map view has no PoiOverlay, nothing is drawn.
        PoiOverlay poiOverlay = MapViewFactory.getInstance().getMapView().getOverlay(PoiOverlay.class);
        if (poiOverlay != null) {
            /** 是否显示路过推荐图标 */
            poiOverlay.setAccFlag(0);
            poiOverlay.setCenterFlag(0);
            if (resultList != null && resultList.size() > 0) {
                poiOverlay.setPbData(resultList);
            }
            poiOverlay.SetOverlayShow(true);
            poiOverlay.UpdateOverlay();
        }
    }

    /**
     * Holds at most one page, because onSearchSuccess clears it before adding.
     */
    private List<PoiResult> resultList = new ArrayList<PoiResult>();
    /**
     * 酒店搜索请求，之后处理回调
     *
     */
    public void searchHotel(String strSearchKey, final boolean isReset) {
        // Hotel search sends the keyword, the live map bound and integer level, a 0 argument and
        // the ext params. Both of its callbacks join the same success and error handlers that
        // searchPoi uses.
        HotelSearchManager.getInstance().searchHotels(new HotelSearchParams(strSearchKey,
                MapInfoProvider.getMapInfo().getMapBound(),
                (int) MapInfoProvider.getMapInfo().getMapLevel(), 0,
                buildExtParams(isReset)), new HotelSearchCallback() {
            @Override
            public void onPoiResult(PoiResult poiResult) {
                onSearchSuccess(poiResult);
            }
            @Override
            public void onSearchError(SearchError error) {
                onSearchError2(error.getErrorCode());
            }
        });
    }
    /**
     * POI搜索请求，之后处理回调
     *
     */
    public void searchPoi(String strSearchKey, final boolean isReset) {
        // The POI search callback receives only a result type; onSearchResult then reads the
        // actual PoiResult from SearchResolver's cache.
        BDSearchWrapper bdSearchWrapper = new BDSearchWrapper(strSearchKey,
                MapInfoProvider.getMapInfo().getMapBound(), 0, (int) MapInfoProvider.getMapInfo().getMapLevel(),
               buildExtParams(isReset));
        SearchControl.searchRequest(bdSearchWrapper, new SearchResponse() {
            @Override
            public void onSearchComplete(SearchResponseResult data) {
                onSearchResult(data.getResultType());
            }

            @Override
            public void onSearchError(SearchError error) {
                onSearchError2(error.getErrorCode());
            }
        });

    }
    private Map<String, Object> buildExtParams(final boolean isReset) {
        // A new map is built on each call. isReset true sets both "expd_level" and "center_rank"
        // to "0", and false sets both to "1".
        Map<String, Object> extParams = new HashMap<>();
        if (isReset) {
            extParams.put("expd_level", "0");
            extParams.put("center_rank", "0");
        } else {
            extParams.put("expd_level", "1");
            extParams.put("center_rank", "1");
        }
        return extParams;
    }
    private void onSearchError2(int error) {
        MProgressDialog.dismiss();
        // The code is turned into text by getErrorMessage and shown as a toast. The no-result log
        // is written only when that text equals NO_RESULT_TIP: code 504 logs, while code 404 shows
        // the service message without logging.
        String info = getErrorMessage(error);
        MToast.show(AppContextHolder.getContext(), info);
        if (info.equals(NO_RESULT_TIP)) {
            ControlLogStatistics.getInstance().addArg("name", searchParams.currentItem.travelItem.title);
            ControlLogStatistics.getInstance().addArg("c", TravelExplorerCtrlManager.loadedCityCode);
            ControlLogStatistics.getInstance().addLog("BaseMapPG.travelFilterNoRes");
        }
    }
    /**
     * 处理搜索回调
     *
     */
    private void onSearchResult(int resultType) {
        // Only the commented case builds a result; any other type just closes the progress dialog.
        switch (resultType) {
            case 302:/*有poi返回*/
            {
                ResultCache.Item item = SearchResolver
                        .getInstance()
                        .querySearchResultCache(1);
                // A missing cache entry or an empty result is treated like a no-result error, with
                // the same toast text and the same log.
                if (item != null && hasContents((PoiResult) item.messageLite)) {
                    onSearchSuccess((PoiResult) item.messageLite);
                } else {
                    MProgressDialog.dismiss();
                    String info = NO_RESULT_TIP;
                    MToast.show(AppContextHolder.getContext(), info);
                    ControlLogStatistics.getInstance().addArg("name", searchParams.currentItem.travelItem.title);
                    ControlLogStatistics.getInstance().addArg("c", TravelExplorerCtrlManager.loadedCityCode);
                    ControlLogStatistics.getInstance().addLog("BaseMapPG.travelFilterNoRes");
                }
                break;
            }
            default:
                MProgressDialog.dismiss();
                break;
        }
    }

    private String getErrorMessage(int error) {
        String info = "";
        // Codes map to one of five messages, and several groups share the same network text. A
        // code not listed here leaves info as its initial empty string.
        switch (error) {
            case -101:
            case -100:
            case 101:
            case 102:
            case 1060: {
                info = "网络暂时无法连接，请稍后重试";
                break;
            }
            case 1: {
                info = "用户请求取消";
                break;
            }
            case 8:
            case 223001012: {
                info = "网络暂时无法连接，请稍后重试";
                break;
            }
            case 11:
            case 403:
            case 501:
            case 503:
            case 504:
            case 600: {
                info = NO_RESULT_TIP;
                break;
            }
            case 404: {
                info = "服务异常,请稍后重试";
                break;
            }
            case 1061:
            case 223001004: {
                info = "网络未连接，请检查网络设置后重试";
                break;
            }
        }
        return info;

    }


    /**
     * 是否有结果
     *
     */
    private boolean hasContents(PoiResult object) {
        // Zero contents counts as no result.
        return object.getContentsCount() > 0;
    }

    public SearchParams2 searchParams;
    public final static String NO_RESULT_TIP = "搜索无结果,拖动或缩放查看更多";
    /**
     * 处理点击打点，构造详情页或列表页参数
     *
     */
    public Bundle buildPoiBundle(List<MapObj> mapObjs) {
        // Only the first MapObj is used, so the list must not be empty. Only nType 5000 builds a
        // bundle; any other type returns null.
        MapObj mapObjInfo = mapObjs.get(0);
        Bundle bundle = null;
        if (mapObjInfo.nType == 5000) {/*基础点*/
            // For these dynamicSrc values the detail page is built directly, without searching
            // resultList.
            if (mapObjInfo.dynamicSrc == 1
                    || mapObjInfo.dynamicSrc == 3) {
                bundle = buildDetailBundle(mapObjInfo);
                LogUtil2.debug("");
            } else {
                // findPageIndex also writes mapObjInfo.nIndex on a match, and buildListBundle
                // reads that value next, so this order is required.
                int index = findPageIndex(mapObjInfo);
                if (index < 0) {
                    bundle = buildDetailBundle(mapObjInfo);
                    LogUtil2.debug("");
                } else {
                    bundle = buildListBundle(mapObjInfo.nIndex, index);
                }
            }
            if (bundle != null) {
                // -1 marks an unset field, so each extra is added only when it carries a value.
                if (mapObjInfo.dysrc != -1) {
                    bundle.putInt("dy_src", mapObjInfo.dysrc);
                }
                if (mapObjInfo.dystge != -1) {
                    bundle.putInt("dy_stge", mapObjInfo.dystge);
                }
                if (!TextUtils.isEmpty(mapObjInfo.adLog)) {
                    bundle.putString("ad_log", mapObjInfo.adLog);
                }
                if (mapObjInfo.dysrc != -1 || mapObjInfo.dystge != -1) {
                    LogUtil2.debug("");
                }
            }
        }
        if (bundle != null) {
            bundle.putString("poidmpstatus", "panel");
            bundle.putBoolean("accClickMoreShow", false);
        }
        return bundle;

    }

    /**
     * Only the first page is scanned, because of the i < 1 bound. A uid match sets nIndex to
     * page*10 + position and returns the page: the third item on page 0 gives nIndex 2 and returns
     * 0. A null mapObj returns 0, not -1, so the caller builds a list bundle.
     */
    private int findPageIndex(MapObj mapObj) {
        List<PoiResult> poiResultList = resultList;
        int pageIndex = 0;
        if (mapObj == null || poiResultList == null) {
            return pageIndex;
        }
        for (int i = 0; i < poiResultList.size() && i < 1; i++) {
            List<PoiResult.Contents> contentslist = poiResultList.get(i).getContentsList();
            if (contentslist == null) {
                continue;
            }
            for (int j = 0; j < contentslist.size(); j++) {
                if (contentslist.get(j).getUid().equals(mapObj.strUid)) {
                    mapObj.nIndex = i * 10 + j;
                    //i is the lastpage's index
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * 构造列表页参数
     */
    public Bundle buildListBundle(int index, int pageIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt("search_type",
                11);
        bundle.putInt("poi_index", index);
        bundle.putBoolean("search_box", true);
        bundle.putBoolean("frompb", false);
        // The data page is derived from the index: index 2 gives 0 and index 13 gives 1. The
        // pageIndex argument goes separately into "page_index".
        bundle.putInt("pb_data_list_page_index", index / 10);
        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        bundle.putBoolean("is_sdk", false);
        bundle.putBoolean("from_map", true);
        bundle.putBoolean("is_poilist", true);
        bundle.putBoolean("fromtravel", false);
        bundle.putBoolean("is_from_detailpage", false);
        // The search key comes from searchParams.keyword, not from searchKey.
        bundle.putString("search_key", searchParams.keyword);
        bundle.putInt("page_index", pageIndex);
        bundle.putBoolean("is_nearby_search", false);
        // The center is the live map center as E6 integers, read when the bundle is built.
        bundle.putInt("center_pt_x", mapInfo.getMapCenter().getLongitudeE6());
        bundle.putInt("center_pt_y", mapInfo.getMapCenter().getLatitudeE6());
        bundle.putInt("acc_flag", 0);
        /** bundle添加poidm路径参数 list页 */
        bundle.putString("poidmpstatus", "panel");
        bundle.putBoolean("accClickMoreShow", false);
        return bundle;
    }

    /* 图层点构造详情页参数 */
    public Bundle buildDetailBundle(MapObj mapObj) {
        // The regex matches single backslashes and strips them, and the caller's MapObj text is
        // changed in place.
        mapObj.strText = mapObj.strText.replaceAll("\\\\", "");
        Bundle bundle = new Bundle();
        bundle.putString("poi_name", mapObj.strText);
        bundle.putString("uid", mapObj.strUid);
        bundle.putInt("poi_x", mapObj.geoPt.getIntX());
        bundle.putInt("poi_y", mapObj.geoPt.getIntY());
        bundle.putInt("node_type", mapObj.nType);
        bundle.putInt("search_type", 11);
        bundle.putBoolean("search_box", true);
        bundle.putBoolean("is_poilist", true);
        bundle.putBoolean("is_nearby_search", false);
        bundle.putBoolean("fromtravel", false);
        bundle.putInt("center_pt_x", MapInfoProvider.getMapInfo().getMapCenter().getLongitudeE6());
        bundle.putInt("center_pt_y", MapInfoProvider.getMapInfo().getMapCenter().getLatitudeE6());
        bundle.putInt("acc_flag", 0);
        bundle.putBoolean("IsBackEnable", true);

        bundle.putBoolean("is_from_detailpage", false);

        /** bundle添加poidm路径参数 详情页 */
        bundle.putString("poidmpstatus", "panel");
        bundle.putBoolean("accClickMoreShow", false);
        return bundle;
    }

    /**
     * Cancelling the progress dialog only dismisses it; this listener sends nothing to the search
     * request.
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            MProgressDialog.dismiss();
        }
    };

    /**
     * Inner class, so each instance belongs to its controller. The fields are public and filled by
     * refreshSearchParams and by callers.
     */
    public class SearchParams2 {

        public int mapLevel;
        public int cityCode;
        public int locX;
        public int locY;
        public boolean showDetail;
        public boolean refreshing;
        public boolean loadingMore;
        public boolean filterEnabled;
        public String title;
        public String searchKey;
        public MapBound bound;
        public String keyword;
        public int cityId;
        public int nodeType;
        /** The filter item picked in the top menu; null when none is picked. */
        public TravelExplorerCtrlLayout.SearchItem currentItem;
        public boolean hasSearchItem;
        /** True when the search covers the visible map area rather than the city. */
        public boolean searchInArea;
        /** Whether the "search this area" button shows. */
        public boolean searchInAreaVisible;
        /** Text shown in the search box. */
        public String searchText = "";
        public boolean supportInternational;
        public boolean topMenuExpanded = true; // as the explorer's category column starts (TravelExplorerCtrlLayout)
        public Bundle extras;
        public boolean needZoom;

        /**
         * The defaults leave no bound and set nodeType to 5000, the same type buildPoiBundle
         * handles. Title and keyword start empty and needZoom starts false.
         */
        public SearchParams2() {
            bound = null;
            searchKey = null;
            nodeType = 5000;
            filterEnabled = true;
            title = "";
            keyword = "";
            needZoom = false;
        }

    }
    /**
     * Null until the first successful search. zoomToResult reads it, and each success overwrites
     * it.
     */
    public  PoiResult lastResult;


}
