/*
 * Runs keyword searches for places and sends each outcome to the right screen or dialog. Every
 * request goes through SearchControl with the shared searchResponse callback. A successful search
 * only hands its result type to searchModel. Numbered messages then reach MessageHandler on the
 * main looper, and each one opens a page, list or detail view and usually notifies the optional
 * JumpSuccessListener. Two cases show a dialog instead: a place result with spelling corrections
 * but no contents gets a correction dialog, and a city list in searchModel gets a suggestion or
 * no-result city dialog, both of which start new searches. The flags isErrorSearch and
 * isCityCorrectSearch are set by those dialogs and consumed by the next searchKeyword call, which
 * tags its request parameters with them.
 */
package com.baidu.baidumaps.poi.item;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.poi.adapter.CityListAdapter;
import com.baidu.baidumaps.poi.model.CityItem;
import com.baidu.baidumaps.poi.search.PoiSearchController3;
import com.baidu.baidumaps.poi.utils.PoiPageNavigator;
import com.baidu.baidumaps.poi.widget.CityListDialog;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ForceSearchWrapper;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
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

public class PoiSearchHelper {

    /**
     * Upper bound for the trimmed keyword: 99 characters pass, 100 are rejected, and a keyword
     * that trims to empty is rejected too.
     */
    private static final int MAX_SEARCH_LENGTH = 99;
    /**
     * Each of the three dialog references is rebuilt on every show, because the matching dismiss
     * method sets it to null first.
     */
    private CityListDialog suggestCityDialog = null;
    private BMAlertDialog correctionDialog = null;
    private CityListDialog noResultCityDialog = null;
    /**
     * Set just before a search started from the correction dialog or a suggestion row;
     * searchKeyword adds a source tag for it and then resets it.
     */
    private boolean isErrorSearch = false;
    /**
     * Set whenever the suggestion city dialog is shown; whichever searchKeyword call comes next
     * adds the city-correction tags and resets it.
     */
    private boolean isCityCorrectSearch = false;
    /**
     * Captured once at construction; the navigator calls in MessageHandler use it instead of an
     * activity.
     */
    private Context context = AppContextHolder.getContext();

    /**
     * Optional; when null, navigation still happens and simply nobody is told. It is not called
     * when a dialog is shown in place of a page.
     */
    JumpSuccessListener jumpListener;

    public void setJumpListener(JumpSuccessListener jumpSuccessListener) {
        this.jumpListener = jumpSuccessListener;
    }

    /**
     * Callback for code that needs to react once this helper has left for another page.
     */
    public interface JumpSuccessListener {
        void onJumpSuccess();
    }

    /**
     * Shared by every request sent from this class. The success path does not navigate by itself;
     * it only passes the result type to searchModel.dispatchResultShow.
     */
    SearchResponse searchResponse = new SearchResponse() {

        @Override
        public void onSearchComplete(SearchResponseResult result) {
            if (result != null) {
                searchModel.dispatchResultShow(result.getResultType());
            }
        }

        @Override
        public void onSearchError(SearchError error) {

            // A null error is ignored entirely, and the progress dialog then stays open.
            if (error != null) {
                MProgressDialog.dismiss();
                int errorcode = error.getErrorCode();
                String errorDataType = error.resultDataType;
                // Error code 11 paired with the ONLINE data type gets a fixed message; the text
                // for every other error is looked up by code in SearchResolver.
                if (errorcode == 11 && "ONLINE".equals(errorDataType)) {
                    MToast.show("未搜索到任何结果");
                } else {
                    MToast.show(AppContextHolder.getContext(), SearchResolver.getInstance().getSearchErrorInfo(error.getErrorCode()));
                }
            }
        }
    };

    /**
     * Holds the search state (key, city code, map bound, level, centre, radius, area and force
     * flags), the latest place and city-list results, and the page navigation used below.
     */
    private PoiSearchController3 searchModel = new PoiSearchController3();
    private MessageHandler messageHandler;

    /**
     * The handler is attached to searchModel before any message can come in. Binding it to the
     * main looper means the message handling below runs on the UI thread, whichever thread built
     * this helper.
     */
    public PoiSearchHelper() {
        searchModel.readSearchArgs(null);
        messageHandler = new MessageHandler(Looper.getMainLooper());
        searchModel.setHandler(messageHandler);
    }

    /**
     * Maps the codes that arrive through searchModel's handler onto navigation. Most branches end
     * by notifying jumpListener; the branches for 101, 102 and 122 do not.
     */
    class MessageHandler extends Handler {
        MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            PoiSearchHelper poiSearchHelper = PoiSearchHelper.this;
            if (poiSearchHelper != null) {

                switch (msg.what) {
                    // The place result is in searchModel.poiResult; handlePoiResult picks
                    // corrections, a list or a single place, and notifies the listener itself when
                    // it navigates.
                    case 101: {
                        poiSearchHelper.handlePoiResult();
                        break;
                    }
                    // 搜索全部城市结果列表并提供建议城市
                    case 102: {
                        // 建议城市展示回调
                        if (searchModel.cityListResult != null && searchModel.cityListResult.getSuggestQueries() != null
                                && !searchModel.cityListResult.getSuggestQueries().isEmpty()) {
                            // Suggested queries exist, so the combined dialog with corrections,
                            // suggestions and cities is used; otherwise only cities and places are
                            // offered.
                            poiSearchHelper.showSuggestCityDialog();
                        } else {
                            // The boolean result is ignored here; when there are no cities,
                            // nothing is shown and the listener is not notified.
                            poiSearchHelper.showNoResultCityDialog();
                        }
                        break;
                    }
                    case 106: {
                        poiSearchHelper.showCityPage();
                        if (jumpListener != null) {
                            jumpListener.onJumpSuccess();
                        }
                        break;
                    }
                    case 107: {
                        poiSearchHelper.showCityListPage();
                        if (jumpListener != null) {
                            jumpListener.onJumpSuccess();
                        }
                        break;
                    }
                    case 114: {
                        // Passes the fixed type 18 on to showPoiPage.
                        poiSearchHelper.showPoiPage(18);
                        if (jumpListener != null) {
                            jumpListener.onJumpSuccess();
                        }
                        break;
                    }
                    case 105: {
                        poiSearchHelper.showDefaultView();
                        if (jumpListener != null) {
                            jumpListener.onJumpSuccess();
                        }
                        break;
                    }
                    // arg1 carries the type. Unlike most branches, showPoiTypeList does not clear
                    // saved search state first.
                    case 104: {
                        int type = msg.arg1;
                        poiSearchHelper.showPoiTypeList(type);
                        if (jumpListener != null) {
                            jumpListener.onJumpSuccess();
                        }
                        break;
                    }
                    // obj must be a String or null for the cast to succeed; arg1 is passed on as
                    // the type.
                    case 110: {
                        String result = (String) msg.obj;
                        int addtype = msg.arg1;
                        poiSearchHelper.showSearchResult(result, addtype);
                        if (jumpListener != null) {
                            jumpListener.onJumpSuccess();
                        }
                        break;
                    }
                    // Saved state is cleared before the default component page opens.
                    case 112: {
                        poiSearchHelper.clearSearchState();
                        PoiPageNavigator.openComponentDefault(context);
                        if (jumpListener != null) {
                            jumpListener.onJumpSuccess();
                        }
                        break;
                    }
                    case 131: {
                        PoiPageNavigator.openUserCenter(context);
                        if (jumpListener != null) {
                            jumpListener.onJumpSuccess();
                        }
                        break;
                    }
                    // Clears saved state, then opens the default subway city page.
                    case 120: {
                        poiSearchHelper.clearSearchState();
                        PoiPageNavigator.openSubwayCityDefault(context);
                        if (jumpListener != null) {
                            jumpListener.onJumpSuccess();
                        }
                        break;
                    }
                    // Clears saved state before checking the component through the navigator.
                    case 121: {
                        poiSearchHelper.clearSearchState();
                        PoiPageNavigator.checkComponent(context);
                        if (jumpListener != null) {
                            jumpListener.onJumpSuccess();
                        }
                        break;
                    }
                    case 124: {
                        PoiComponentDispatcher.getInstance().openWaimaiShopList();
                        if (jumpListener != null) {
                            jumpListener.onJumpSuccess();
                        }
                        break;
                    }
                    // Only clears saved state: no page opens and jumpListener is not called.
                    case 122: {
                        poiSearchHelper.clearSearchState();
                        
                        break;
                    }
                    // An obj that is not a String is tolerated and turned into a null url before
                    // the web page is opened.
                    case 123: {
                        Object urlObj = msg.obj;
                        String url = null;
                        poiSearchHelper.clearSearchState();
                        if (urlObj != null && urlObj instanceof String) {
                            url = (String) urlObj;
                        }
                        PoiPageNavigator.openWebPage(url, null, context);
                        if (jumpListener != null) {
                            jumpListener.onJumpSuccess();
                        }
                        break;
                    }
                    case 129: {
                        PoiComponentDispatcher.getInstance().openMyWorldWebPage("search_box");
                        if (jumpListener != null) {
                            jumpListener.onJumpSuccess();
                        }
                        break;
                    }
                    // Here obj must be a String or null, because it is cast without the instanceof
                    // check used for 123.
                    case 130: {
                        PoiPageNavigator.openOperationPage((String) msg.obj, context);
                        if (jumpListener != null) {
                            jumpListener.onJumpSuccess();
                        }
                        break;
                    }
                    // Unknown codes are ignored.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Picks one of three outcomes for searchModel.poiResult; a null result does nothing.
     */
    private void handlePoiResult() {
        // 正对POI检索结果进行处理
        PoiResult poiResult = searchModel.poiResult;
        if (poiResult != null) {
            // Corrections with zero contents: offer the corrected queries in a dialog instead of
            // navigating. For example, 2 correction queries and 0 contents give a two-row dialog.
            if (poiResult.hasCorrectionInfo() && poiResult.getCorrectionInfo().getCorrectionQuerysCount() > 0 && poiResult.getContentsCount() == 0) {
                String[] msarrPinYin = new String[poiResult.getCorrectionInfo().getCorrectionQuerysCount()];
                for (int i = 0; i < poiResult.getCorrectionInfo().getCorrectionQuerysCount(); i++) {
                    msarrPinYin[i] = poiResult.getCorrectionInfo().getCorrectionQuerys(i).getQuery();
                }

                // Any earlier dialog is dismissed and set to null, so the null check below always
                // builds a fresh dialog bound to this result's queries.
                dismissCorrectionDialog();
                if (correctionDialog == null) {
                    correctionDialog = new BMAlertDialog.Builder(TaskManagerFactory.getTaskManager().getContainerActivity())
                            .setTitle(R.string.poi_correction_wd_title)
                            .setItems(msarrPinYin, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // which indexes both msarrPinYin and the correction list,
                                    // because the array was filled in the same order.
                                    ControlLogStatistics.getInstance().addArg("listitem_index", which);
                                    ControlLogStatistics.getInstance().addLog("PoiSearchPG.errorsearchCell");
                                    String key = msarrPinYin[which];
                                    Map<String, Object> param = new HashMap<String, Object>();
                                    // The per-query assist info takes precedence over the
                                    // result-wide one, and the parameter is left out when both are
                                    // empty.
                                    String assistInfo = poiResult.getCorrectionInfo().getCorrectionQuerys(which).getQueryAssistInfo();
                                    if (TextUtils.isEmpty(assistInfo)) {
                                        assistInfo = poiResult.getCorrectionInfo().getAssistInfo();
                                    }
                                    if (!TextUtils.isEmpty(assistInfo)) {
                                        param.put("correction_assist_info", assistInfo);
                                    }
                                    // Marks the follow-up search so that searchKeyword tags it
                                    // with the error-correction source and resets the flag.
                                    isErrorSearch = true;

                                    // Reruns the chosen query in the current map city, keeping the
                                    // current area-search mode.
                                    searchKeyword(key, searchModel.searchState.mapCityCode, 0, param, searchModel.searchState.directAreaSearch, null, null);
                                }
                            }).create();
                }
                correctionDialog.show();
            } else if (hasCorrectionSuggestions(poiResult)) {
                showPoiList(poiResult, searchModel.resultType);
                if (jumpListener != null) {
                    jumpListener.onJumpSuccess();
                }
            } else {
                // SearchUtil chooses the display: values 1 to 3 show the list, 4 shows a single
                // place, and any other value falls back to the content count.
                int disp = SearchUtil.shouldJump2Where(poiResult);
                switch (disp) {
                    case 1:
                    case 2:
                    case 3:
                        showPoiList(poiResult, searchModel.resultType);
                        break;
                    case 4:
                        showSinglePoi(poiResult, searchModel.resultType);
                        break;
                    default: {
                        // For example, 1 item opens the detail page, while 0 or 5 items open the
                        // list.
                        if (poiResult.getContentsCount() == 1) {
                            showSinglePoi(poiResult, searchModel.resultType);
                        } else {
                            showPoiList(poiResult, searchModel.resultType);
                        }

                    }
                        break;
                }

                // Called on this navigation path as on the list path above, not when the correction
                // dialog is shown instead.
                if (jumpListener != null) {
                    jumpListener.onJumpSuccess();
                }
            }
        }
    }

    /**
     * Sends an ordinary or an area search tagged with traffic and source parameters. The key and
     * the area mode are stored in searchState before validation, so they remain even when the
     * keyword is rejected.
     */
    private void searchKeyword(String strSearchKey, int cityID, int pageNum, Map<String, Object> param, boolean isAreaSearch, Object extra, Object extraData) {

        searchModel.searchState.directAreaSearch = isAreaSearch;
        searchModel.searchState.searchKey = strSearchKey;
        String keyword = strSearchKey.trim();
        // The check uses the trimmed text: "  cafe  " trims to 4 characters and passes. A rejected
        // keyword closes the progress dialog and shows a toast.
        if (keyword.length() == 0 || keyword.length() > MAX_SEARCH_LENGTH) {

            MProgressDialog.dismiss();

            MToast.show(BaiduMapApplication.getInstance().getApplicationContext(), "搜索关键字超过最大长度" + MAX_SEARCH_LENGTH);
            return;
        }
        // Ampersands become spaces, so "A&B" is sent as "A B".
        if (keyword.contains("&")) {
            keyword = keyword.replace("&", " ");
        }
        // The fixed traffic route type 1 is put into the parameters of every request from this
        // method.
        int routeType = 1;

        Map<String, Object> paramTraffic = new HashMap<>();
        paramTraffic.put("route_traffic", routeType);

        // If both flags are set, the city-correction da_src replaces this one, because it is put
        // second.
        if (isErrorSearch) {
            paramTraffic.put("da_src", "poiSerchPG.recerr");
            isErrorSearch = false;
        }
        if (isCityCorrectSearch) {
            paramTraffic.put("da_src", "cityResultPg.correctWdBt");
            paramTraffic.put("da_act", "click");
            isCityCorrectSearch = false;
        }
        searchModel.searchState.forceSearch = false;
        // Ordinary search: a one-search request with the current map bound, level and map centre.
        if (!isAreaSearch) {
            SearchControl.searchRequest(new OneSearchWrapper(keyword, String.valueOf(cityID), 0,
                    searchModel.searchState.mapBound, searchModel.searchState.mapLevel, new Point(searchModel.searchState.centerX, searchModel.searchState.centerY), paramTraffic),
                    searchResponse);
        } else {
            // Area search: a square around the map centre whose half-side is searchRadius. For
            // example, centre (1000, 2000) and radius 500 give corners (500, 1500) and (1500,
            // 2500).
            MapBound areBound = new MapBound();
            int x = 0;
            int y = 0;
            // The user's location is sent separately, truncated to int; without a valid fix it
            // stays (0, 0).
            if (LocationManager.getInstance().isLocationValid()) {
                x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
                y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
            }

            areBound.leftBottomPt = new Point(searchModel.searchState.centerX - searchModel.searchState.searchRadius, searchModel.searchState.centerY - searchModel.searchState.searchRadius);
            areBound.rightTopPt = new Point(searchModel.searchState.centerX + searchModel.searchState.searchRadius, searchModel.searchState.centerY + searchModel.searchState.searchRadius);
            SearchControl.searchRequest(new AreaSearchWrapper(keyword, cityID, 0,
                    searchModel.searchState.mapLevel, areBound, searchModel.searchState.mapBound, new Point(x, y), paramTraffic), searchResponse);
        }
    }

    /**
     * Dismisses the dialog if it is showing and always drops the reference, so the next show
     * builds a new one.
     */
    private void dismissCorrectionDialog() {
        if (correctionDialog != null && correctionDialog.isShowing()) {
            correctionDialog.dismiss();
        }
        correctionDialog = null;
    }

    /**
     * Clears saved state, then opens the detail page for the result in the container activity.
     */
    private void showSinglePoi(PoiResult poiResult, int resultType) {
        clearSearchState();
        searchModel.gotoPoiDetail(poiResult, resultType, TaskManagerFactory.getTaskManager().getContainerActivity());
    }

    /**
     * Clears saved state, then opens the result list in the container activity.
     */
    private void showPoiList(PoiResult poiResult, int resultType) {
        clearSearchState();
        searchModel.gotoPoiList(poiResult, resultType, TaskManagerFactory.getTaskManager().getContainerActivity());
    }

    /**
     * True only for a non-null result with at least one correction query. Contents are not
     * considered, which is why handlePoiResult tests the zero-contents case first.
     */
    boolean hasCorrectionSuggestions(PoiResult result) {
        if (result == null || !result.hasCorrectionInfo() || result.getCorrectionInfo().getCorrectionQuerysCount() <= 0) {
            return false;
        }
        return true;
    }


    /**
     * Clears saved state, then calls searchModel.gotoCarRoute with the container activity and the
     * given type.
     */
    private void showPoiPage(int type) {
        clearSearchState();
        searchModel.gotoCarRoute(TaskManagerFactory.getTaskManager().getContainerActivity(), type);
    }

    /**
     * Goes straight to searchModel.gotoFootRoute without clearing saved state.
     */
    private void showPoiTypeList(int type) {
        searchModel.gotoFootRoute(TaskManagerFactory.getTaskManager().getContainerActivity(), type);
    }

    /**
     * Clears saved state, then calls searchModel.resumeBusRoute, which takes no activity.
     */
    private void showDefaultView() {
        clearSearchState();
        searchModel.resumeBusRoute();
    }

    /**
     * Clears saved state, then calls searchModel.gotoSpecialPage.
     */
    private void showCityPage() {
        clearSearchState();
        searchModel.gotoSpecialPage(TaskManagerFactory.getTaskManager().getContainerActivity());
    }

    /**
     * Clears saved state, then calls searchModel.gotoMapFrame.
     */
    private void showCityListPage() {
        clearSearchState();
        searchModel.gotoMapFrame(TaskManagerFactory.getTaskManager().getContainerActivity());
    }

    /**
     * Clears saved state, then passes the string and type to searchModel.showResultInMap.
     */
    private void showSearchResult(String result, int type) {
        clearSearchState();
        searchModel.showResultInMap(result, type, TaskManagerFactory.getTaskManager().getContainerActivity());
    }

    /**
     * Calls searchModel.saveSuggestionToHistory with false before navigating and before some new
     * searches.
     */
    private void clearSearchState() {
        searchModel.saveSuggestionToHistory(false);
    }

    
    /**
     * Ordinary search used for city retries and for caller parameters. The progress dialog appears
     * before validation, and forceSearch and the key are set before it too.
     */
    private void searchByKeyword(String searchKey, int cityId, Map<String, Object> extParam) {

        searchModel.searchState.forceSearch = false;
        searchModel.searchState.searchKey = searchKey;
        if (searchModel != null) {
            showSearchProgress();
            clearSearchState();
        }
        // Validation uses the trimmed key, but the request at the end sends searchKey as given,
        // spaces included.
        String strSearchKey = searchKey.trim();

        // A rejected key only closes the progress dialog; unlike searchKeyword, no toast is shown.
        if (strSearchKey.length() == 0 || strSearchKey.length() > MAX_SEARCH_LENGTH) {
            MProgressDialog.dismiss();
            return;
        }
        // The location defaults to (0, 0) when there is no valid fix; the coordinates are
        // truncated to int.
        Point loc = new Point(0.0, 0.0);
        if (LocationManager.getInstance().isLocationValid()) {
            loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
            loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
        }
        // This overload carries the city id, location and extra parameters, but no map bound,
        // level or traffic tags.
        SearchControl.searchRequest(new OneSearchWrapper(searchKey, cityId, loc, extParam), searchResponse);
    }
    

    /**
     * City retry with no extra parameters.
     */
    private void searchCityKeyword(String searchKey, int cityId) {
        searchByKeyword(searchKey, cityId, null);
    }
    

    /**
     * Public entry point: searches with city id 0 and the caller's parameters, which may be null.
     */
    public void searchWithParams(String searchKey, Map<String, Object> extParam) {
        searchByKeyword(searchKey, 0, extParam);
    }

    
    /**
     * The container activity must be a FragmentActivity for this cast; cancelling the dialog goes
     * to searchModel.mSearchCancelListener.
     */
    private void showSearchProgress() {
        FragmentActivity activity = (FragmentActivity) TaskManagerFactory.getTaskManager().getContainerActivity();
        MProgressDialog.show(activity, null, "正在搜索您所需的信息...", searchModel.mSearchCancelListener);
    }

    /**
     * Forced search in a chosen city. Unlike searchByKeyword, it sends the trimmed keyword,
     * includes the map bound and level, and passes no extra parameters.
     */
    private void forceSearchCity(String strSearchKey, int iCityID) {

        clearSearchState();
        if (searchModel != null) {
            showSearchProgress();
        }
        searchModel.searchState.forceSearch = true;
        searchModel.searchState.searchKey = strSearchKey;
        String keyword = strSearchKey.trim();
        if (keyword.length() == 0 || keyword.length() > MAX_SEARCH_LENGTH) {

            MProgressDialog.dismiss();
            return;
        }

        Point loc = new Point(0.0, 0.0);
        if (LocationManager.getInstance().isLocationValid()) {
            loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
            loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
        }

        SearchControl.searchRequest(new ForceSearchWrapper(keyword, iCityID, 0,
                searchModel.searchState.mapBound, searchModel.searchState.mapLevel, loc, null), searchResponse);

    }


    /**
     * Forced search that does not clear saved state first. A non-empty bid becomes the only extra
     * parameter, so bid "abc" gives {bid=abc}; a null or empty bid leaves the parameters null.
     */
    private void forceSearchWithBid(String searchKey, int iCityID, String bid) {
        if (searchModel != null) {
            showSearchProgress();
        }
        searchModel.searchState.forceSearch = true;
        searchModel.searchState.searchKey = searchKey;
        String strSearchKey = searchKey.trim();

        if (strSearchKey.length() == 0 || strSearchKey.length() > MAX_SEARCH_LENGTH) {

            MProgressDialog.dismiss();
            return;
        }

        Point loc = new Point(0.0, 0.0);
        if (LocationManager.getInstance().isLocationValid()) {
            loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
            loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
        }

        Map<String, Object> extParam = null;
        if (!TextUtils.isEmpty(bid)) {
            extParam = new HashMap<>();
            extParam.put("bid", bid);
        }
        SearchControl.searchRequest(new ForceSearchWrapper(strSearchKey, iCityID, 0,
                searchModel.searchState.mapBound, searchModel.searchState.mapLevel, loc, extParam), searchResponse);
    }

    /**
     * Builds a fresh dialog from searchModel.cityListResult with three click paths. A city row
     * retries in that city, a suggestion row reruns searchKeyword in the current map city, and a
     * place row forces a search by bid. With a null city list, nothing happens.
     */
    public void showSuggestCityDialog() {
        CityListResult result = searchModel.cityListResult;

        if (result != null) {
            dismissSuggestCityDialog();
            if (suggestCityDialog == null) {
                // Rows are a caption, the correction queries, the suggested queries, a second
                // caption, and then the cities that have a non-empty viewName.
                ArrayList<CityListResult.Citys> cityList = searchModel.cityListResult.getCitys();

                CityListAdapter adpter = new CityListAdapter(buildCityItems(cityList, 2));
                suggestCityDialog = new CityListDialog.Builder(TaskManagerFactory.getTaskManager().getContainerActivity())
                        .setSearchKey(searchModel.searchState.searchKey)
                        .setCityClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (v == null || v.getTag() == null) {
                                    return;
                                }

                                ControlLogStatistics.getInstance().addLog("NewPoiCityListPG.cellClick");

                                final CityListResult.Citys city = (CityListResult.Citys) v.getTag();
                                // A city's own searchquery takes precedence over the current key.
                                // Type 0 runs an ordinary search and any other type a forced one,
                                // always without a bid.
                                if (!TextUtils.isEmpty(city.searchquery)) {
                                    //进行城市直接检索
                                    if (city.type == 0) { //普通搜索
                                        searchCityKeyword(city.searchquery, city.mCode);
                                    } else { //强制搜索
                                        forceSearchWithBid(city.searchquery, city.mCode, null);
                                    }
                                } else {
                                    if (searchModel != null && searchModel.searchState != null) {
                                        if (city.type == 0) { //普通搜索
                                            searchCityKeyword(searchModel.searchState.searchKey, city.mCode);
                                        } else { //强制搜索
                                            forceSearchWithBid(searchModel.searchState.searchKey, city.mCode, null);
                                        }
                                    }
                                }

                                // Closes the dialog after any tagged city click, whether or not a
                                // search was started.
                                dismissSuggestCityDialog();
                            }
                        })
                        .setSuggestClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (v == null) {
                                    return;
                                }

                                // A view without a CityItem tag neither starts a search nor closes
                                // the dialog.
                                CityItem obj = (CityItem) v.getTag();
                                if (obj != null) {
                                    ControlLogStatistics.getInstance().addLog("NewPoiCityListPG.cellClick");

                                    String value = obj.getKeyword();
                                    if (!TextUtils.isEmpty(value)) {
                                        if (searchModel != null && searchModel.searchState != null) {
                                            // Tags the rerun as an error-correction search. The
                                            // flag set at show time also tags it as a
                                            // city-correction search, and that da_src wins.
                                            isErrorSearch = true;
                                            searchKeyword(value, searchModel.searchState.mapCityCode, 0, null, searchModel.searchState.directAreaSearch, null, null);
                                        }
                                    }

                                    dismissSuggestCityDialog();
                                }
                            }
                        }).setPoiClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v == null) {
                                    return;
                                }


                                if (v.getTag() != null) {
                                    ControlLogStatistics.getInstance().addLog("NewPoiCityListPG.cellClick");

                                    // Place rows search for searchpoi, or fall back to the name,
                                    // always in the place's own city and with its bid.
                                    final CityListResult.Pois city = (CityListResult.Pois) v.getTag();

                                    if (!TextUtils.isEmpty(city.searchpoi)) {
                                        //进行城市直接检索
                                        forceSearchWithBid(city.searchpoi, city.citycode, city.bid);
                                    } else {
                                        forceSearchWithBid(city.name, city.citycode, city.bid);
                                    }
                                }
                                // Unlike the suggestion listener, this one closes the dialog even
                                // for an untagged view.
                                dismissSuggestCityDialog();

                            }
                        }).setAdapter(adpter).create();
            }
            // Set on each show and consumed by the next searchKeyword call, such as one made from
            // a suggestion row.
            isCityCorrectSearch = true;
            suggestCityDialog.show();
        }
    }

    /**
     * Offers only cities and places. It returns false when there is no city list, no search state
     * or no city, and true once the dialog is shown.
     */
    private boolean showNoResultCityDialog() {
        CityListResult result = searchModel.cityListResult;
        if (result != null && searchModel.searchState != null) {
            ArrayList<CityListResult.Citys> arrayCitys = new ArrayList<>();
            CityListResult oldResult = new CityListResult();
            CityListResult.Citys city = oldResult.new Citys();
            arrayCitys = result.getCitys();

            // An empty city list shows no dialog, so the user gets no feedback from this path.
            if (arrayCitys == null || arrayCitys.isEmpty()) {
                return false;
            }

            // Any earlier dialog is dismissed and set to null, so the check below always builds a
            // new one.
            dismissNoResultCityDialog();
            if (noResultCityDialog == null && searchModel.searchState != null) {
                CityListAdapter adpter = new CityListAdapter(buildCityItems(arrayCitys, 1));
                noResultCityDialog = new CityListDialog.Builder(TaskManagerFactory.getTaskManager().getContainerActivity())
                        .setSearchKey(searchModel.searchState.searchKey)
                        .setCityClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (v == null || v.getTag() == null) {
                                    return;
                                }

                                final CityListResult.Citys city = (CityListResult.Citys) v.getTag();
                                ControlLogStatistics.getInstance().addLog("NewPoiCityListPG.cellClick");
                                // Same precedence as in the suggestion dialog, but forced retries
                                // go through forceSearchCity, which clears saved state and keeps
                                // the map bound and level.
                                if (!TextUtils.isEmpty(city.searchquery)) {
                                    if (city.type == 0) { //普通搜索
                                        searchCityKeyword(city.searchquery, city.mCode);
                                    } else { // 强制搜索
                                        forceSearchCity(city.searchquery, city.mCode);
                                    }
                                } else {
                                    if (searchModel != null && searchModel.searchState != null) {
                                        if (city.type == 0) { //普通搜索
                                            searchCityKeyword(searchModel.searchState.searchKey, city.mCode);
                                        } else { //强制搜索
                                            forceSearchCity(searchModel.searchState.searchKey, city.mCode);
                                        }
                                    }
                                }
                                dismissNoResultCityDialog();
                            }
                        })
                        .setPoiClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (v == null) {
                                    return;
                                }
                                if (v.getTag() != null) {
                                    // Place rows behave as in the suggestion dialog: searchpoi or
                                    // name, the place's city, and its bid.
                                    final CityListResult.Pois city = (CityListResult.Pois) v.getTag();
                                    ControlLogStatistics.getInstance().addLog("NewPoiCityListPG.cellClick");
                                    if (!TextUtils.isEmpty(city.searchpoi)) {
                                        //进行城市直接检索
                                        forceSearchWithBid(city.searchpoi, city.citycode, city.bid);
                                    } else {
                                        forceSearchWithBid(city.name, city.citycode, city.bid);
                                    }
                                }
                                // Closes the dialog even when the view had no tag.
                                dismissNoResultCityDialog();

                            }
                        }).setAdapter(adpter).create();
            }
            noResultCityDialog.show();
            return true;

        }

        return false;
    }

    /**
     * showType 2 builds the suggestion layout, 1 builds the city-only layout, and any other value
     * returns an empty list. Items built with 3 hold the section captions, items built with 1 hold
     * query text, and the (2, city) constructor wraps a city. For example, showType 1 with city A
     * (viewName set) and city B (empty viewName) gives [caption, A].
     */
    public List<CityItem> buildCityItems(ArrayList<CityListResult.Citys> list, int showType) {
        List<CityItem> getList = new ArrayList<CityItem>();
        switch (showType) {
            case 2: {
                getList.add(new CityItem("您是不是要找:", 3));
                // Corrections come from searchModel rather than from list; list is read only for
                // the city section.
                if (searchModel.getCorrectionQueries() != null && searchModel.getCorrectionQueries().length > 0) {
                    int len = searchModel.getCorrectionQueries().length;
                    for (int i = 0; i < len; i++) {
                        getList.add(new CityItem(searchModel.getCorrectionQueries()[i], 1));
                    }
                }
                if (searchModel.cityListResult != null && searchModel.cityListResult.getSuggestQueries() != null
                        && searchModel.cityListResult.getSuggestQueries().size() > 0) {
                    List<String> suggest = searchModel.cityListResult.getSuggestQueries();
                    for (int i=0; i< suggest.size(); ++i) {
                        getList.add(new CityItem(suggest.get(i), 1));
                    }
                }
                getList.add(new CityItem("当前城市没有找到结果,试试其他城市吧:", 3));
                // list must be non-null for both layouts, because its size or iterator is used
                // directly.
                int len = list.size();
                for (int i = 0; i < len; i++) {
                    CityListResult.Citys city = list.get(i);
                    if (!TextUtils.isEmpty(city.viewName)) {
                        getList.add(new CityItem(2, city));
                    }
                }
                break;
            }
            case 1: {
                getList.add(new CityItem("当前城市没有找到结果,试试其他城市吧:", 3));
                for (CityListResult.Citys citys : list) {
                    if (!TextUtils.isEmpty(citys.viewName)) {
                        CityItem its = new CityItem(2, citys);
                        getList.add(its);
                    }
                }
                break;
            }
            default:
                break;
        }
        return getList;
    }

    /**
     * Dismisses the suggestion dialog if it is showing and always clears the reference.
     */
    private void dismissSuggestCityDialog() {
        if (suggestCityDialog != null && suggestCityDialog.isShowing()) {
            suggestCityDialog.dismiss();
        }
        suggestCityDialog = null;
    }

    /**
     * Same pattern for the no-result dialog, so the next showNoResultCityDialog rebuilds it.
     */
    private void dismissNoResultCityDialog() {
        if (noResultCityDialog != null && noResultCityDialog.isShowing()) {
            noResultCityDialog.dismiss();
        }
        noResultCityDialog = null;
    }
}
