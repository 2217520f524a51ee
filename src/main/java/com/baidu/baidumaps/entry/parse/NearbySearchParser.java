/*
 * Turns a nearby-search entry bundle into either a direct nearby keyword search or the "more POI"
 * page. The search path builds a NearbySearchPage, registers a SearchMessageHandler with it, and
 * then either opens a shortcut component for certain keywords or sends a square-area search.
 * Results come back through searchResponse, which hands the result type to the page; message 101
 * on the handler then leads to jumpToResult, which picks the detail page, the list page or a
 * correction dialog. The fields nearbySearch, jumpTo, fromOpenApi, removeMode and mapBound are set
 * by parseBundle or startKeywordSearch and read later by these callbacks.
 */
package com.baidu.baidumaps.entry.parse;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.navigation.CityPoiNavigator;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.EntryUtils.EntryMode;
import com.baidu.baidumaps.entry.handler.BaseHandler;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.nearby.rgc.NearbySearchPage;
import com.baidu.baidumaps.poi.item.SearchHistoryRecorder;
import com.baidu.baidumaps.poi.page.MorePoiPage;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.poi.utils.PoiPageNavigator;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.search2.SearchCallback;
import com.baidu.mapframework.common.search2.SearchHandle;
import com.baidu.mapframework.common.searchmanager.SearchManager;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.params.suggestion.CurrentCitySearchParams;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.newsearch.result.JsonResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.ResultHelper;
import com.baidu.platform.comapi.stats.StatisticsManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbySearchParser extends ParserBase {
    static final boolean ENABLED = true;
    /**
     * jumpTo values at or below this, or any value when the entry is not from the open API, leave
     * the choice of result page to SearchUtil.shouldJump2Where.
     */
    public static final int DEFAULT_JUMP_TO = 0;
    /**
     * A keyword is accepted only when its trimmed length is between 1 and 99 characters.
     */
    private static final int MAX_KEYWORD_LENGTH = 99;

    /**
     * Used for the PageHandler of every result jump, but not for the MorePoiPage fallback in
     * parseBundle, which always uses NORMAL_MAP_MODE.
     */
    private EntryMode mode;

    /**
     * Assigned only on the direct-keyword branch of parseBundle; clearNearbyState and the jump
     * methods dereference it, so they must run only after that branch.
     */
    private NearbySearchPage nearbySearch;
    private boolean fromOpenApi;
    /**
     * Raw string from the bundle; jumpToResult parses it and treats absent, empty or non-numeric
     * text as DEFAULT_JUMP_TO.
     */
    private String jumpTo;
    /**
     * Area of the last keyword search, reused by searchOfflineCity; it stays null if no keyword
     * search has been sent.
     */
    private MapBound mapBound;
    /**
     * Kept so that an open correction dialog can be dismissed before a new one replaces it.
     */
    private BMAlertDialog correctionDialog = null;
    private BMAlertDialog cityDialog;

    private SearchMessageHandler messageHandler;
    /**
     * Copied from the entry bundle into the list page bundle unchanged.
     */
    private int removeMode;

    public NearbySearchParser(OpenApiController controller, EntryMode mode) {
        super(controller);
        this.mode = mode;
    }

    /**
     * A null bundle makes the controller load a null URL and nothing else happens.
     */
    public void parseBundle(Bundle bundle) {
        if (bundle == null) {
            mController.loadUrl((String) null);
            return;
        }
        // Missing keys give Bundle defaults: false, null and 0.
        fromOpenApi = bundle.getBoolean("from_openapi");
        jumpTo = bundle.getString("OpenApiJumpTo");
        removeMode = bundle.getInt("remove_mode");

        // 带有直接周边检索关键字时直接发起周边检索
        if (!TextUtils.isEmpty(bundle.getString("direct_nearbysearch_key"))) {
            // The page is given its handler, arguments and location center before
            // handleDirectNearbySearch runs, because that method and startKeywordSearch read
            // nearbySearch.searchState.
            EntryUtils.resetEntry(mController);
            nearbySearch = new NearbySearchPage();
            messageHandler = new SearchMessageHandler();
            nearbySearch.setResultHandler(messageHandler);
            nearbySearch.parseArguments(bundle);
            nearbySearch.fillCenterFromLocation();
            handleDirectNearbySearch(bundle);
        } else {
            // Without a direct keyword the whole bundle is forwarded to MorePoiPage.
            PageHandler redirector = new PageHandler(mController, EntryMode.NORMAL_MAP_MODE);
            redirector.openPage(MorePoiPage.class, bundle);
        }
    }

    /**
     * 跳转到适当的页面
     */
    private void jumpToResult() {
        SearchResolver.getInstance().querySearchResultCache(1);
        PoiResult poiResult = nearbySearch.poiResult;

        // A null result ends the method with no page change.
        if (poiResult != null) {

            boolean hasPsy = poiResult.hasCorrectionInfo()
                    && poiResult.getCorrectionInfo().getCorrectionQuerysCount() > 0;

            // The correction dialog is shown only when suggestions exist and the result has no
            // contents; with contents the normal jump happens and suggestions are ignored.
            if (hasPsy && poiResult.getContentsCount() == 0) {
                // show correction dialog
                showCorrectionDialog(poiResult);
                return;
            }

            Context context = TaskManagerFactory.getTaskManager()
                    .getContext();
            // The offline notice does not stop the jump; navigation continues below.
            if (poiResult.getOffline() == 1) {
                MToast.show(context, "当前网络不畅，已切换为离线搜索。");
            }
            int jumpto = DEFAULT_JUMP_TO;
            // Absent, empty or non-numeric jumpTo means DEFAULT_JUMP_TO.
            if (!TextUtils.isEmpty(jumpTo)) {
                try {
                    jumpto = Integer.parseInt(jumpTo);
                } catch (NumberFormatException e) {
                    jumpto = DEFAULT_JUMP_TO;
                }
            }
            // Example: fromOpenApi true and jumpTo "1" opens detail, "2" opens the list, and "5"
            // or "abc" falls back to the shouldJump2Where rules (1 to 3 list, 4 detail, otherwise
            // detail only when there is exactly one content).
            if (!fromOpenApi || jumpto <= DEFAULT_JUMP_TO) {
                int disp = SearchUtil.shouldJump2Where(poiResult);
                switch (disp) {
                case 1:
                case 2:
                case 3:
                    jumpToPoiList(poiResult);
                    break;
                case 4:

                    jumpToPoiDetail(poiResult);
                    break;
                default:
                    if (poiResult.getContentsCount() == 1) {
                        jumpToPoiDetail(poiResult);
                    } else {
                        jumpToPoiList(poiResult);
                    }
                    break;
                }

            } else {
                if (jumpto == 1) {
                    jumpToPoiDetail(poiResult);
                } else if (jumpto == 2) {
                    jumpToPoiList(poiResult);
                } else {
                    int disp = SearchUtil.shouldJump2Where(poiResult);
                    switch (disp) {
                    case 1:
                    case 2:
                    case 3:
                        jumpToPoiList(poiResult);
                        break;
                    case 4:
                        jumpToPoiDetail(poiResult);
                        break;
                    default:
                        if (poiResult.getContentsCount() == 1) {
                            jumpToPoiDetail(poiResult);
                        } else {
                            jumpToPoiList(poiResult);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Lists the suggested queries; picking one sends a new one-box search in the result's city
     * through searchResponse, so its result re-enters the same dispatch and can reach jumpToResult
     * again.
     */
    public void showCorrectionDialog(final PoiResult poiResult) {
        final String[] msarrPinYin = new String[poiResult.getCorrectionInfo().getCorrectionQuerysCount()];
        for (int i = 0; i < poiResult.getCorrectionInfo().getCorrectionQuerysCount(); i++) {
            msarrPinYin[i] = poiResult.getCorrectionInfo().getCorrectionQuerys(i).getQuery();
        }
        // Captured as a final local so the click listener keeps this result's city after the
        // method returns.
        final int cityCode = poiResult.getCurrentCity().getCode();
        // The dialog is built again for each result, so it shows this result's queries and city
        // code.
        if (correctionDialog != null && correctionDialog.isShowing()) {
            correctionDialog.dismiss();
        }
        correctionDialog = null;
        if (correctionDialog == null) {
            correctionDialog = new BMAlertDialog.Builder(mController.getActivity())
                    .setTitle(R.string.poi_correction_wd_title).setItems(msarrPinYin, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Guards against an index outside the suggestion array.
                            if (msarrPinYin != null && msarrPinYin.length > which) {
                                msarrPinYin[which] = msarrPinYin[which].trim();
                                if (msarrPinYin[which].length() == 0 || msarrPinYin[which].length() > MAX_KEYWORD_LENGTH) {
                                    MProgressDialog.dismiss();
                                    MToast.show(BaiduMapApplication.getInstance()
                                            .getApplicationContext(), "搜索关键字超过最大长度99");
                                    return;
                                }
                                // Location stays null when no valid fix exists; when valid,
                                // longitude and latitude are truncated to ints.
                                Point loc = null;
                                if (LocationManager.getInstance().isLocationValid()) {
                                    loc = new Point((int) LocationManager.getInstance()
                                            .getCurLocation(null).longitude, (int) LocationManager
                                            .getInstance().getCurLocation(null).latitude);
                                }

                                Map<String, Object> param = new HashMap<String, Object>();
                                // The chosen query's own assist info wins; the correction's shared
                                // assist info is used only when it is empty, and nothing is added
                                // when both are empty.
                                String assistInfo = poiResult.getCorrectionInfo()
                                        .getCorrectionQuerys(which).getQueryAssistInfo();
                                if (TextUtils.isEmpty(assistInfo)) {
                                    assistInfo = poiResult.getCorrectionInfo().getAssistInfo();
                                }
                                if (!TextUtils.isEmpty(assistInfo)) {
                                    param.put("correction_assist_info", assistInfo);
                                }

                                SearchControl.searchRequest(new OneSearchWrapper(msarrPinYin[which],
                                        String.valueOf(cityCode), 0, null, 0, loc, param),
                                        searchResponse);
                            }
                        }
                    }).create();
        }
        correctionDialog.show();
    }

    /**
     * 跳转到Detail页
     */
    private void jumpToPoiDetail(PoiResult poiResult) {
        // Detaches the message handler first, then opens the detail page; a null detail bundle
        // makes the controller load an empty URL.
        clearNearbyState();
        if (nearbySearch == null || mController.getActivity() == null) {
            return;
        }
        Bundle bundle = nearbySearch.buildPoiDetailBundle(poiResult);
        if (bundle != null) {
            PageHandler redirector = new PageHandler(mController, mode);
            redirector.openPage(PoiDetailMapPage.class, bundle);
        } else {
            mController.loadUrl("");
        }
    }

    /**
     * 跳转到ListPage
     */
    private void jumpToPoiList(PoiResult result) {
        clearNearbyState();

        if (nearbySearch == null || mController.getActivity() == null) {
            return;
        }

        // The list bundle carries remove_mode and the detail bundle of the same result under
        // "mapbundle".
        Bundle bundle = nearbySearch.buildPoiListBundle();
        bundle.putInt("remove_mode", removeMode);
        Bundle mapbundle = nearbySearch.buildPoiDetailBundle(result);
        bundle.putBundle("mapbundle", mapbundle);

        if (bundle != null) {
            PageHandler redirector = new PageHandler(mController, mode);
            // The current time in milliseconds is passed as the page tag, giving each navigation a
            // different tag.
            redirector.navigateToPage(PoiListPage.class, "" + System.currentTimeMillis(), bundle);
        } else {
            mController.loadUrl("");
        }
    }

    /**
     * 处理周边检索错误
     */
    private void handleSearchError(SearchError error) {
        // Clears nearby state on any non-null error, but shows feedback only for result types 11
        // and 21.
        if (error != null) {
            Context mContext = TaskManagerFactory.getTaskManager()
                    .getContext();
            clearNearbyState();
            int type = error.getResultType();
            final int errorcode = error.getErrorCode();
            String errorDataType = error.resultDataType;
            if (type == 11 || type == 21) {
                // An offline error with code 20 or 19 checks for a missing offline city; other
                // codes show the resolver's message for the code.
                if ("OFFLINE".equals(errorDataType)
                        && (errorcode == 20 || errorcode == 19)) {
                    searchOfflineCity(errorcode, errorcode);
                } else {
                    MToast.show(mContext,
                            SearchResolver.getInstance().getSearchErrorInfo(errorcode));
                }

            }
        }
    }

    /**
     * 识别目标城市是否离线
     */
    private void searchOfflineCity(int offlineErr, final int errorcode) {
        // Code 20 asks the offline current-city search for the city of the last searched area and
        // names it in the dialog; any other code shows the dialog with the generic text "target
        // city".
        final Context mContext = TaskManagerFactory.getTaskManager()
                .getContext();

        if (offlineErr == 20) {
            CurrentCitySearchParams params = new CurrentCitySearchParams();
            params.setOfflineSearch(true);
            // Uses the area and map level of the last keyword search; mapBound is null if none was
            // sent.
            params.setMapBound(mapBound);
            params.setLevel((int) MapInfoProvider.getMapInfo().getMapLevel());
            SearchHandle sendResult = SearchManager.getInstance().search(params, new SearchCallback() {
                @Override
                public void callback(AbstractSearchResult iSearchResult) {
                    // Only result type 4 carrying a JsonResult is handled; any other callback
                    // shows nothing.
                    if (iSearchResult.getResultType() == 4) {
                        if (iSearchResult instanceof JsonResult) {
                            String json = ((JsonResult) iSearchResult).getResult();
                            CityInfo cityInfo = new CityInfo();
                            if (ResultHelper.parseStringToCityInfoResult(json, cityInfo)) {
                                String cityName = getCityName(cityInfo.mCityCode);
                                if (!TextUtils.isEmpty(cityName)) {
                                    showOfflineCityDialog(cityName);
                                    return;
                                }
                            }

                            // Reached when the city JSON does not parse or no name is found for
                            // its code.
                            MToast.show(mContext,
                                    SearchResolver.getInstance().getSearchErrorInfo(errorcode));
                        }
                    }
                }

            });
            // 请求未能发出时直接提示错误
            if (sendResult == null || sendResult.getRequestId() == 0) {
                MToast.show(mContext, SearchResolver.getInstance().getSearchErrorInfo(errorcode));
            }
        } else {
            // No lookup is made here; the dialog names no particular city.
            showOfflineCityDialog("目标城市");
        }
    }

    /**
     * Reads the city name from the map controller's city info JSON; returns null for codes 1 or
     * lower, a missing "name" key or JSON that does not parse.
     */
    private String getCityName(final int code) {
        String cityName = null;
        MapController mapControler = MapViewFactory.getInstance().getMapView().getController();
        if (code > 1) {
            try {
                String json = mapControler.getCityInfoByID(code);
                JSONObject jsonResult = new JSONObject(json);
                if (jsonResult.has("name")) {
                    cityName = jsonResult.getString("name");
                }
            } catch (JSONException e) {
                // Ignore
            }
        }
        return cityName;
    }

    private void showOfflineCityDialog(final String cityName) {
        Context mContext = TaskManagerFactory.getTaskManager()
                .getContext();
        if (mContext != null) {
            SpannableString ss = new SpannableString("尚未下载" + cityName + "离线地图，下载后即可离线搜索");
            // The message starts with a four-character prefix, so the city name occupies indices 4
            // to 4 plus its length; for a two-character name that is 4 to 6.
            ss.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), 4, cityName.length() + 4,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // An already showing city dialog is closed first so only one is visible.
            if (cityDialog != null && cityDialog.isShowing()) {
                cityDialog.dismiss();
                cityDialog = null;
            }
            cityDialog = new BMAlertDialog.Builder(mContext).setMessage(ss)
                    .setNegativeButton("我知道了", null).create();
            cityDialog.show();
        }
    }

    /**
     * 清除掉周边检索的信息
     */
    private void clearNearbyState() {
        // Sets the page's result handler to null; nearbySearch must already be non-null or this
        // throws.
        new BaseHandler(mController, mode);
        messageHandler = null;
        nearbySearch.setResultHandler(messageHandler);
    }

    /**
     * Half the side of the square search area, in the same units as the search center, used when
     * the page gives a radius of 0.
     */
    private static final int DEFAULT_RADIUS = 5000;
    /**
     * Color of the city name span in the offline dialog.
     */
    private static final int HIGHLIGHT_COLOR = 0xff3385ff;

    /**
     * Shared by keyword searches and correction searches; a completed result is passed to the page
     * by result type, and any error goes to handleSearchError.
     */
    SearchResponse searchResponse = new SearchResponse() {
        @Override
        public void onSearchComplete(SearchResponseResult result) {
            if (result != null) {
                nearbySearch.dispatchResultShow(result.getResultType());
            }
        }

        @Override
        public void onSearchError(SearchError error) {
            if (error != null) {
                handleSearchError(error);
            }
        }
    };

    /**
     * Handles messages from the nearby page; every case except 129 and 101 detaches the handler
     * before opening its target, and 101 leaves that to the jump methods.
     */
    class SearchMessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            NearbySearchParser page = NearbySearchParser.this;
            // Messages arriving after the activity is gone are dropped.
            if (page == null || mController.getActivity() == null) {
                return;
            }
            switch (msg.what) {

            case 112: // 打车
                clearNearbyState();
                PoiPageNavigator.openComponentDefault(mController.getActivity());
                break;
            case 120:
                clearNearbyState();
                PoiPageNavigator.openSubwayCityDefault(mController.getActivity());
                break;
            case 122:
                clearNearbyState();
                break;
            case 130:
                clearNearbyState();
                PoiPageNavigator.openOperationPage((String) msg.obj, mController.getActivity());
                break;
            case 124://外卖
                       clearNearbyState();
                    PoiComponentDispatcher.getInstance().openWaimaiShopList();

                break;
            case 121:
                clearNearbyState();
                PoiPageNavigator.openUserCenter(mController.getActivity());
                break;
            case 123:
                // A non-String obj leaves url null, and null is passed on to openWebPage.
                String url = null;
                if (msg.obj != null && msg.obj instanceof String) {
                    url = (String) msg.obj;
                }
                clearNearbyState();
                PoiPageNavigator.openWebPage(url, null, mController.getActivity());
                break;
            case 131:
                clearNearbyState();
                PoiPageNavigator.checkComponent(mController.getActivity());
                break;
            case 129:
                PoiComponentDispatcher.getInstance().openMyWorldWebPage("search_box");
                break;
            case 101:
                // The only case that routes to the result pages.
                jumpToResult();
                break;
            default:
                break;
            }
        }
    }

    /** 从bundle取出直接检索的关键字并分发处理 **/
    private void handleDirectNearbySearch(Bundle bundle) {
        // Certain Chinese keywords (takeout, subway map or subway lines, taxi, watch a movie, book
        // a hotel) open a component directly; every other keyword, and the hotel keyword when the
        // hotel dispatch returns false, runs startKeywordSearch.
        String data = bundle.getString("direct_nearbysearch_key");
        // The activity check comes after the key is read but before any logging, so nothing is
        // recorded without an activity.
        if (mController.getActivity() == null) {
            return;
        }

        // Stored on the page because startKeywordSearch reads the keyword from searchState rather
        // than the bundle.
        nearbySearch.searchState.searchKey = data;

        // Logging, statistics and search history are written for every keyword, including ones
        // that only open a component.
        ControlLogStatistics.getInstance().addLog("NearbyPG." + data);
        StatisticsManager.getInstance().recordEvent("query", data);
        StatisticsManager.getInstance().recordEvent("nmv_near_more_group");
        SearchHistoryRecorder.getInstance().saveSearchHistory(data, "", "");

        MapInfoProvider.getMapInfo();

        if ("外卖".equals(data)) {
            clearNearbyState();
            StatisticsManager.getInstance().recordEvent("nmv_iconn_clk");
            PoiComponentDispatcher.getInstance().openWaimaiShopList();
        } else if ("地铁图".equals(data) || "地铁线路".equals(data)) {
            clearNearbyState();
            StatisticsManager.getInstance().recordEvent("nmv_iconn_clk");
            int subwayFrom = 4;
            CityPoiNavigator.getInstance().openSubwayMap(subwayFrom,
                    GlobalConfig.getInstance().getLastLocationCityCode(),
                    GlobalConfig.getInstance().getLastLocationCityName(), 0, 0);
        } else if ("打车".equals(data)) {
            clearNearbyState();
            PoiPageNavigator.openComponentDefault(mController.getActivity());
        } else if ("看电影".equals(data)) {
            clearNearbyState();
            PoiComponentDispatcher.getInstance().openMoviePortal(true);
        } else if ("订酒店".equals(data)) {
            // A true return means the hotel component took over, so only the state is cleared.
            if (!PoiComponentDispatcher.getInstance().dispatchHotelSearch((Map) null)) {
                startKeywordSearch(bundle);
            } else {
                clearNearbyState();
            }
        } else {
            startKeywordSearch(bundle);
        }
    }

    /** 开始进行检索操作 */
    private void startKeywordSearch(Bundle bundle) {
        // Builds a square area around the page's search center and sends an area search whose
        // result arrives at searchResponse.
        String keyWord = nearbySearch.searchState.searchKey;

        keyWord = keyWord.trim();

        if (keyWord.length() == 0 || keyWord.length() > MAX_KEYWORD_LENGTH) {
            MProgressDialog.dismiss();
            MToast.show(BaiduMapApplication.getInstance().getApplicationContext(), "搜索关键字超过最大长度99");
            return;
        }

        // When the page reports location unavailable, no search is sent.
        boolean unavailable = nearbySearch.checkLocationUnavailable(mController.getActivity());
        if (unavailable) {
            return;
        }

        MapBound mLocBound = new MapBound();
        int x = nearbySearch.searchState.centerX;
        int y = nearbySearch.searchState.centerY;

        // Example: center (1000, 2000) with radius 0 uses 5000, giving corners (-4000, -3000) and
        // (6000, 7000).
        int radius = nearbySearch.searchState.searchRadius == 0 ? DEFAULT_RADIUS : nearbySearch.searchState.searchRadius;

        mLocBound.leftBottomPt = new Point(x - radius, y - radius);
        mLocBound.rightTopPt = new Point(x + radius, y + radius);

        Map<String, Object> extParams = new HashMap<String, Object>();

        // Extra parameters are copied and then cleared on the page, so they apply to this search
        // only.
        if (nearbySearch.searchState.extParams != null) {
            for (String key : nearbySearch.searchState.extParams.keySet()) {
                extParams.put(key, nearbySearch.searchState.extParams.get(key));
            }
            nearbySearch.searchState.extParams = null;
        }
        // Without a valid location the request carries the point (0, 0).
        Point loc = new Point(0.0, 0.0);
        if (LocationManager.getInstance().isLocationValid()) {
            loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
            loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
        }

        // The bundle's "ldata" string, or an empty string when it is missing, is always added to
        // the parameters.
        if (bundle != null) {
            extParams.put("ldata", bundle.getString("ldata", ""));
        }

        // Saved before the request so an offline error can look up the city of this same area.
        mapBound = mLocBound;
        SearchControl.searchRequest(new AreaSearchWrapper(keyWord, mLocBound, loc, extParams), searchResponse);
    }
}
