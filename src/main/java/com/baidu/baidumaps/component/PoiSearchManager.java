/*
 * Runs a keyword place search for a component caller and sends the outcome to a result list, a
 * detail page, or a suggestion or city-choice dialog. A caller first sets a response handler and
 * session, then a search bundle, then calls search(). search() loads the search state, requests
 * suggestions and starts a one-box or area search; both requests report through the shared
 * searchResponse listener. The static SearchMessageHandler is handed to the search model, and its
 * message codes call back into the singleton to handle results, show dialogs or open other pages.
 * Results and correction prompts are also reported back to the caller as ComBaseResponse bundles
 * with status 0.
 */
package com.baidu.baidumaps.component;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.baidu.baidumaps.poi.adapter.CityListAdapter;
import com.baidu.baidumaps.poi.model.CityItem;
import com.baidu.baidumaps.poi.search.PoiSearchController3;
import com.baidu.baidumaps.poi.utils.PoiPageNavigator;
import com.baidu.baidumaps.poi.widget.CityListDialog;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.component.comcore.impl.message.ComBaseResponse;
import com.baidu.mapframework.component.comcore.impl.message.ComBaseResponseEntity;
import com.baidu.mapframework.component.comcore.impl.message.ComBaseResponseStatus;
import com.baidu.mapframework.component.comcore.manager.Session;
import com.baidu.mapframework.component.comcore.message.ComResponseEntity;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.component.comcore.message.ComResponseStatus;
import com.baidu.mapframework.component.comcore.message.ResponseEntityType;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ForceSearchWrapper;
import com.baidu.mapframework.provider.search.controller.IndoorFloorUitls;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.CityListResult;
import com.baidu.platform.comapi.search.SuggestionHistoryInfo;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiSearchManager implements BMEventBus.OnEvent {
    /**
     * Read once, when the class is loaded, from the task manager's container activity. Every
     * dialog and page navigation in this class uses this context.
     */
    private static Context appContext = TaskManagerFactory.getTaskManager().getContainerActivity();
    private static PoiSearchManager instance;
    /**
     * Static and created lazily in getInstance(). A Handler built with the no-argument constructor
     * binds to the looper of the thread that makes the first getInstance() call.
     */
    private static SearchMessageHandler messageHandler;
    /**
     * Holds the mutable searchState, the latest poiResult, cityListResult and resultType that the
     * dialog and result paths read.
     */
    public PoiSearchController3 searchModel = new PoiSearchController3();
    /**
     * Set by search() and read by the next doSearch(), which adds the da_src parameter and clears
     * the flag. Only the first search after search() carries that marker.
     */
    private boolean voiceSearchPending = false;
    private Bundle searchBundle;
    private CityListDialogHelper cityListHelper = new CityListDialogHelper();
    /**
     * Cleared each time handleSearchResult() navigates to a list or detail page.
     */
    private SparseArray<Bundle> pendingBundles = new SparseArray<Bundle>();

    /**
     * Rectangle used by the most recent area search.
     */
    private MapBound searchArea;
    private Session session;
    private ComResponseHandler<?> responseHandler;
    /**
     * Request id that SearchControl returned for the most recent area search.
     */
    private int areaSearchId;
    /**
     * Null when no suggestion dialog exists. dismissSuggestDialog() resets it to null, so every
     * showing builds a fresh dialog.
     */
    private CityListDialog suggestDialog = null;
    private CityListDialog cityDialog = null;

    /**
     * Cleared when a correction or suggestion row is tapped in the suggestion dialog.
     */
    boolean showCityList  = true;
    private boolean suggestShown = false;

    private boolean dialogShown = false;

    public String ldataParam = "";

    private PoiSearchManager() {
    }

    /**
     * Creates the shared handler and the singleton lazily, with no locking. Every later call
     * returns the same instance, so all state below is shared by every caller.
     */
    public static PoiSearchManager getInstance() {
        if (messageHandler == null) {
            messageHandler = new SearchMessageHandler();
        }
        if (instance == null) {
            instance = new PoiSearchManager();
        }
        return instance;
    }

    /**
     * Event bus callbacks are ignored; the method body is empty.
     */
    @Override
    public void onEvent(Object obj) {
    }

    /**
     * Both values are used by sendResultBundle() and sendCorrectionResponse(). While the handler
     * is null, those responses are silently dropped.
     */
    public void setResponseHandler(ComResponseHandler<?> responseHandler, Session session) {
        this.responseHandler = responseHandler;
        this.session = session;
    }

    /**
     * Must be set before search(), which dereferences it. With a null bundle, search() throws a
     * NullPointerException.
     */
    public void setSearchBundle(Bundle bungle) {
        this.searchBundle = bungle;
    }

    public void clearSearchBundle() {
        this.searchBundle = null;
    }

    public void search() {

        // The handler is attached before readSearchArgs() and the requests, so any message the
        // model posts for these searches reaches SearchMessageHandler.
        searchModel.setHandler(messageHandler);
        // initialize search model states
        searchModel.readSearchArgs(searchBundle);
        voiceSearchPending = true;//判断是否是语音搜索

        String keyword = searchBundle.getString("search_key");

        // Suggestion request for page 0, using the map city, bound, level and location loaded into
        // searchState just above. It shares searchResponse with the main search started next.
        searchModel.requestSuggestion(searchBundle.getString("search_key"),
                0,
                searchModel.searchState.mapCityCode,
                searchModel.searchState.mapBound,
                searchModel.searchState.mapLevel,
                new Point(searchModel.searchState.locX, searchModel.searchState.locY),
                searchResponse);

        // Starts the actual place search with the same keyword once the suggestion request has
        // been issued.
        searchHistory(keyword);
    }

    /**
     * Records the keyword as the selected history entry, then searches page 0 in the map city. It
     * uses an area search when searchState.fromNearby is true.
     */
    public void searchHistory(String keyword) {
        SuggestionHistoryInfo selected = new SuggestionHistoryInfo();
        selected.setTitle(keyword);
        searchModel.searchState.selectedHistory = selected;
        doSearch(keyword, searchModel.searchState.mapCityCode, 0, null, searchModel.searchState.fromNearby, null,null);
    }

    /**
     * Builds the request parameters and sends either a one-box search or an area search around the
     * stored location. Both requests report to searchResponse.
     */
    private void doSearch(String keyword, int cityId, int pageNum,
                          Map<String, Object> params, boolean bAeraSearch, String floorId, String mark_poi) {
        searchModel.searchState.nearbySearch = bAeraSearch;
        // The untrimmed keyword is what is stored; only the trimmed form is sent. For example, "
        // cafe " is stored as is and "cafe" is requested.
        searchModel.searchState.searchKey = keyword;
        keyword = keyword.trim();
        int routeType = 1;

        Map<String, Object> param = new HashMap<>();
        // Caller parameters are copied first, so the fixed route_traffic=1 and sug=0 entries below
        // overwrite any same-named keys.
        if (params != null)
            param.putAll(params);
        param.put("route_traffic", routeType);
        param.put("sug", 0);

        // Indoor parameters are added only when both floorId and mark_poi are non-empty. Every
        // call in this class passes null for both.
        if (!TextUtils.isEmpty(floorId) && !TextUtils.isEmpty(mark_poi)) {
            param = IndoorFloorUitls.addIndoorParams(param, floorId, mark_poi);
        }

        // A nearby search from the map frame page gets the nearbypg source, and any non-nearby
        // search gets the mainpg source. A nearby search from elsewhere sends no ldata and leaves
        // ldataParam at its previous value, which message 124 later reads.
        if (searchModel.searchState.fromMapFramePage && searchModel.searchState.fromNearby) {
            ldataParam = PoiComponentDispatcher.getInstance().buildSrcFromJson("nearbypg_search");
            param.put("ldata", ldataParam);
        } else if (!searchModel.searchState.fromNearby) {
            ldataParam = PoiComponentDispatcher.getInstance().buildSrcFromJson("mainpg_search");
            param.put("ldata", ldataParam);
        }

        // Consuming the flag here means later suggestion-driven searches do not repeat the voice
        // marker.
        if(voiceSearchPending) {
            param.put("da_src", "poiSerchPG.voicebt");
            voiceSearchPending = false;
        }

        // Plain searches always clear forceSearch; only searchPoi() sets it.
        searchModel.searchState.forceSearch = false;
        if (!bAeraSearch) {
            SearchControl.searchRequest(new OneSearchWrapper(keyword, String.valueOf(cityId),
                            0,
                            searchModel.searchState.mapBound,
                            searchModel.searchState.mapLevel,
                            new Point(searchModel.searchState.locX, searchModel.searchState.locY),
                            param),
                    searchResponse);
        } else {
            MapBound area = new MapBound();
            // Stays (0, 0) when there is no valid fix. The casts truncate the double coordinates
            // toward zero.
            int latitude = 0;
            int longitude = 0;
            if (LocationManager.getInstance().isLocationValid()) {
                longitude = (int) LocationManager.getInstance().getCurLocation(null).longitude;
                latitude = (int) LocationManager.getInstance().getCurLocation(null).latitude;
            }
            // The square is centred on the stored search location with half-width searchRadius.
            // For example, loc (1000, 2000) with radius 500 gives corners (500, 1500) and (1500,
            // 2500). The current-location point passed below comes separately from
            // LocationManager.
            area.leftBottomPt = new Point(searchModel.searchState.locX - searchModel.searchState.searchRadius,
                    searchModel.searchState.locY - searchModel.searchState.searchRadius);
            area.rightTopPt = new Point(searchModel.searchState.locX + searchModel.searchState.searchRadius,
                    searchModel.searchState.locY + searchModel.searchState.searchRadius);

            // log indoor area searches
            if (IndoorFloorUitls.hasFloor()) {
                // Logged only for area searches when IndoorFloorUitls reports a floor.
                ControlLogStatistics.getInstance().addLog("indoor.search");
            }

            searchArea = area;

            // The returned request id is kept in areaSearchId.
            areaSearchId = SearchControl.searchRequest(new AreaSearchWrapper(keyword, cityId,
                            0,
                            searchModel.searchState.mapLevel,
                            area,
                            searchModel.searchState.mapBound,
                            new Point(longitude, latitude),
                            param), searchResponse);
        }

    }

    /**
     * Run for message 107: queries the result cache with type 5, then opens the map frame page.
     */
    private void refreshSearchCache() {
        SearchResolver.getInstance().querySearchResultCache(5);
        searchModel.gotoMapFrame(appContext);
    }

    /**
     * Run for message 106.
     */
    private void openResultPage() {
        searchModel.gotoSpecialPage(appContext);
    }

    /**
     * Run for message 102. The caller is first told a correction dialog is coming. With no suggest
     * queries, the city list is shown; otherwise the suggestion dialog is shown, which lists
     * corrections, suggestions and cities together.
     */
    private void showSuggestOrCity() {
        sendCorrectionResponse();
        // if suggestion info is available, show it.
        // otherwise show city list
        if (searchModel.cityListResult == null || searchModel.cityListResult.getSuggestQueries() == null ||
                searchModel.cityListResult.getSuggestQueries().isEmpty()) {
            showCityListDialog();
        } else {
            cityListHelper.showSuggestDialog();
        }
    }

    /**
     * Always leaves cityDialog null, so the next showCityListDialog() builds a new dialog.
     */
    private void dismissCityList() {
        if (cityDialog != null && cityDialog.isShowing()) {
            cityDialog.dismiss();
        }
        cityDialog = null;
    }

    /**
     * Re-runs a one-box search in the chosen city and stores the untrimmed keyword in searchState.
     * A trimmed keyword that is empty or longer than 99 characters only closes the progress dialog
     * and sends no request. For example, 99 characters are searched and 100 are not.
     */
    private void searchCity(String keyword, int cityId) {
        searchModel.searchState.forceSearch = false;
        searchModel.searchState.searchKey = keyword;
        String trimmedKey = keyword.trim();
        if (trimmedKey.length() == 0 || (trimmedKey.length() > 99)) {
            MProgressDialog.dismiss();
            return;
        }

        // Uses the current fix when valid and (0, 0) otherwise.
        Point screenPt = new Point(0.0, 0.0);
        if (LocationManager.getInstance().isLocationValid()) {
            screenPt.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
            screenPt.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
        }
        SearchControl.searchRequest(
                new OneSearchWrapper(trimmedKey, cityId, screenPt, null), searchResponse);
    }

    /**
     * Forced search for a chosen city or place: forceSearch is set to true, and the same 1 to 99
     * character limit on the trimmed keyword applies.
     */
    private void searchPoi(String keyword, int cityId, String uid) {
        searchModel.searchState.forceSearch = true;
        searchModel.searchState.searchKey = keyword;
        keyword = keyword.trim();
        if (keyword.length() == 0 || (keyword.length() > 99)) {
            MProgressDialog.dismiss();
            return;
        }

        Point screenPt = new Point(0.0, 0.0);
        if (LocationManager.getInstance().isLocationValid()) {
            screenPt.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
            screenPt.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
        }

        // Parameters stay null unless a uid is given, in which case it is sent as bid.
        Map<String, Object> param = null;

        if (!TextUtils.isEmpty(uid)) {
            param = new HashMap<>();
            param.put("bid", uid);
        }

        SearchControl.searchRequest(new ForceSearchWrapper(keyword, cityId,
                0,
                searchModel.searchState.mapBound,
                searchModel.searchState.mapLevel,
                screenPt,
                param), searchResponse);
    }

    /**
     * Returns false without showing anything when there is no city result, no search state, or an
     * empty city list. Otherwise it rebuilds the dialog in mode 1, shows it and returns true.
     */
    private boolean showCityListDialog() {
        CityListResult cityLisResultTmp = searchModel.cityListResult;
        if (cityLisResultTmp == null || searchModel.searchState == null) {
            return false;
        }
        ArrayList<CityListResult.Citys> arrayCitys = new ArrayList<CityListResult.Citys>();
        CityListResult mcityLisResultTmp = new CityListResult();
        CityListResult.Citys citys = mcityLisResultTmp.new Citys();

        arrayCitys = cityLisResultTmp.getCitys();
        if (arrayCitys == null || arrayCitys.isEmpty()) {
            return false;
        }
        // Clearing cityDialog here makes the null check below true, so the adapter is rebuilt from
        // the current result each time.
        dismissCityList();
        if (cityDialog == null && searchModel.searchState != null) {
            CityListAdapter adapter = new CityListAdapter(buildCityItems(arrayCitys, 1));
            cityDialog = new CityListDialog.Builder(appContext).setTitle(searchModel.searchState.searchKey)
                    .setFirstClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A row tagged with a city uses its own searchquery when present, and
                            // otherwise falls back to the current search key. Type 0 runs a city
                            // search; any other type runs a forced place search.
                            if (view == null || view.getTag() == null) {
                                return;
                            }
                            CityListResult.Citys citys = (CityListResult.Citys) view.getTag();
                            ControlLogStatistics.getInstance().addLog("NewPoiCityListPG.cellClick");

                            if (!TextUtils.isEmpty(citys.searchquery)) {
                                if (citys.type == 0) {
                                    searchCity(citys.searchquery, citys.mCode);
                                } else {
                                    searchPoi(citys.searchquery, citys.mCode, null);
                                }
                            } else if (searchModel != null && searchModel.searchState != null) {

                                if (citys.type == 0) {
                                    // command 0, search cities
                                    searchCity(searchModel.searchState.searchKey, citys.mCode);

                                } else {
                                    searchPoi(searchModel.searchState.searchKey, citys.mCode, null);
                                }

                            }
                            dismissCityList();
                        }
                    }).setSecondClickListener(new View.OnClickListener() {
                        // Rows tagged with a place prefer searchpoi over name and pass the place's
                        // bid. The dialog is dismissed even when the row has no tag.
                        @Override
                        public void onClick(View view) {
                            if (view == null)
                                return;

                            if (view.getTag() != null) {
                                CityListResult.Pois pois = (CityListResult.Pois) view.getTag();
                                ControlLogStatistics.getInstance().addLog("NewPoiCityListPG.cellClick");

                                if (!TextUtils.isEmpty(pois.searchpoi)) {
                                    searchPoi(pois.searchpoi, pois.citycode, pois.bid);
                                } else {
                                    searchPoi(pois.name, pois.citycode, pois.bid);
                                }
                            }
                            dismissCityList();
                        }
                    }).setAdapter(adapter).createDialog();
        }

        if (cityDialog != null) {
            // to show the city list
            cityDialog.show();
        }

        return true;
    }

    /**
     * Reports only the first content item's distance, name and geo, each added only when present,
     * plus dispAttr from the result option. With an empty content list, the bundle carries at most
     * dispAttr.
     */
    private void sendResultBundle(PoiResult poiResult) {
        Bundle bundle = new Bundle();
        String distance = null;
        List<PoiResult.Contents> tempList = poiResult.getContentsList();
        if (tempList.size() > 0) {
            if (tempList.get(0).hasDistance()) {
                distance = tempList.get(0).getDistance();
                bundle.putString("distance", distance);
            }
            if (tempList.get(0).hasName()) {
                bundle.putString("name", tempList.get(0).getName());
            }
            if (tempList.get(0).hasGeo()) {
                bundle.putString("geo", tempList.get(0).getGeo());
            }
        }
        if (poiResult.hasOption() && poiResult.getOption().hasDispAttr()) {
            bundle.putInt("dispAttr", poiResult.getOption().getDispAttr());
        }
        // Wraps the bundle as an OBJECT entity with status 0, the same shape
        // sendCorrectionResponse() uses.
        ComResponseEntity responseEntity = new ComBaseResponseEntity(ResponseEntityType.OBJECT);
        responseEntity.setEntityContent(bundle);
        ComResponseStatus responseStatus = new ComBaseResponseStatus(0);

        if (this.responseHandler != null) {
            this.responseHandler.handleResponse(new ComBaseResponse(responseStatus, responseEntity, session));
        }
    }

    private void sendCorrectionResponse() {
        Bundle bundle = new Bundle();
        bundle.putString("isCorrectionDialog", "true");

        ComResponseEntity responseEntity = new ComBaseResponseEntity(ResponseEntityType.OBJECT);
        responseEntity.setEntityContent(bundle);
        ComResponseStatus responseStatus = new ComBaseResponseStatus(0);

        if (this.responseHandler != null) {
            this.responseHandler.handleResponse(new ComBaseResponse(responseStatus, responseEntity, session));
        }
    }

    /**
     * Run for message 101. It reports the result to the caller before deciding where to navigate.
     */
    private void handleSearchResult() {


        // Cache type 1 is queried only to log its request id.
        ResultCache.Item cache = SearchResolver.getInstance().querySearchResultCache(1);
        LogUtil2.e("ProxySearchImpl", "cache.requestId=" + cache.requestId);
        PoiResult poiResult = searchModel.poiResult;
        if (poiResult != null) {

            sendResultBundle(poiResult);

            // A result that has correction queries but no contents stops here without navigation,
            // after the caller has already been sent the result bundle.
            if(poiResult.hasCorrectionInfo() && poiResult.getCorrectionInfo().getCorrectionQuerysCount() > 0
                    && poiResult.getContentsCount() == 0) {
                return;
            }

            // Jump codes 1 to 3 open the result list and code 4 opens the detail page. Any other
            // code opens the detail page when there is exactly one content item and the list
            // otherwise. Every branch creates the component first and clears pendingBundles.
            switch (SearchUtil.shouldJump2Where(poiResult)) {
                case 1:
                case 2:
                case 3:
                    PoiComponentDispatcher.getInstance().createComponentForPoi(poiResult);
                    searchModel.gotoPoiList(poiResult, searchModel.resultType, appContext);
                    pendingBundles.clear();
                    break;
                case 4:
                    PoiComponentDispatcher.getInstance().createComponentForPoi(poiResult);
                    showResultPage(poiResult, searchModel.resultType);
                    pendingBundles.clear();
                    break;
                default:
                    PoiComponentDispatcher.getInstance().createComponentForPoi(poiResult);

                    if (poiResult.getContentsCount() == 1) {
                        showResultPage(poiResult, searchModel.resultType);
                        pendingBundles.clear();
                        break;
                    } else {
                        searchModel.gotoPoiList(poiResult, searchModel.resultType, appContext);
                        pendingBundles.clear();
                        break;
                    }
            }
        }
    }

    /**
     * Opens the detail page for the given result and result type, using the shared context.
     */
    public void showResultPage(PoiResult poiResult, int searchType) {
        searchModel.gotoPoiDetail(poiResult, searchType, appContext);
    }

    /**
     * Always leaves suggestDialog null, so showSuggestDialog() rebuilds it.
     */
    private void dismissSuggestDialog() {
        if (suggestDialog != null && suggestDialog.isShowing()) {
            suggestDialog.dismiss();
        }
        suggestDialog = null;
    }

    /**
     * Mode 1 gives a type 3 header row followed by a type 2 row for each city with a non-empty
     * viewName. Mode 2 gives a header, type 1 rows for corrections and then suggestions, a second
     * header, and the cities. Any other mode gives an empty list. listCityData is read without a
     * null check. Example: 2 corrections, 1 suggestion and 3 cities, one without a viewName, give
     * 1+2+1+1+2 = 7 rows in mode 2.
     */
    public List<CityItem> buildCityItems(ArrayList<CityListResult.Citys> listCityData, int mode) {

        List<CityItem> getList = new ArrayList<CityItem>();
        switch (mode) {
            case 1:
                // Type 3 marks a header row; type 2 rows wrap a city.
                CityItem city = new CityItem("\u5f53\u524d\u57ce\u5e02\u6ca1\u6709\u627e\u5230\u7ed3\u679c,\u8bd5\u8bd5\u5176\u4ed6\u57ce\u5e02\u5427:", 3);
                getList.add(city);
                for (CityListResult.Citys citys : listCityData) {
                    if (TextUtils.isEmpty(citys.viewName)) {
                        continue;
                    }
                    CityItem its = new CityItem(2, citys);
                    getList.add(its);
                }
                break;
            case 2:

                getList.add(new CityItem("\u60a8\u662f\u4e0d\u662f\u8981\u627e:", 3));
                //add corrections
                if (searchModel.getCorrectionQueries() != null && searchModel.getCorrectionQueries().length > 0) {
                    for (int i = 0, len = searchModel.getCorrectionQueries().length; i < len; i++) {
                        // Type 1 rows hold a plain query string; the suggestion dialog's third
                        // listener reads it back through getName().
                        CityItem its2 = new CityItem(searchModel.getCorrectionQueries()[i], 1);
                        getList.add(its2);
                    }
                }
                //add suggestions
                if (searchModel.cityListResult != null && searchModel.cityListResult.getSuggestQueries() != null && searchModel.cityListResult.getSuggestQueries().size() > 0) {

                    List<String> temp = searchModel.cityListResult.getSuggestQueries();
                    for (int i = 0; i < temp.size(); i++) {
                        CityItem its2 = new CityItem(temp.get(i), 1);
                        getList.add(its2);
                    }
                }
                //add city list
                getList.add(new CityItem("\u5f53\u524d\u57ce\u5e02\u6ca1\u6709\u627e\u5230\u7ed3\u679c,\u8bd5\u8bd5\u5176\u4ed6\u57ce\u5e02\u5427:", 3));
                for (int i = 0, len = listCityData.size(); i < len; i++) {
                    CityListResult.Citys citys = listCityData.get(i);
                    if (TextUtils.isEmpty(citys.viewName)) {
                        continue;
                    }
                    CityItem its = new CityItem(2, citys);
                    getList.add(its);
                }

                break;
            default:
                break;
        }
        return getList;
    }

    /**
     * Static handler that reaches the manager only through getInstance(). It maps message codes to
     * result handling, dialogs and page navigation; unknown codes are ignored.
     */
    static class SearchMessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    PoiSearchManager.getInstance().handleSearchResult();
                    break;
                case 102:
                    PoiSearchManager.getInstance().showSuggestOrCity();
                    break;
                case 106:
                    PoiSearchManager.getInstance().openResultPage();
                    break;
                case 107:
                    PoiSearchManager.getInstance().refreshSearchCache();
                    break;
                case 112:
                    PoiPageNavigator.openMyLocation(PoiSearchManager.appContext);
                    break;
                case 120:
                    // For SDK, direct-area or nearby searches, this checks city availability at
                    // the search centre. Other searches go to the component check instead.
                    PoiSearchController3.SearchState searchState = getInstance().searchModel.searchState;
                    if(searchState.isSdk || searchState.directAreaSearch || searchState.nearbySearch) {
                        PoiComponentDispatcher.getInstance().isCityAvailableAtLocation(searchState.centerX, searchState.centerY);
                    } else {
                        PoiPageNavigator.checkComponent(PoiSearchManager.appContext);
                    }
                    break;
                case 121:
                    // msg.obj is cast without a check to a string map; null is passed through as
                    // null.
                    PoiPageNavigator.openSubwayCity(PoiSearchManager.appContext, (msg.obj == null) ? null : ((Map<String, String>) msg.obj));
                    break;
                case 123:
                    String url = null;
                    // A non-String obj is ignored, and null is passed as the URL.
                    if(msg.obj != null && msg.obj instanceof String) {
                        url = (String)msg.obj;
                    }
                    PoiPageNavigator.openWebPage(url, null, PoiSearchManager.appContext);
                    break;
                case 124:
                    // Uses the ldata value built by the most recent doSearch().
                    PoiComponentDispatcher.getInstance().openWaimaiShopListEncoded(getInstance().ldataParam);
                    break;
                case 127:
                    // The message's data bundle is forwarded unchanged.
                    PoiComponentDispatcher.getInstance().dispatchComponentBundle(msg.getData());
                    break;
                case 128:
                    PoiPageNavigator.openComponentDefault(PoiSearchManager.appContext);
                    break;
                case 129:
                    PoiComponentDispatcher.getInstance().openMyWorldWebPage("search_box");
                    break;
                case 130:
                    PoiPageNavigator.openOperationPage((String) msg.obj, PoiSearchManager.appContext);
                    break;
                case 131:
                    PoiPageNavigator.openUserCenter(PoiSearchManager.appContext);
                    break;
                default:
                    break;
            }
        }
    }
    
    // listen to search response
    SearchResponse searchResponse = new SearchResponse() {
        // The listener is created when the instance is constructed and shared by every request in
        // this class. A completed search only tells the model its result type, and a null result
        // is ignored.
        @Override
        public void onSearchComplete(SearchResponseResult searchResponseResult) {
            if (searchResponseResult != null) {
                searchModel.dispatchResultShow(searchResponseResult.getResultType());
            }
        }
        @Override
        public void onSearchError(SearchError error) {
            // Errors only close the progress dialog; nothing is reported to the response handler.
            if (error != null) {
                MProgressDialog.dismiss();
            }
        }
    };

    /**
     * Inner class, so it reads and replaces the outer manager's dialog fields and search model
     * directly.
     */
    private class CityListDialogHelper {

        /**
         * Returns false for null. Otherwise it returns true when the result has at least one
         * correction query or one suggest query.
         */
        boolean hasSuggestions(PoiResult result) {
            if (result == null) {
                return false;
            }
            if ((result.hasCorrectionInfo() && result.getCorrectionInfo().getCorrectionQuerysCount() > 0) ||
                    result.getSuggestQueryCount() > 0) {
                return true;
            }
            return false;
        }

        /**
         * Does nothing without a city result. Otherwise it replaces any open suggestion dialog
         * with a new mode 2 dialog and shows it.
         */
        public void showSuggestDialog() {
            CityListResult cityLisResultTmp = searchModel.cityListResult;
            if (cityLisResultTmp == null) {
                return;
            }

            dismissSuggestDialog();

            if (suggestDialog == null) {
                ArrayList<CityListResult.Citys> arrayCitys = searchModel.cityListResult.getCitys();
                CityListAdapter adapter = new CityListAdapter(buildCityItems(arrayCitys, 2));
                suggestDialog = new CityListDialog.Builder(appContext).setTitle(searchModel.searchState.searchKey)
                        .setFirstClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (view == null || view.getTag() == null) {
                                    return;
                                }

                                // Logged before the tag is read, for every tagged row.
                                ControlLogStatistics.getInstance().addLog("NewPoiCityListPG.cellClick");

                                CityListResult.Citys citys = (CityListResult.Citys) view.getTag();
                                // Same city-row rule as in the city-list dialog: use the row's own
                                // query when present, otherwise the current key; type 0 runs a
                                // city search and any other type a forced place search.
                                if (!TextUtils.isEmpty(citys.searchquery)) {
                                    if (citys.type == 0) {
                                        searchCity(citys.searchquery, citys.mCode);
                                    } else {
                                        searchPoi(citys.searchquery, citys.mCode, null);
                                    }
                                } else if (searchModel != null && searchModel.searchState != null) {

                                    if (citys.type == 0) {
                                        searchCity(searchModel.searchState.searchKey, citys.mCode);
                                    } else {
                                        searchPoi(searchModel.searchState.searchKey, citys.mCode, null);
                                    }

                                }
                                dismissSuggestDialog();
                            }
                        }).setThirdClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (view == null)
                                    return;

                                // Third-listener rows carry a CityItem holding a correction or
                                // suggestion string. Tapping one re-runs doSearch() with that
                                // string in the map city.
                                CityItem obj = (CityItem) view.getTag();
                                if (obj != null) {
                                    ControlLogStatistics.getInstance().addLog("NewPoiCityListPG.cellClick");

                                    String keyword = obj.getName();
                                    // Cleared for any tagged tap, even when the keyword is empty
                                    // and no search is started.
                                    showCityList = false;

                                    if (!TextUtils.isEmpty(keyword) && searchModel != null && searchModel.searchState != null) {
                                        // Set only when a search is actually started from a
                                        // suggestion.
                                        suggestShown = true;
                                        doSearch(keyword, searchModel.searchState.mapCityCode, 0, null, searchModel.searchState.fromNearby, null,null);
                                    }
                                    dismissSuggestDialog();
                                }
                            }
                        }).setSecondClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (view == null)
                                    return;

                                if (view.getTag() != null) {

                                    ControlLogStatistics.getInstance().addLog("NewPoiCityListPG.cellClick");

                                    // Same place-row rule as in the city list: searchpoi is
                                    // preferred over name, and the bid is passed.
                                    CityListResult.Pois pois = (CityListResult.Pois) view.getTag();
                                    if (!TextUtils.isEmpty(pois.searchpoi)) {
                                        searchPoi(pois.searchpoi, pois.citycode, pois.bid);
                                    } else {
                                        searchPoi(pois.name, pois.citycode, pois.bid);
                                    }
                                }
                                dismissSuggestDialog();
                            }
                        }).setAdapter(adapter).createDialog();
            }

            // show the dialog
            dialogShown = true;
            // dialogShown is set just before showing. Nothing in this class resets it.
            suggestDialog.show();
        }
    }

}
