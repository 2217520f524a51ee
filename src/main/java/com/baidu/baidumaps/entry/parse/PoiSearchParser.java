/*
 * Runs a point-of-interest keyword search started from an outside entry and sends its result to a
 * page. searchByKeyword or searchWithBundle gives a PoiSearchController3 this parser's
 * MessageHandler and starts the search. searchByKeyword first builds the argument bundle from the
 * bound, center, radius, city and extra values given through the setters, so those must be set
 * beforehand. Completion and errors come back through searchResponse, while MessageHandler turns
 * message codes into page jumps, the city list dialog, web pages or error URLs. handleSearchResult
 * chooses between a correction dialog, the list page and the detail page, and picked corrections
 * are retried through doSearch; city list rows retry through searchInCity or forceSearchInCity.
 */
package com.baidu.baidumaps.entry.parse;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.BaseHandler;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.poi.adapter.CityListAdapter;
import com.baidu.baidumaps.poi.item.SearchHistoryRecorder;
import com.baidu.baidumaps.poi.model.CityItem;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.poi.search.PoiSearchController3;
import com.baidu.baidumaps.poi.utils.ActionCallback;
import com.baidu.baidumaps.poi.utils.PoiPageNavigator;
import com.baidu.baidumaps.poi.utils.RouteSearchNavigator;
import com.baidu.baidumaps.poi.widget.CityListDialog;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ForceSearchWrapper;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.route.RouteNewNaviController;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.CityListResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Holds per-search state (dialogs, one-shot retry flags, messageHandler), so the setters and the
 * search calls must act on the same instance.
 */
public class PoiSearchParser extends ParserBase{

    /**
     * Used when searchRadius is zero or negative; for example setSearchRadius(0) sends 5000 as
     * search_radius.
     */
    private static final int DEFAULT_RADIUS = 5000;
    /**
     * Upper bound on the trimmed key length in doSearch, searchInCity and forceSearchInCity: a
     * trimmed key of 99 characters is sent, one of 100 is rejected.
     */
    private static final int MAX_SEARCH_LENGTH = 99;
    /**
     * Entry keywords longer than this are cut by trimKeyword before both the search and the
     * history entry.
     */
    private static final int MAX_KEYWORD_LENGTH = 20;
    /**
     * Receives searchModel's messages; clearPendingState sets it to null, and a later
     * searchByKeyword or searchWithBundle hands that value to searchModel.setHandler.
     */
    private MessageHandler messageHandler;
    private PoiSearchController3 searchModel;
    /**
     * Passed to every PageHandler this parser creates to open a result page.
     */
    private EntryUtils.EntryMode mode;
    /**
     * Kept as text and parsed only in handleSearchResult, where "1" forces the detail page and "2"
     * the list page when isOpenApi is set.
     */
    private String jumpTo;
    private boolean isOpenApi;
    /**
     * When set, takes precedence over centerPoint in buildSearchBundle and marks the search as
     * nearby.
     */
    private MapBound searchBound;
    private Point centerPoint;
    private int searchRadius;
    private String cityName;
    private HashMap<String, Object> extraParams;

    public void setJumpTo(String mJumpTo) {
        this.jumpTo = mJumpTo;
    }

    /**
     * A point names no jump mode (jumpTo is numeric), so it clears jumpTo; callers set the URL's
     * value with the String form afterwards.
     */
    public void setJumpTo(Point point) {
        this.jumpTo = null;
    }
    /**
     * handleSearchError compares the resolver's error result type with this value and does nothing
     * when they match.
     */
    public static final int RESULT_TYPE_NONE = 4;
    /**
     * Rebuilt on every showCityList, since dismissCityList always sets it back to null.
     */
    private CityListDialog cityListDialog = null;
    private CityListDialog errorDialog = null;
    /**
     * Rebuilt for every correction result, since dismissCorrectionDialog always sets it back to
     * null.
     */
    private BMAlertDialog correctionDialog = null;
    /**
     * One-shot flag: set when a correction row is picked, then read and cleared by the next
     * doSearch, which tags that request with its da_src value.
     */
    private boolean isErrorRetry = false;
    /**
     * One-shot flag set when the city list is shown; the next doSearch adds its da_src and da_act
     * values and clears it.
     */
    private boolean isCorrectionSearch = false;

    private static final int COLOR_DARK_GRAY = 0xFF333333;

    /**
     * Each parser owns its own PoiSearchController3 and MessageHandler. The no-argument Handler
     * constructor binds to the calling thread's Looper, so this must be constructed on a thread
     * that has one, such as the main thread.
     */
    public PoiSearchParser(OpenApiController controller, EntryUtils.EntryMode mode){
        super(controller);
        this.mode = mode;
        searchModel = new PoiSearchController3();
        messageHandler = new MessageHandler();
    }

    /**
     * A null or empty key loads a null URL instead of searching. Otherwise the key is cut to 20
     * characters, the entry is prepared, the handler is attached before the args are read and the
     * search starts, and the cut key goes to search history; a 25-character key is searched and
     * recorded as its first 20 characters.
     */
    public void searchByKeyword(final String searchKey){
        if(TextUtils.isEmpty(searchKey)){
            mController.loadUrl((String) null);
        }else {
            final String keyword = this.trimKeyword(searchKey);
            EntryUtils.prepareEntry(mController);
            searchModel.setHandler(messageHandler);
            searchModel.readSearchArgs(this.buildSearchBundle(keyword));
            SearchHistoryRecorder historyRecoder = SearchHistoryRecorder.getInstance();
            historyRecoder.saveSearchHistory(keyword, "", "");
            searchModel.startOpenApiSearch(mController.getActivity(), searchResponse);
        }
    }

    /**
     * Uses the caller's bundle unchanged: no keyword cut, no history entry, no
     * EntryUtils.prepareEntry, and none of the setter values apply. A null bundle loads a null
     * URL.
     */
    public void searchWithBundle(Bundle bundle){
        if(bundle == null){
            mController.loadUrl((String) null);
        }else {
            searchModel.setHandler(messageHandler);
            searchModel.readSearchArgs(bundle);
            searchModel.startOpenApiSearch(mController.getActivity(), searchResponse);
        }
    }

    /**
     * Builds the args that searchModel.readSearchArgs reads, from the setter fields. The search
     * area comes from searchBound if set, else only a center from centerPoint, else neither;
     * radius is always present and city and extras only when given.
     */
    private Bundle buildSearchBundle(String searchKey){
        Bundle searchArgs = new Bundle();
        searchArgs.putBoolean("from_openapi", true);
        searchArgs.putString("search_key", searchKey);

        //if search around
        if (searchBound != null) {
            searchArgs.putBoolean("is_from_nearby", true);
            searchArgs.putInt("left_bottom_pt_x", searchBound.leftBottomPt.getIntX());
            searchArgs.putInt("left_bottom_pt_y", searchBound.leftBottomPt.getIntY());
            searchArgs.putInt("right_top_pt_x", searchBound.rightTopPt.getIntX());
            searchArgs.putInt("right_top_pt_y", searchBound.rightTopPt.getIntY());
            // Center is the integer midpoint of the corners: corners (100, 200) and (301, 601)
            // give (200, 400), as integer division drops the half.
            Point center = new Point((searchBound.leftBottomPt.getIntX() + searchBound.rightTopPt.getIntX()) / 2
                    , (searchBound.leftBottomPt.getIntY() + searchBound.rightTopPt.getIntY()) / 2);
            searchArgs.putInt("center_pt_x", center.getIntX());
            searchArgs.putInt("center_pt_y", center.getIntY());
        } else if (centerPoint != null) {
            searchArgs.putInt("center_pt_x", centerPoint.getIntX());
            searchArgs.putInt("center_pt_y", centerPoint.getIntY());
        }
        //set radius
        if(searchRadius > 0) {
            searchArgs.putInt("search_radius", searchRadius);
        } else {
            searchArgs.putInt("search_radius", DEFAULT_RADIUS);
        }

        //city name
        if(!TextUtils.isEmpty(cityName)) {
            searchArgs.putString("city_name", cityName);
        }

        // Stored as a Serializable under ext_params; the map reference is put as is.
        if (extraParams != null) {
            searchArgs.putSerializable("ext_params", extraParams);
        }

        return searchArgs;
    }

    /**
     * Like the other setters below, read only when buildSearchBundle runs, so a change after
     * searchByKeyword does not affect that search.
     */
    public void setSearchBound(MapBound searchBound) {
        this.searchBound = searchBound;
    }


    public void setCenterPoint(Point centerPoint) {
        this.centerPoint = centerPoint;
    }

    public void setSearchRadius(int searchRadius) {
        this.searchRadius = searchRadius;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setExtraParams(HashMap<String, Object> extraParams) {
        this.extraParams = extraParams;
    }

    /**
     * Null and empty keys come back unchanged; a longer key keeps its first 20 characters, so
     * "abcdefghijklmnopqrstuvwxyz" becomes "abcdefghijklmnopqrst".
     */
    private String trimKeyword(String originKey){
        if(originKey == null || originKey.length() <= 0){
            return originKey;
        }else {
            return originKey.length() > MAX_KEYWORD_LENGTH ? originKey.substring(0,MAX_KEYWORD_LENGTH) : originKey;
        }
    }

    /**
     * Reads searchModel.poiResult and picks exactly one outcome; a null result does nothing. The
     * checks run in order: correction queries with zero contents show the pick dialog, correction
     * queries with contents go to the list page, and only results without correction queries
     * consult jumpTo and SearchUtil.shouldJump2Where.
     */
    private void handleSearchResult(){
        PoiResult poiResult = searchModel.poiResult;
        if(null != poiResult) {
            if (poiResult.hasCorrectionInfo() && poiResult.getCorrectionInfo().getCorrectionQuerysCount() > 0
                    && poiResult.getContentsCount() == 0) {
                // Copies every correction query text so the click listener can index it by the
                // picked row position.
                final String[] msarrPinYin = new String[poiResult.getCorrectionInfo().getCorrectionQuerysCount()];
                for (int i = 0; i < poiResult.getCorrectionInfo().getCorrectionQuerysCount(); ++i) {
                    msarrPinYin[i] = poiResult.getCorrectionInfo().getCorrectionQuerys(i).getQuery();
                }

                // Any earlier dialog is dismissed and the field nulled, so the builder below runs
                // every time and the dialog lists this result's queries.
                dismissCorrectionDialog();
                if (correctionDialog == null) {
                    correctionDialog = new BMAlertDialog.Builder(mController.getActivity()).setTitle(R.string.poi_correction_wd_title)
                            .setItems(msarrPinYin, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    ControlLogStatistics.getInstance().addArg("listitem_index", which);
                                    ControlLogStatistics.getInstance().addLog("PoiSearchPG.errorsearchCell");
                                    String pinyin = msarrPinYin[which];
                                    if (pinyin.length() == 0) {
                                        // 搜索词被纠错至空串，则取消搜索
                                        mController.loadUrl((String) null);
                                    } else {
                                        // 搜索词被纠错，则选择对应纠错词，重发搜索请求
                                        Map<String, Object> param = new HashMap<String, Object>();
                                        // Prefers the picked query's own assist info and falls
                                        // back to the correction's shared assist info; when both
                                        // are empty no correction_assist_info is sent.
                                        String assistinfo = poiResult.getCorrectionInfo().getCorrectionQuerys(which).getQueryAssistInfo();
                                        if (TextUtils.isEmpty(assistinfo)) {
                                            assistinfo = poiResult.getCorrectionInfo().getAssistInfo();
                                        }
                                        if (!TextUtils.isEmpty(assistinfo)) {
                                            param.put("correction_assist_info", assistinfo);
                                        }
                                        // Set just before doSearch so that call tags the request
                                        // as a correction retry and then clears the flag.
                                        isErrorRetry = true;
                                        // Retries in the city and area mode recorded in
                                        // searchState, at page 0, with no bound and no bound type.
                                        doSearch(pinyin, searchModel.searchState.mapCityCode, 0, param, searchModel.searchState.directAreaSearch, null, null);
                                    }
                                }
                            }).create();
                }
                correctionDialog.show();
            } else if(hasCorrectionInfo(poiResult)) {
                jumpToListPage(poiResult, searchModel.resultType);
            } else {
                int jumpto = 0;
                // A non-numeric jumpTo leaves jumpto at 0.
                if(!TextUtils.isEmpty(jumpTo)) {
                    try {
                        jumpto = Integer.parseInt(jumpTo);
                    } catch (NumberFormatException e) {
                        jumpto = 0;
                    }
                }
                // With isOpenApi set, jumpTo 1 opens detail, 2 opens list, and 3 or higher falls
                // to the same shouldJump2Where choice as the else branch. Without isOpenApi, or
                // with jumpTo 0 or below, jumpTo has no effect.
                if(isOpenApi && jumpto > 0) {
                    if(jumpto == 1)
                        jumpToDetailPage(poiResult, searchModel.resultType);
                    else
                    if(jumpto == 2)
                        jumpToListPage(poiResult, searchModel.resultType);
                    else {
                        // Same choice as in the branch below.
                        int disp = SearchUtil.shouldJump2Where(poiResult);
                        switch(disp) {
                            case 1:
                            case 2:
                            case 3:
                                jumpToListPage(poiResult, searchModel.resultType);
                                break;
                            case 4:
                                jumpToDetailPage(poiResult, searchModel.resultType);
                                break;
                            default:
                                if(poiResult.getContentsCount() == 1)
                                    jumpToDetailPage(poiResult, searchModel.resultType);
                                else
                                    jumpToListPage(poiResult, searchModel.resultType);
                        }
                    }
                } else {
                    // shouldJump2Where values 1 to 3 open the list page and 4 the detail page; any
                    // other value decides by count, so one content item opens detail and zero or
                    // two or more open the list.
                    int disp = SearchUtil.shouldJump2Where(poiResult);
                    switch(disp) {
                        case 1:
                        case 2:
                        case 3:
                            jumpToListPage(poiResult, searchModel.resultType);
                            break;
                        case 4:
                            jumpToDetailPage(poiResult, searchModel.resultType);
                            break;
                        default:
                            if(poiResult.getContentsCount() == 1) {
                                jumpToDetailPage(poiResult, searchModel.resultType);
                            } else {
                                jumpToListPage(poiResult, searchModel.resultType);
                            }
                    }
                }
            }
        }
    }

    /**
     * Records the key and area flag in searchState even when the key is then rejected. A trimmed
     * key of length 0 or above 99 dismisses the progress dialog and shows a toast ending in the
     * limit; otherwise each '&' becomes a space, so "a&b" is sent as "a b".
     */
    private void doSearch(String strSearchKey, int iCityID, int pageNum, Map<String, Object> param, boolean isAeraSearch, Object bound, Object boundType) {
        // 记录搜索词
        searchModel.searchState.directAreaSearch = isAeraSearch;
        searchModel.searchState.searchKey = strSearchKey;

        String s = strSearchKey.trim();

        if (s.length() == 0 || s.length() > MAX_SEARCH_LENGTH) {
            MProgressDialog.dismiss();
            MToast.show(BaiduMapApplication.getInstance().getApplicationContext(), "搜索关键字超过最大长度" + MAX_SEARCH_LENGTH);
        } else {
            if (s.contains("&")) {
                s = s.replace("&", " ");
            }

            // 道路流量
            int routeTraffic = 1;

            // route_traffic is always 1 here; the one-shot flags below may add tracking values.
            Map<String, Object> commitParam = new HashMap<String, Object>();
            commitParam.put("route_traffic", routeTraffic);

            if (isErrorRetry) {
                commitParam.put("da_src", "poiSerchPG.recerr");
                isErrorRetry = false;
            }
            // When both flags are set this block overwrites da_src, so "cityResultPg.correctWdBt"
            // wins; both flags end cleared either way.
            if (isCorrectionSearch) {
                commitParam.put("da_src", "cityResultPg.correctWdBt");
                commitParam.put("da_act", "click");
                isCorrectionSearch = false;
            }
            // A request from doSearch is never marked forced, unlike forceSearchInCity.
            searchModel.searchState.forceSearch = false;
            if (isAeraSearch) {
                MapBound searchbound = new MapBound();
                // The device location goes in as (longitude, latitude) cast to int, or (0, 0) when
                // the location is not valid.
                int curX = 0;
                int curY = 0;
                if (LocationManager.getInstance().isLocationValid()) {
                    curX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
                    curY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
                }
                // The area is a square around the searchState center with half-side searchRadius:
                // center (1000, 2000) and radius 500 give corners (500, 1500) and (1500, 2500).
                // searchState's map bound and map level are passed as well.
                searchbound.leftBottomPt = new Point(searchModel.searchState.centerX - searchModel.searchState.searchRadius, searchModel.searchState.centerY - searchModel.searchState.searchRadius);
                searchbound.rightTopPt = new Point(searchModel.searchState.centerX + searchModel.searchState.searchRadius, searchModel.searchState.centerY + searchModel.searchState.searchRadius);


                SearchControl.searchRequest(new AreaSearchWrapper(
                        s, iCityID, 0, searchModel.searchState.mapLevel, searchbound, searchModel.searchState.mapBound, new Point(curX, curY), commitParam),
                        searchResponse);

            } else {
                // Non-area searches pass the given city and use the searchState center and map
                // bound.
                SearchControl.searchRequest(new OneSearchWrapper(s, String.valueOf(iCityID), 0, searchModel.searchState.mapBound, searchModel.searchState.mapLevel, new Point(searchModel.searchState.centerX, searchModel.searchState.centerY), commitParam), searchResponse);
            }
        }
    }

    /**
     * Dismisses only a showing dialog but always clears the field, so the next correction builds a
     * fresh one.
     */
    private void dismissCorrectionDialog() {
        if (correctionDialog != null && correctionDialog.isShowing()) {
            correctionDialog.dismiss();
        }
        correctionDialog = null;
    }

    /**
     * Resets the search flag and pending state first, then opens PoiDetailMapPage with the bundle
     * searchModel builds. A null bundle loads an empty URL; with no activity nothing opens and
     * nothing loads.
     */
    private void jumpToDetailPage(PoiResult poiResult, int type){
        resetSearchFlag();
        clearPendingState();
        if(null  != searchModel && null != mController.getActivity()){
            Bundle detailInfo = searchModel.buildPoiDetailBundle(poiResult, type, mController.getActivity());
            if(detailInfo != null){
                PageHandler jumphandler = new PageHandler(mController, mode);
                jumphandler.openPage(PoiDetailMapPage.class, detailInfo);
            }else {
                mController.loadUrl("");
            }

        }
    }

    /**
     * If searchModel handles the result with a component, no page opens. Otherwise the list bundle
     * carries the detail bundle under "mapbundle" and PoiListPage opens; with no activity an empty
     * URL loads.
     */
    private void jumpToListPage(PoiResult poiResult, int type){
        resetSearchFlag();
        clearPendingState();
        if(null != searchModel && null != mController.getActivity()){
            if(searchModel.handleResultWithComponent()){
                return;
            }else {
                Bundle listInfo = searchModel.buildPoiListBundle(poiResult);
                Bundle mapinfo = searchModel.buildPoiDetailBundle(poiResult, type, mController.getActivity());
                listInfo.putBundle("mapbundle", mapinfo);
                PageHandler jumphandler = new PageHandler(mController, mode);
                jumphandler.openPage(PoiListPage.class, listInfo);
            }
        }else {
            mController.loadUrl("");
        }
    }

    /**
     * True when the result has at least one correction query, whatever its content count; null
     * gives false.
     */
    boolean hasCorrectionInfo(PoiResult result) {
        return null != result && result.hasCorrectionInfo()
                && result.getCorrectionInfo().getCorrectionQuerysCount() > 0;
    }

    /**
     * Opens the route page with the car route bundle for the given type and 0 as the second
     * argument; the route controller gets the application context, not the activity.
     */
    private void jumpToRoutePage(int type){
        resetSearchFlag();
        clearPendingState();
        if(null != searchModel && null != mController.getActivity()) {
            Bundle bundle = searchModel.buildCarRouteBundle(type);
            RouteNewNaviController.getInstance().gotoRoutePage(AppContextHolder.getContext(), 0, true, bundle);
        }else {
            mController.loadUrl("");
        }
    }

    /**
     * Opens the route page with the foot route bundle and 2 as the second argument. Unlike the
     * other jumps it leaves the search flag as it is.
     */
    private void jumpToPoiPage(int type) {
        clearPendingState();
        if (null != searchModel && null != mController.getActivity()) {
            Bundle bundle = searchModel.buildFootRouteBundle(type);
            PageHandler handler = new PageHandler(mController, mode);
            RouteNewNaviController.getInstance().gotoRoutePage(AppContextHolder.getContext(), 2, true, bundle);
        } else {
            mController.loadUrl("");
        }
    }

    /**
     * Hands control to searchModel.gotoBusRoute; with no model or activity an empty URL loads
     * instead.
     */
    private void showPoiMap() {
        resetSearchFlag();
        clearPendingState();
        if (searchModel == null || mController.getActivity() == null) {
            mController.loadUrl("");
            return;
        }
        searchModel.gotoBusRoute();
    }

    /**
     * Opens MapFramePage with searchModel's special bundle.
     */
    private void jumpToMapFrame(){
        resetSearchFlag();
        clearPendingState();
        if(null != searchModel && null != mController.getActivity()) {
            Bundle b = searchModel.buildSpecialBundle();
            PageHandler handler = new PageHandler(mController, mode);
            handler.openPage(MapFramePage.class, b);
        }else {
            mController.loadUrl("");
        }

    }

    /**
     * Opens MapFramePage with the result bundle searchModel builds from the activity, where
     * jumpToMapFrame uses the special bundle.
     */
    private void jumpToMapFrameWithBundle() {
        resetSearchFlag();
        clearPendingState();
        if(null != searchModel && null != mController.getActivity()){
            Bundle bundle = searchModel.buildResultBundle(mController.getActivity());
            PageHandler handler = new PageHandler(mController, mode);
            handler.openPage(MapFramePage.class, bundle);
        }else {
            mController.loadUrl("");
        }

    }

    /**
     * Delegates the route search for key and type to RouteSearchNavigator with the current
     * activity.
     */
    private void openSearchResult(String key, int type){
        resetSearchFlag();
        clearPendingState();
        if(null != searchModel && null != mController.getActivity()){
            RouteSearchNavigator.searchRoute(key, type, mController.getActivity());
        }else {
            mController.loadUrl("");
        }

    }

    /**
     * Loads the resolver's error info for the code unless the resolver's error result type equals
     * RESULT_TYPE_NONE, in which case nothing happens and pending state is kept.
     */
    private void handleSearchError(int errorCode){
        if(SearchResolver.getInstance().getSearchResultTypeWhenError() != RESULT_TYPE_NONE){
            clearPendingState();
            mController.loadUrl(SearchResolver.getInstance().getSearchErrorInfo(errorCode));
        }
    }


    /**
     * Only this parser's field is set to null; the reference already passed to
     * searchModel.setHandler is not touched by this method.
     */
    private void clearPendingState(){
        BaseHandler basehandler = new BaseHandler(mController, mode);
        messageHandler = null;
    }

    /**
     * Turns off searchModel's suggestion-to-history setting; called before leaving for a result
     * and before city list searches.
     */
    private void resetSearchFlag(){
        searchModel.setSuggestionToHistory(false);
    }

    /**
     * Used for type 0 city rows. Records the key, shows a progress dialog with searchModel's
     * cancel listener when an activity exists, then sends a OneSearchWrapper centered on the
     * device location, or (0, 0) without a valid location. The length check uses the trimmed key
     * but the untrimmed key is sent; an empty or over-99 key only dismisses the dialog.
     */
    private void searchInCity(String aKey, int cityId) {
        // 记录搜索词
        searchModel.searchState.forceSearch = false;
        searchModel.searchState.searchKey = aKey;

        if(mController.getActivity() != null && searchModel != null) {
            MProgressDialog.show((FragmentActivity) mController.getActivity(), null, "正在搜索您所需的信息...", searchModel.mSearchCancelListener);
            resetSearchFlag();
        }

        final String trimedKey = aKey.trim();
        if (trimedKey.length() != 0 && trimedKey.length() <= MAX_SEARCH_LENGTH) {
            Point center = new Point(0.0, 0.0);
            if(LocationManager.getInstance().isLocationValid()) {
                center.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
                center.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
            }
            SearchControl.searchRequest(new OneSearchWrapper(aKey, cityId, center, null), searchResponse);
        } else {
            MProgressDialog.dismiss();
        }
    }

    /**
     * Used for non-zero-type city rows and POI rows. Same flow as searchInCity, but marks
     * forceSearch, sends the trimmed key, and adds searchState's map bound and map level through
     * ForceSearchWrapper.
     */
    private void forceSearchInCity(String strSearchKey, int iCityID){
        resetSearchFlag();

        if(mController.getActivity() != null && searchModel!= null) {
            MProgressDialog.show((FragmentActivity) mController.getActivity(), null, "正在搜索您所需的信息...", searchModel.mSearchCancelListener);
        }

        // 记录搜索词
        searchModel.searchState.forceSearch = true;
        searchModel.searchState.searchKey = strSearchKey;

        final String s1 = strSearchKey.trim();
        if (s1.length() == 0 || s1.length() > MAX_SEARCH_LENGTH) {
            MProgressDialog.dismiss();
        } else {
            Point center = new Point(0.0, 0.0);
            if (LocationManager.getInstance().isLocationValid()) {
                center.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
                center.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
            }
            SearchControl.searchRequest(new ForceSearchWrapper(s1, iCityID, 0, searchModel.searchState.mapBound, searchModel.searchState.mapLevel, center, null), searchResponse);
        }
    }

    /**
     * Callback for every request this parser starts, including the open-API search. Null results
     * and errors are ignored; a completed result's type goes to searchModel.dispatchResultShow and
     * an error code to handleSearchError.
     */
    SearchResponse searchResponse = new SearchResponse(){

        @Override
        public void onSearchComplete(SearchResponseResult responseResult) {
            if(responseResult != null)
                searchModel.dispatchResultShow(responseResult.getResultType());
        }

        @Override
        public void onSearchError(SearchError error) {
            if(error != null)
                handleSearchError(error.getErrorCode());
        }

    };

    /**
     * Returns early without a city list result or an activity. Rebuilds the dialog from the
     * result's cities with adapter type 1, sets isCorrectionSearch for the next doSearch, and on
     * back navigates to MapFramePage only when the page history is missing or empty.
     */
    public void showCityList() {
        CityListResult cityListResult = searchModel.cityListResult;
        if (cityListResult == null)
            return;
        if (mController.getActivity() == null)
            return;
        this.dismissCityList();
        if (cityListDialog == null) {
            ArrayList<CityListResult.Citys> citysList = searchModel.cityListResult.getCitys();
            CityListAdapter adpter = new CityListAdapter(buildCityItems(citysList, 1));
            cityListDialog = new CityListDialog.Builder(mController.getActivity()).setTitle(searchModel.searchState.searchKey).setFirstClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Untagged views return at once and leave the dialog open.
                            if (v == null || v.getTag() == null)
                                return;
                            CityListResult.Citys city = (CityListResult.Citys) v.getTag();
                            ControlLogStatistics.getInstance().addLog("NewPoiCityListPG.cellClick");
                            if (!TextUtils.isEmpty(city.searchquery)) {
                                // Type 0 rows search normally and other types force the search; a
                                // row with an empty query falls back to the current searchKey.
                                if (city.type == 0) {
                                    searchInCity(city.searchquery, city.mCode);
                                } else {
                                    forceSearchInCity(city.searchquery, city.mCode);
                                }
                            } else {
                                if (searchModel != null && searchModel.searchState != null) {
                                    if (city.type == 0) {
                                        searchInCity(searchModel.searchState.searchKey, city.mCode);
                                    } else {
                                        forceSearchInCity(searchModel.searchState.searchKey, city.mCode);
                                    }
                                }
                            }
                            dismissCityList();
                        }
                    }).setSecondClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (v == null) {
                        return;
                    }
                    // Tagged rows are POI entries forced into their city code with searchpoi, or
                    // with the name when searchpoi is empty; the dialog closes even for an
                    // untagged view.
                    if (v.getTag() != null) {
                        CityListResult.Pois city = (CityListResult.Pois) v.getTag();
                        ControlLogStatistics.getInstance().addLog("NewPoiCityListPG.cellClick");
                        if (!TextUtils.isEmpty(city.searchpoi)) {
                            forceSearchInCity(city.searchpoi, city.citycode);
                        } else {
                            forceSearchInCity(city.name, city.citycode);
                        }

                    }
                    dismissCityList();
                }
            }).setAdapter(adpter).createDialog();
        }
        cityListDialog.setBackListener(new ActionCallback() {
            @Override
            public void onAction() {
                Stack pageStack = TaskManagerFactory.getTaskManager().getHistoryRecords();
                if (pageStack == null || pageStack.size() == 0) {
                    TaskManagerFactory.getTaskManager().navigateTo(mController.getActivity(), MapFramePage.class.getName());
                }

            }
        });
        isCorrectionSearch = true;
        cityListDialog.show();
    }

    /**
     * Type 1 gives a header item (kind 3) followed by one city item (kind 2) per city with a
     * non-empty viewName. Type 2 first adds another header, then correction queries and suggest
     * queries as kind 1 items, then the same city section. Any other type returns an empty list;
     * the city list must be non-null for types 1 and 2.
     */
    public List<CityItem> buildCityItems(ArrayList<CityListResult.Citys> arrCityListResuts, int cityAdapterType) {
        List<CityItem> adapters = new ArrayList<CityItem>();
        switch (cityAdapterType) {
            case 1: {
                CityItem item = new CityItem("当前城市没有找到结果,试试其他城市吧:", 3);
                adapters.add(item);
                // Three cities where one has an empty viewName yield one header and two city
                // items.
                for (CityListResult.Citys city : arrCityListResuts) {
                    if (!TextUtils.isEmpty(city.viewName)) {
                        CityItem cityitem = new CityItem(2, city);
                        adapters.add(cityitem);
                    }
                }
                break;
            }
            case 2: {
                CityItem queryItem = new CityItem("您是不是要找:", 3);
                adapters.add(queryItem);
                if (searchModel.getCorrectionQueries() != null && searchModel.getCorrectionQueries().length > 0) {
                    int length = searchModel.getCorrectionQueries().length;
                    for (int i = 0; i < length; ++i) {
                        CityItem item = new CityItem(searchModel.getCorrectionQueries()[i], 1);
                        adapters.add(item);
                    }
                }
                if (searchModel.cityListResult != null && searchModel.cityListResult.getSuggestQueries() != null &&
                        searchModel.cityListResult.getSuggestQueries().size() > 0) {
                    List<String> sugQuery = searchModel.cityListResult.getSuggestQueries();
                    for (int j = 0; j < sugQuery.size(); j++) {
                        CityItem queryitem = new CityItem(sugQuery.get(j), 1);
                        adapters.add(queryitem);
                    }
                }
                CityItem item = new CityItem("当前城市没有找到结果,试试其他城市吧:", 3);
                adapters.add(item);
                int length = arrCityListResuts.size();
                for (int i = 0; i < length; ++i) {
                    CityListResult.Citys city = arrCityListResuts.get(i);
                    if (!TextUtils.isEmpty(city.viewName)) {
                        CityItem cityitem = new CityItem(2, city);
                        adapters.add(cityitem);
                    }
                }
                break;
            }
        }
        return adapters;
    }

    /**
     * Dismisses only a showing dialog but always clears the field, so showCityList builds a new
     * one each time.
     */
    private void dismissCityList() {
        if (cityListDialog != null && cityListDialog.isShowing()) {
            cityListDialog.dismiss();
        }
        cityListDialog = null;
    }

    /**
     * Must be true for jumpTo to have any effect in handleSearchResult.
     */
    public void setOpenApi(boolean isOpenApi){
        this.isOpenApi = isOpenApi;
    }

    /**
     * Runs a branch only while the controller still has an activity; messages arriving after that
     * are dropped, and codes with no case do nothing.
     */
    class MessageHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            PoiSearchParser handler = PoiSearchParser.this;
            if(handler != null  && handler.mController.getActivity() != null){
                switch (msg.what) {
                    // Result ready: routed through handleSearchResult.
                    case 101:
                        handler.handleSearchResult();
                        break;
                    // The city list is shown first, then pending state is cleared.
                    case 102:
                        handler.showCityList();
                        handler.clearPendingState();
                        break;
                    case 110:
                        // obj holds the key and arg1 the route search type.
                        String searchKey = (String) msg.obj;
                        int addType = msg.arg1;
                        handler.openSearchResult(searchKey, addType);
                        break;
                    case 104:
                        int type = msg.arg1;
                        handler.jumpToPoiPage(type);
                        break;
                    case 105: {
                        int caPrestrain = msg.arg1;
                        handler.showPoiMap();
                        break;
                    }
                    case 114:
                        handler.jumpToRoutePage(18);
                        break;
                    case 106:
                        handler.jumpToMapFrame();
                        break;
                    case 107:
                        handler.jumpToMapFrameWithBundle();
                        break;
                    case 109:
                        int errorCode = msg.arg1;
                        handler.handleSearchError(errorCode);
                        break;
                    case 123:
                        Object urlObj = msg.obj;
                        handler.resetSearchFlag();
                        handler.clearPendingState();
                        // A null or non-String obj opens the web page with a null URL.
                        String url = null;
                        if (urlObj != null && urlObj instanceof String) {
                            url = (String) urlObj;
                        }
                        PoiPageNavigator.openWebPage(url, null, handler.mController.getActivity());
                        break;
                    case 112:
                        handler.resetSearchFlag();
                        handler.clearPendingState();
                        PoiPageNavigator.checkComponent(handler.mController.getActivity());
                        break;
                    // Here the subway page opens before pending state clears, the reverse order of
                    // the surrounding cases.
                    case 121:
                        handler.resetSearchFlag();
                        PoiPageNavigator.openSubwayCityDefault(handler.mController.getActivity());
                        handler.clearPendingState();
                        break;
                    case 122:
                        handler.resetSearchFlag();
                        handler.clearPendingState();
                        break;
                    case 124:
                        handler.clearPendingState();
                        PoiComponentDispatcher.getInstance().openWaimaiShopList();
                        break;
                    case 130:
                        // obj is cast to String directly, so it must be a String or null.
                        String opId = (String) msg.obj;
                        handler.clearPendingState();
                        PoiPageNavigator.openOperationPage(opId,handler.mController.getActivity());
                        break;
                    case 120:
                        handler.resetSearchFlag();
                        handler.clearPendingState();
                        PoiPageNavigator.openComponentDefault(handler.mController.getActivity());
                        break;
                    case 131:
                        handler.clearPendingState();
                        PoiPageNavigator.openUserCenter(handler.mController.getActivity());
                        break;
                    case 129:
                        // Opens the page without resetting the search flag or clearing pending
                        // state.
                        PoiComponentDispatcher.getInstance().openMyWorldWebPage("search_box");
                        break;
                    default:
                        //do nothing
                }
            }
        }
    }
}
