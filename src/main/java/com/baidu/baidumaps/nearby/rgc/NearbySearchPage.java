/*
 * Runs the nearby-search flow. A keyword from a suggestion, recent, quick or hot-word tap becomes
 * either a bounded area search or a hand-off to a dedicated component page, and every request goes
 * through SearchControl with the shared searchCallback. Search context (center, radius, key, extra
 * params) lives in the single searchState, which parseArguments and fillCenterFromLocation fill
 * before a search runs. Inherited controller callbacks store poiResult or poiDetail and then
 * notify resultHandler or open a detail page. Offline failures resolve the city and show a
 * download prompt.
 */
package com.baidu.baidumaps.nearby.rgc;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.nearby.view.ButtonA;
import com.baidu.baidumaps.poi.search.PoiCommonController;
import com.baidu.baidumaps.poi.utils.PoiPageNavigator;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SearchLauncher;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.common.search2.SearchCallback;
import com.baidu.mapframework.common.search2.SearchHandle;
import com.baidu.mapframework.common.search2.SearchManager2;
import com.baidu.mapframework.data.DataModelManager;
import com.baidu.mapframework.data.DataOption;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.params.suggestion.CurrentCitySearchParams;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.newsearch.result.JsonResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.ResultHelper;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbySearchPage extends PoiCommonController {
    static final boolean DEBUG_ENABLED = true;

    private static final int DEFAULT_CODE = 0;

    /**
     * Passed to the component dispatcher and stored as "search_from" in the list bundle, so it
     * labels where list searches started.
     */
    public String searchFrom = "search";
    public boolean fromIcon = false;
    /**
     * Set by the click listeners before handleSearchData runs. handleSearchData reads it for
     * statistics and searchKeyword reads it to build "da_src"; searchKeyword clears fromIcon,
     * fromSuggest and fromRecent once it reads them.
     */
    private boolean fromSuggest = false;
    private boolean fromRecent = false;
    private boolean fromQuick = false;
    /**
     * Together with logTag, decides which "da_src" prefix a suggestion search gets; only when this
     * is false and logTag is "NearbyPG" do the red/black word "ldata" sources apply.
     */
    public boolean showHotWords = true;
    /**
     * Set by parseArguments when the page tag is "myloc"; selects the myloc "ldata" sources unless
     * isFromMyLocRecommend is also set, which takes precedence.
     */
    public boolean isMyLoc = false;
    public boolean isFromMyLocRecommend = false;
    public int pendingCount = 0;
    public int retryCount = 0;
    /**
     * Holds at most one correction dialog; showCorrectionDialog dismisses any showing one before
     * building a new one.
     */
    public BMAlertDialog correctionDialog = null;
    /**
     * Prefixes every control log entry, and is compared with "NearbyPG" and "NearbyMorePG" in
     * searchKeyword to pick the "da_src" prefix, so changing the default changes statistics tags.
     */
    private String logTag = "NearbyPG";
    /**
     * A keyword present as a key marks a highlighted word, so searchKeyword picks the "red_word"
     * source for "ldata" instead of the "black_word" one.
     */
    public HashMap<String, String> hotWordMap = null;

    /**
     * Replaced on each offline prompt; a showing dialog is dismissed first so only one is on
     * screen.
     */
    private BMAlertDialog offlineDialog;
    private static final int HIGHLIGHT_COLOR = 0xFF3385FF;
    // 定位错误提示
    private final static String LOCATION_ERROR_MSG = "暂时无法获取您的位置";

    /**
     * Last results from the inherited callbacks; buildPoiListBundle reads poiResult,
     * navigateToPoiDetail reads poiDetail.
     */
    public PoiResult poiResult;
    public Inf poiDetail;
    public SearchLauncher searchLauncher;

    /**
     * Receives message 101 when a POI list arrives and is handed to onClientfuncInvoke; may stay
     * null, in which case the list message is skipped.
     */
    public Handler resultHandler;
    /**
     * Called without a null check from handleSearchData and the click listeners, so
     * setPageListener must run before any search is triggered.
     */
    private PageListener pageListener;

    /**
     * Selects which location check searchKeyword applies: "nearbysearch" needs a positive center,
     * "nearby" needs a positive current location.
     */
    private String pageAttr;
    /**
     * Bound of the last area search; handleOfflineError reuses it to ask which offline city covers
     * that area.
     */
    private MapBound searchBound;

    public static interface PageListener {
        public void onReset();
        public void onTabSelected(int id);
        public void onBack();
        public void onRefresh();
    }

    public static interface ResultCallback {
        public void onResult(int resultType);
    }

    /**
     * Mutable search context shared by every search path. Fields left unset stay 0 or null, and
     * the code treats a 0 center coordinate as "no center given".
     */
    public class SearchState {
        public String searchKey;

        public String pageTag;
        public String wherefrom;
        public int centerX;
        public int centerY;
        public int searchRadius;
        public Bundle bundle;
        public Map<String, Object> extParams;
        public boolean flagUnused;
        public String nearbyName;
        public String sourceTag;
        public int sourceType;
    }

    public SearchState searchState = new SearchState();

    public void setLogTag(String tag) {
        logTag = tag;
    }

    public void setResultHandler(Handler handler) {
        resultHandler = handler;
    }

    public void setPageListener(PageListener listener) {
        pageListener = listener;
    }

    private FragmentActivity activity;

    /**
     * The page argument is not used; both constructors take the container activity from the task
     * manager, and the cast requires it to be a FragmentActivity.
     */
    public NearbySearchPage(BasePage mypage) {
        activity = (FragmentActivity) TaskManagerFactory.getTaskManager()
                .getContainerActivity();
    }

    public NearbySearchPage() {
        activity = (FragmentActivity) TaskManagerFactory.getTaskManager()
                .getContainerActivity();
    }

    /**
     * Shared by every request this class sends. A non-null result or error dismisses the progress
     * dialog and goes to the inherited dispatchResultShow or onError; a null one is ignored, so
     * the progress dialog stays up.
     */
    SearchResponse searchCallback = new SearchResponse() {

        @Override
        public void onSearchComplete(SearchResponseResult result) {
            if (result != null) {
                MProgressDialog.dismiss();
                dispatchResultShow(result.getResultType());
            }
        }

        @Override
        public void onSearchError(SearchError error) {
            if (error != null) {
                MProgressDialog.dismiss();
                onError(error.getErrorCode());
            }
        }

    };
    /**
     * Keeps the launcher and forwards it with resultHandler, so the handler must be set before
     * results arrive if the caller wants them.
     */
    @Override
    public void onClientInvokeComplete(SearchLauncher result) {
        super.onClientInvokeComplete(result);
        searchLauncher = result;

        onClientfuncInvoke(searchLauncher, resultHandler);
    }

    /**
     * Stores the list before posting, so a handler that reacts to message 101 can read poiResult
     * right away.
     */
    @Override
    public void onPoiListComplete(PoiResult result) {
        super.onPoiListComplete(result);
        poiResult = result;

        if (resultHandler != null) {
            Message.obtain(resultHandler, 101).sendToTarget();
        }
    }

    /**
     * Stores the detail, queries the result cache for search type 6, then opens the detail page
     * built from poiDetail.
     */
    @Override
    public void onPoiDetailComplete(Inf result) {
        super.onPoiDetailComplete(result);
        poiDetail = result;

        SearchResolver.getInstance().querySearchResultCache(6);

        navigateToPoiDetail();
    }

    /**
     * Builds the detail page arguments from the inherited pbDetailData bytes. The name, uid and
     * address are copied only when the content has an ext, so a bare result still navigates but
     * without them.
     */
    private void navigateToPoiDetail() {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("from_map", true);
        bundle.putBoolean("frompb", true);
        bundle.putInt("search_type", 6);
        bundle.putByteArray("pb_data", pbDetailData);

        if (poiDetail != null) {
            if (poiDetail != null && poiDetail.getContent() != null
                    && poiDetail.getContent().hasExt()) {

                Inf.Content.Ext ext = poiDetail.getContent().getExt();
                if (ext != null) {
                    bundle.putString("",
                            ext.getDetailInfo().getName());
                    bundle.putString("uid", poiDetail
                            .getContent().getUid());
                    bundle.putString(
                            "",
                            ext.getDetailInfo().getPoiAddress());
                }

            }
        }

        TaskManagerFactory
                .getTaskManager()
                .navigateTo(
                        activity,
                        com.baidu.baidumaps.poi.page.PoiDetailMapPage.class
                                .getName(), bundle);
    }

    /**
     * When set, searchKeyword overwrites any "ldata" chosen earlier with the "nearbypg_quick_more"
     * source.
     */
    public void setFastQueryMore(boolean fastQueryMoreClick) {
        fastQueryMore = fastQueryMoreClick;
    }

    public void setPageAttr(String attr) {
        pageAttr = attr;
    }

    /**
     * The bundle must be non-null. Missing ints default to 0, which fillCenterFromLocation reads
     * as "no center", and a missing nearby name becomes "" so later string use does not meet null.
     */
    public void parseArguments(Bundle bundle) {
        searchState.bundle = bundle;
        searchState.wherefrom = bundle.getString("wherefrom");
        searchState.pageTag = bundle.getString("pagetag");
        // Unchecked cast: any serializable stored under "ext_params" that is not a Map fails here
        // with a ClassCastException.
        searchState.extParams = (Map<String, Object>) bundle
                .getSerializable("ext_params");
        searchState.nearbyName = bundle.getString("nearby_name");
        searchState.centerX = bundle.getInt("center_pt_x");
        searchState.centerY = bundle.getInt("center_pt_y");
        if (searchState.nearbyName == null) {
            searchState.nearbyName = "";
        }
        searchState.searchRadius = bundle
                .getInt("nearby_search_radius");

        if (searchState.pageTag != null && searchState.pageTag.equals("myloc")) {
            isMyLoc = true;
        }

        isFromMyLocRecommend = bundle
                .getBoolean("is_from_myloc_recommend_nearby");
    }

    public boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable(AppContextHolder.getAppContext());
    }

    /**
     * The detail result comes back through searchCallback and the inherited callbacks, ending in
     * onPoiDetailComplete.
     */
    public void searchPoiDetail(String uid, Bundle extInfo) {
        PoiDetailSearchWrapper poiDetailWrapper = new PoiDetailSearchWrapper(uid, extInfo);
        SearchControl.searchRequest(poiDetailWrapper,searchCallback);
    }

    /**
     * A null bundle means the result was null or empty, and then nothing is opened.
     */
    public void openPoiDetail(PoiResult poiResult, Context context) {
        Bundle bundle = buildPoiDetailBundle(poiResult);

        if (bundle != null) {
            bundle.putString("poidmpstatus", "panel");
            bundle.putInt("searchdispattr", 4);
            TaskManagerFactory
                    .getTaskManager()
                    .navigateTo(
                            context,
                            com.baidu.baidumaps.poi.page.PoiDetailMapPage.class
                                    .getName(), bundle);
        }

    }

    /**
     * Describes the first POI of the result. "is_poilist" is true only when there is more than
     * one; for example, 3 contents give poi_index 0 and is_poilist true. Returns null on a null or
     * empty result. As a side effect it replaces SearchResolver's result list with this result.
     */
    public Bundle buildPoiDetailBundle(PoiResult poiResult) {
        if (poiResult == null || poiResult.getContentsCount() <= 0) {
            return null;
        }
        PoiResult.Contents poi = poiResult.getContents(0);
        int size = poiResult.getContentsCount();
        Bundle bundle = new Bundle();
        bundle.putInt("poi_index", 0);
        if (size > 1) {
            bundle.putBoolean("is_poilist", true);
        } else {
            bundle.putBoolean("is_poilist", false);
        }

        if (poi.hasExt()) {
            bundle.putString("place_name", poi.getExt().getSrcName());
        }
        bundle.putString("search_key", searchState.searchKey);
        bundle.putInt("center_pt_x", searchState.centerX);
        bundle.putInt("center_pt_y", searchState.centerY);
        bundle.putInt("search_radius", 0);

        // Both stay 0 when location is invalid, so the page gets a zero location instead of a
        // stale one.
        int mlocX = 0, mlocY = 0;
        if (LocationManager.getInstance().isLocationValid()) {
            mlocX = (int) LocationManager.getInstance()
                    .getCurLocation(null).longitude;
            mlocY = (int) LocationManager.getInstance()
                    .getCurLocation(null).latitude;
        }
        bundle.putInt("", mlocX);
        bundle.putInt("", mlocY);

        bundle.putInt("search_type", resultType);
        if (poiResult.hasOption()) {
            bundle.putString(
                    "",
                    poiResult.getOption().getQid());
        }
        bundle.putInt("city_id", poiResult.getCurrentCity()
                .getCode());
        bundle.putString("", poi.getName());
        // The geometry in the result is encoded; decryptPoint turns it into integer map
        // coordinates.
        Point point = PBConvertUtil.decryptPoint(poi.getGeo());
        bundle.putInt("", point.getIntX());
        bundle.putInt("", point.getIntY());
        bundle.putBoolean("is_nearby_search", true);
        bundle.putBoolean("search_box", true);
        if (SearchUtil.checkAccFlag(poiResult)) {
            bundle.putInt("", 1);
        } else {
            bundle.putInt("", 0);
        }
        // Rating, price, image and comment count are added only for POI type 0 with detail info.
        if (poi.hasExt() && poi.getExt().hasDetailInfo()) {
            int type = poi.getPoiType();
            if (type == 0) {
                PoiResult.Contents.Ext.DetailInfo info = poi.getExt()
                        .getDetailInfo();
                bundle.putString("place_rate",
                        info.getOverallRating());
                bundle.putString("price", info.getPrice());
                bundle.putString("ImageUrl", info.getImage());
                String comment = info.getCommentNum();
                if (comment != null) {
                    // A non-numeric comment count is swallowed and "CommentNum" is left out
                    // instead of failing the whole bundle.
                    try {
                        if (comment.length() > 0) {
                            int commentNum = Integer.parseInt(comment);
                            bundle.putInt("CommentNum", commentNum);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Leaves exactly this result in the shared list, which the opened page presumably reads,
        // so it must run before navigation.
        SearchResolver.getInstance().getPoiResultList().clear();
        SearchResolver.getInstance().getPoiResultList()
                .add(poiResult);

        return bundle;
    }

    /**
     * The detail bundle is nested under "mapbundle" as is, so it can be null inside a valid list
     * bundle. Nothing opens when the list bundle is null.
     */
    public void openPoiList(Context context, PoiResult poiResult) {
        Bundle poiListBundle = buildPoiListBundle();
        Bundle poiDetailBundle = buildPoiDetailBundle(poiResult);
        if (poiListBundle != null) {
            poiListBundle.putBundle("mapbundle", poiDetailBundle);
            TaskManagerFactory
                    .getTaskManager()
                    .navigateTo(
                            context,
                            com.baidu.baidumaps.poi.page.PoiListPage.class
                                    .getName(), poiListBundle);
        }
    }

    /**
     * Returns null when there is no stored result, or when the component dispatcher takes the
     * result itself (dispatchPoiSearch returns true). In both cases the caller opens no list page.
     */
    public Bundle buildPoiListBundle() {
        if (poiResult == null) {
            return null;
        }
        int dispattr = 0;
        if (poiResult != null && poiResult.getOption() != null) {
            dispattr = poiResult.getOption().getDispAttr();
        }

        Bundle bundle = new Bundle();
        String placeName = null;
        if (poiResult != null && poiResult.hasPlaceInfo()) {
            placeName = poiResult.getPlaceInfo().getDDataType();
        }

        // The dispatcher gets the search center, source and key; a true return means it already
        // handled display, so no bundle is built.
        if (PoiComponentDispatcher.getInstance().dispatchPoiSearch(poiResult, searchState.centerX, searchState.centerY, searchFrom,
                searchState.searchKey, true, false, "",
                21, null)) {
            return null;
        }
        bundle.putInt(
                "search_type", resultType);
        bundle.putString(
                "place_name", placeName);
        bundle.putBoolean("is_nearby_search", true);
        bundle.putInt("page_index", 0);
        bundle.putInt("result_key", 1);
        bundle.putString("search_from", searchFrom);

        if (searchState.searchKey != null) {
            bundle.putString("search_key", searchState.searchKey);
        }
        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        MapStatus mapStatus = mapInfo.getMapStatus();
        // Half-width of the bound around the map center. With center (12950000, 4830000) the bound
        // runs from (12945000, 4825000) to (12955000, 4835000), and the same 5000 goes out as
        // "search_radius".
        int hRadius = 5000;
        // Without a map status the bound and level keys are left out, and only the center, radius
        // and location are sent.
        if (mapStatus != null) {
            bundle.putInt("left_bottom_pt_x", (int) mapStatus.centerPtX
                    - hRadius);
            bundle.putInt("left_bottom_pt_y", (int) mapStatus.centerPtY
                    - hRadius);

            bundle.putInt("right_top_pt_x", (int) mapStatus.centerPtX
                    + hRadius);
            bundle.putInt("right_top_pt_y", (int) mapStatus.centerPtY
                    + hRadius);

            bundle.putInt("map_level",
                    (int) mapStatus.level);
        }

        bundle.putString("nearby_name", "");
        bundle.putInt("center_pt_x", searchState.centerX);
        bundle.putInt("center_pt_y", searchState.centerY);
        bundle.putInt("search_radius", hRadius);
        bundle.putInt("", (int)LocationManager.getInstance()
                .getCurLocation(null).longitude);
        bundle.putInt("",
                (int)LocationManager.getInstance()
                .getCurLocation(null).latitude);
        bundle.putInt("dispattr", dispattr);

        // Records the start time so the list page's load time can be measured from here.
        PerformanceMonitor.getInstance().addStartTime("", System.currentTimeMillis());

        return bundle;
    }

    /**
     * Fills the center from the current location only when either coordinate is 0 or negative. A
     * search that came from "poipoint" keeps its given center, even a zero one.
     */
    public void fillCenterFromLocation() {
        // 未给出中心点时使用当前位置
        if (searchState.centerX <= 0 || searchState.centerY <= 0) {
            if (searchState.wherefrom != null) {
                if (!searchState.wherefrom.equals("poipoint")) {
                    searchState.centerX = (int) LocationManager.getInstance()
                            .getCurLocation(null).longitude;
                    searchState.centerY = (int) LocationManager.getInstance()
                            .getCurLocation(null).latitude;
                }
            } else {
                searchState.centerX = (int) LocationManager.getInstance()
                        .getCurLocation(null).longitude;
                searchState.centerY = (int) LocationManager.getInstance()
                        .getCurLocation(null).latitude;
            }
        }
    }

    /**
     * Returns true and shows a toast when the location is invalid, except for "poipoint" searches,
     * which do not need it. A null context always returns false without a toast.
     */
    public boolean checkLocationUnavailable(Context context) {
        if (context != null && !LocationManager.getInstance().isLocationValid()) {
            if (searchState.wherefrom != null) {
                if (!searchState.wherefrom.equals("poipoint")) {
                    Toast.makeText(context, LOCATION_ERROR_MSG,
                            Toast.LENGTH_LONG).show();
                    return true;
                }
            } else {
                Toast.makeText(context, LOCATION_ERROR_MSG,
                        Toast.LENGTH_LONG).show();
                return true;
            }
        }
        return false;
    }

    /**
     * The superclass handles the error first. The offline download prompt is reached only for
     * result types 11 or 21 while the data source is offline and the offline error is 20 or 19.
     */
    @Override
    public void onError(int code) {
        super.onError(code);

        int type = SearchResolver.getInstance().getSearchResultTypeWhenError();
        if (type == 11 || type == 21) {
            DataOption.DataType dataType = DataModelManager.getInstance().getDataType();
            int offlineError = DataModelManager.getInstance().getOfflineError();

            // 离线检索失败时提示下载离线地图
            if (dataType == DataOption.DataType.offline &&
                    (offlineError == 20 || offlineError == 19)) {
                MProgressDialog.dismiss();
                handleOfflineError(offlineError, code);
            }
        }
    }

    /**
     * For offline error 20 it runs an offline current-city lookup over the last searchBound at the
     * current map level and prompts with the city name. Any other error shows the prompt with an
     * empty name.
     */
    public void handleOfflineError(int offlineError, int code) {
        final int errorcode = code;
        if(offlineError == 20) {
            CurrentCitySearchParams params = new CurrentCitySearchParams();
            params.setOfflineSearch(true);
            params.setMapBound(searchBound);
            params.setLevel((int)MapInfoProvider.getMapInfo().getMapLevel());

            // The callback acts only on type-4 JSON results; if the city cannot be parsed or has
            // no name, it falls back to the error text for the original code.
            SearchHandle id = SearchManager2.getInstance().search(params, new SearchCallback() {

                @Override
                public void callback(AbstractSearchResult searchResult) {
                    if (searchResult.getResultType() == 4 && searchResult instanceof JsonResult) {
                        String result = ((JsonResult) searchResult).getResult();

                        CityInfo cityInfo = new CityInfo();
                        boolean processed = false;
                        if (ResultHelper.parseStringToCityInfoResult(result, cityInfo)) {
                            String cityName = getCityName(cityInfo.mCityCode);
                            if (!TextUtils.isEmpty(cityName)) {
                                processed = true;
                                showOfflineSearchDialog(cityName);
                            }
                        }

                        if (!processed) {
                            MProgressDialog.dismiss();
                            MToast.show(activity, SearchResolver.getInstance().getSearchErrorInfo(errorcode));
                        }
                    }
                }
            });

            // A null handle or request id 0 means the lookup was not sent, so the error toast is
            // shown at once instead of waiting for a callback.
            if(id == null || id.getRequestId() == 0) {
                MProgressDialog.dismiss();
                MToast.show(activity, SearchResolver.getInstance().getSearchErrorInfo(errorcode));
            }

        } else {
            showOfflineSearchDialog("");
        }
    }

    /**
     * Returns null for ids 1 and below, on malformed JSON, or when the city JSON has no "name".
     * Callers test the result with TextUtils.isEmpty.
     */
    private String getCityName(int cityId) {
        String cityName = null;

        MapController c = MapViewFactory.getInstance().getMapView()
                .getController();
        if (cityId > 1) {
            try {
                String cityInfo = c.getCityInfoByID(cityId);
                JSONObject jsonObj = new JSONObject(cityInfo);
                if (jsonObj.has("name")) {
                    cityName = jsonObj.getString("name");
                }
            } catch (JSONException e) {
                LogUtil2.e("PoiCommonController", e.getMessage());
            }
        }

        return cityName;
    }

    private void showOfflineSearchDialog(String cityName) {
        SpannableString ss = new SpannableString("" + cityName + "离线地图，下载后即可在网络不畅时离线搜索");
        ss.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), 4, 4 + cityName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (offlineDialog != null && offlineDialog.isShowing()) {
            offlineDialog.dismiss();
            offlineDialog = null;
        }

        offlineDialog = new BMAlertDialog.Builder(activity)
                .setMessage(ss)
                .setNegativeButton("", null)
                .create();
        offlineDialog.show();
    }

    /**
     * Validates the trimmed keyword as 1 to 99 characters, checks location, shows progress, builds
     * a square bound around the search center, assembles the tracking params, runs the pageAttr
     * location check, and sends an area search whose result goes to searchCallback.
     */
    private void searchKeyword(String keyWord, boolean flagUnused) {
        keyWord = keyWord.trim();
        // Too short or too long both get the same toast; the progress dialog is dismissed in case
        // a caller showed it.
        if (keyWord.length() == 0 || keyWord.length() > 99) {
            MProgressDialog.dismiss();
            MToast.show(BaiduMapApplication.getInstance().getApplicationContext(), "搜索关键字超过最大长度99");
            return;
        }

        if (checkLocationUnavailable(activity)) {
            return;
        }
        MProgressDialog.show(activity, null,
                "正在搜索您所需的信息...", cancelListener);

        MapBound boundToSearch = new MapBound();
        int centerX = searchState.centerX;
        int centerY = searchState.centerY;
        // A radius of 0 means "not given" and becomes 5000. Center (100000, 200000) then gives the
        // bound (95000, 195000) to (105000, 205000).
        int radius = searchState.searchRadius == 0 ? 5000 : searchState.searchRadius;
        boundToSearch.leftBottomPt = new Point(centerX - radius, centerY - radius);
        boundToSearch.rightTopPt = new Point(centerX + radius, centerY + radius);
        Map<String, Object> extParams = new HashMap<String, Object>();

        extParams.put("da_act", "click");
        // Caller-supplied params are copied over the defaults and then cleared, so they apply to
        // one search only.
        if (searchState.extParams != null) {
            for (String key : searchState.extParams.keySet()) {
                extParams.put(key, searchState.extParams.get(key));
            }
            searchState.extParams = null;
        }

        // A caller-supplied "da_src" disables the whole tagging block. Inside it, later checks
        // overwrite earlier ones: fromRecent replaces any "da_src", and fastQueryMore replaces any
        // "ldata".
        if (extParams.get("da_src") == null) {
            //组装da_src
            if (fromIcon) {
                fromIcon = false;
                extParams.put("da_src", "hotNbMenu." + keyWord);
            }
            if (fromSuggest) {
                fromSuggest = false;
                // Example: with showHotWords false and logTag "NearbyPG", the keyword "coffee"
                // gets "NbSearchMenu.coffee" plus a red or black word source chosen by the myloc
                // flags and hotWordMap.
                if (showHotWords || !logTag.equals("NearbyPG")) {
                    if (logTag.equals("NearbyMorePG")) {
                        extParams.put("da_src", "nearbysearchmorepg." + keyWord);
                        extParams.put("ldata", PoiComponentDispatcher.getInstance().buildSrcFromJson("nearbypg_quick"));
                    } else {
                        extParams.put("da_src", "nohotNbMenu." + keyWord);
                    }
                } else {
                    extParams.put("da_src", "NbSearchMenu." + keyWord);
                    if (isFromMyLocRecommend) {
                        if (hotWordMap != null && hotWordMap.containsKey(keyWord)) {
                            extParams.put("ldata", PoiComponentDispatcher.getInstance().buildSrcFromJson("myloc_dp_nb_red_word"));
                        } else {
                            extParams.put("ldata", PoiComponentDispatcher.getInstance().buildSrcFromJson("myloc_dp_nb_black_word"));
                        }
                    } else if (isMyLoc) {
                        if (hotWordMap != null && hotWordMap.containsKey(keyWord)) {
                            extParams.put("ldata", PoiComponentDispatcher.getInstance().buildSrcFromJson("myloc_red_word"));
                        } else {
                            extParams.put("ldata", PoiComponentDispatcher.getInstance().buildSrcFromJson("myloc_black_word"));
                        }
                    } else {
                        if (hotWordMap != null && hotWordMap.containsKey(keyWord)) {
                            extParams.put("ldata", PoiComponentDispatcher.getInstance().buildSrcFromJson("poi_nearbypg_red_word"));
                        } else {
                            extParams.put("ldata", PoiComponentDispatcher.getInstance().buildSrcFromJson("poi_nearbypg_black_word"));
                        }
                    }
                }
            }
            if (fromQuick) {
                extParams.put("da_src","nearbysearchpg."+keyWord);
                extParams.put("ldata", PoiComponentDispatcher.getInstance().buildSrcFromJson("nearbypg_quick"));
            }

            if (fastQueryMore) {
                extParams.put("ldata", PoiComponentDispatcher.getInstance().buildSrcFromJson("nearbypg_quick_more"));
            }
            if (fromRecent) {
                fromRecent = false;
                extParams.put("da_src", "recentUseNbMenu." + keyWord);
            }
        }

        // Stays at (0, 0) when location is invalid; the check below reads those zeros for the
        // "nearby" page.
        Point locPtStart = new Point(0.0, 0.0);
        int locX = 0;
        int locY = 0;
        if (LocationManager.getInstance().isLocationValid()) {
            locX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            locY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
            locPtStart.setIntX(locX);
            locPtStart.setIntY(locY);
        }
        // A "nearbysearch" page needs a positive center and a "nearby" page needs a positive
        // current location; otherwise the search is dropped with a retry toast.
        if (!TextUtils.isEmpty(pageAttr) && (pageAttr.equals("nearbysearch") && (centerX <= 0 || centerY <= 0) || pageAttr.equals("nearby") && (locX <= 0 || locY <= 0))) {
            MProgressDialog.dismiss();
            MToast.show(activity, "暂未获取到定位信息，请稍后重试");
            return;
        }
        // Saved before sending so an offline failure of this request can look up its city.
        searchBound = boundToSearch;
        AreaSearchWrapper areaSearchWrapper = new AreaSearchWrapper(keyWord,
                boundToSearch, locPtStart, extParams);

        SearchControl.searchRequest(areaSearchWrapper, searchCallback);

        onKeywordSearched(keyWord);
    }

    private void onKeywordSearched(String keyWord) {
    }

    /**
     * Entry point for every tap. It returns early without an activity, resets the page, stores the
     * key and logs statistics (icon first, then recent, then quick). Then it either hands the
     * keyword to a component page or falls back to searchKeyword.
     */
    public void handleSearchData(String keyWord) {
        if (activity == null) {
            return;
        }
        // searchState.searchKey is set here, after the reset, so the list and detail bundles built
        // later carry this keyword.
        pageListener.onReset();
        searchState.searchKey = keyWord;
        if (fromIcon) {
            ControlLogStatistics.getInstance().addArg("", "icon");
            ControlLogStatistics.getInstance().addArg("city", GlobalConfig.getInstance().getLastLocationCityCode());
        } else if (fromRecent) {
            ControlLogStatistics.getInstance().addArg("", "recent");
        } else if (fromQuick) {
            ControlLogStatistics.getInstance().addArg("", "quick");
        }

        ControlLogStatistics.getInstance().addLog(logTag + "." + keyWord);

        StatisticsManager.getInstance().addParam("query", keyWord);
        StatisticsManager.getInstance().onEvent("nmv_near_more_group");

        MapInfoProvider.getMapInfo();
        if ("".equals(keyWord)) {
            fromIcon = false;
            fromSuggest = false;
            StatisticsManager.getInstance().onEvent("");

            // Without network, these component branches clear the stored key and go through
            // searchKeyword instead of opening the component.
            if (!isNetworkAvailable()) {
                searchState.searchKey = "";
                searchKeyword("", true);
            } else {
                searchState.searchKey = "";
                PoiComponentDispatcher.getInstance().openWaimaiShopListEncoded(PoiComponentDispatcher.getInstance().buildSrcFromJson("nearbypg_icons"));
            }
            onKeywordSearched(keyWord);
        } else if ("".equals(keyWord) || "".equals(keyWord)) {
            fromIcon = false;
            fromSuggest = false;
            StatisticsManager.getInstance().onEvent("");

            int subwayFrom = 4;
            com.baidu.baidumaps.common.navigation.CityPoiNavigator.getInstance().openSubway(subwayFrom,
                    GlobalConfig.getInstance().getLastLocationCityCode(),
                    GlobalConfig.getInstance().getLastLocationCityName(), 0, 0);
            onKeywordSearched(keyWord);
        } else if ("".equals(keyWord)) {
            fromIcon = false;
            fromSuggest = false;

            final Bundle bundle = new Bundle();
            bundle.putString("ldata", PoiComponentDispatcher.getInstance().buildSrcFromJson("nearbypg_icons"));
            PoiPageNavigator.openComponent(activity, bundle);
            onKeywordSearched(keyWord);
        } else if ("".equals(keyWord)) {
            fromIcon = false;
            fromSuggest = false;
            onKeywordSearched(keyWord);
            if (!isNetworkAvailable()) {
                searchState.searchKey = "";
                searchKeyword("", true);
            } else {
                searchState.searchKey = "";

                final Map<String, Object> bundle = new HashMap<String, Object>();
                bundle.put("is_from_nearby", true);
                bundle.put("ldata", PoiComponentDispatcher.getInstance().buildSrcFromJson("nearbypg_icons"));
                PoiComponentDispatcher.getInstance().dispatchHotelSearch(bundle);
            }
        } else if ("".equals(keyWord)) {
            fromIcon = false;
            fromSuggest = false;
            if (!isNetworkAvailable()) {
                searchState.searchKey = "";
                searchKeyword("", true);
            } else {
                searchState.searchKey = "";
                final Map<String, Object> bundle = new HashMap<String, Object>();
                bundle.put("is_from_nearby", true);
                bundle.put("ldata", PoiComponentDispatcher.getInstance().buildSrcFromJson("nearbypg_icons"));
                // If the dispatcher declines, the keyword goes to a normal area search. The hotel
                // branch has no such fallback.
                if(!PoiComponentDispatcher.getInstance().dispatchCaterSearch(bundle)) {
                    searchKeyword(keyWord, true);
                }
            }
            onKeywordSearched(keyWord);
        } else if ("".equals(keyWord)) {
            fromIcon = false;
            fromSuggest = false;
            if (!isNetworkAvailable()) {
                searchState.searchKey = "";
                searchKeyword("", true);
            } else {
                searchState.searchKey = "";
                final Map<String, Object> bundle = new HashMap<String, Object>();
                bundle.put("is_from_nearby", true);
                bundle.put("ldata", PoiComponentDispatcher.getInstance().buildSrcFromJson("nearbypg_icons"));
                if(!PoiComponentDispatcher.getInstance().dispatchScenerySearch(bundle)) {
                    searchKeyword(keyWord, true);
                }
            }
            onKeywordSearched(keyWord);
        } else if ("".equals(keyWord)) {
            fromIcon = false;
            fromSuggest = false;
            if (!isNetworkAvailable()) {
                searchState.searchKey = "";
                searchKeyword("", true);
            } else {
                searchState.searchKey = "";
                final Map<String, Object> bundle = new HashMap<String, Object>();
                bundle.put("is_from_nearby", true);
                bundle.put("ldata", PoiComponentDispatcher.getInstance().buildSrcFromJson("nearbypg_icons"));
                if(!PoiComponentDispatcher.getInstance().dispatchChannelSearch(bundle)) {
                    searchKeyword(keyWord, true);
                }
            }
            onKeywordSearched(keyWord);
        } else if ("".equals(keyWord)) {
            fromIcon = false;
            fromSuggest = false;
            onKeywordSearched(keyWord);
            // This branch checks location itself and shows the location toast, because it does not
            // pass through searchKeyword's check.
            if (!LocationManager.getInstance().isLocationValid()) {
                Toast.makeText(activity, LOCATION_ERROR_MSG,
                        Toast.LENGTH_LONG).show();
            } else {
                final Map<String, Object> bundle = new HashMap<String, Object>();
                bundle.put("is_from_nearby", true);
                bundle.put("ldata", PoiComponentDispatcher.getInstance().buildSrcFromJson("nearbypg_icons"));
                if(!PoiComponentDispatcher.getInstance().dispatchGrouponChannel(bundle)) {
                    searchKeyword(keyWord, true);
                }
            }
        } else if (!"".equals(keyWord)) {
            searchKeyword(keyWord, true);
        }
    }
    private boolean fastQueryMore = false;

    /**
     * Tag text with line breaks removed becomes the keyword. The center is filled before the flag
     * is set so searchKeyword sees a usable center.
     */
    public View.OnClickListener suggestClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final String keyWord = view.getTag().toString().replace("\n", "")
                    .trim();
            fillCenterFromLocation();
            fromSuggest = true;
            handleSearchData(keyWord);
        }
    };

    /**
     * Logs the recent-use tap before handleSearchData, which logs the keyword itself.
     */
    public View.OnClickListener recentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            pageListener.onReset();
            fromRecent = true;
            String keyWord = view.getTag().toString();

            ControlLogStatistics.getInstance().addLog(logTag+ ".recentUse");
            fillCenterFromLocation();

            handleSearchData(keyWord);
        }
    };
    /**
     * Marks the quick source and fills the center before dispatching. For the keyword tested
     * below, a supermart dispatcher that accepts the request ends the tap with no keyword search.
     */
    public View.OnClickListener quickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            pageListener.onReset();
            fromQuick = true;
            String keyWord = view.getTag().toString();

            fillCenterFromLocation();

            if ("".equals(keyWord)) {
                if (NetworkUtil.isNetworkAvailable(AppContextHolder.getAppContext())) {
                    Map<String, Object> mapArgs = new HashMap<String, Object>();
                    mapArgs.put("is_from_nearby", true);
                    mapArgs.put("ldata", PoiComponentDispatcher.getInstance().buildSrcFromJson("nearbypg_quick"));
                    if (!PoiComponentDispatcher.getInstance().dispatchSupermartChannel(mapArgs)) {
                        handleSearchData(keyWord);
                    }
                    return;
                } else {
                    searchState.searchKey = "";
                    handleSearchData(keyWord);
                }
            }
            handleSearchData(keyWord);
        }

    };

    /**
     * Clears the red-point mark on both the hot-word tag and a ButtonA view before searching, so
     * the mark stays gone if the view is redrawn. Null views are ignored.
     */
    public View.OnClickListener hotWordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view != null) {
                Object obj = view.getTag(R.id.tag_hotword);
                if (obj != null && obj instanceof com.baidu.baidumaps.common.hotword.HotWord) {
                    com.baidu.baidumaps.common.hotword.HotWord hotWord = (com.baidu.baidumaps.common.hotword.HotWord) obj;
                    hotWord.setShowRedPoint(false);
                }
                if (view instanceof ButtonA) {
                    ((ButtonA)view).setRedPointPostion(null);
                    view.invalidate();
                }
                final String keyWord = view.getTag().toString();
                pageListener.onReset();
                searchHotWord(keyWord);
            }
        }
    };

    /**
     * Area search for hot words. It differs from searchKeyword in these ways: it stores the
     * untrimmed key, always uses a 5000 radius, tags "da_src" with a fixed prefix, always uses a
     * black-word "ldata" source, and skips the pageAttr location check.
     */
    protected void searchHotWord(String keyWord) {
        searchState.searchKey = keyWord;
        keyWord = keyWord.trim();
        if (keyWord.length() == 0 || keyWord.length() > 99) {
            MProgressDialog.dismiss();
            MToast.show(BaiduMapApplication.getInstance().getApplicationContext(), "搜索关键字超过最大长度99");
            return;
        }

        if (checkLocationUnavailable(activity)) {
            return;
        }
        MProgressDialog.show(activity, null,
                "正在搜索您所需的信息...", cancelListener);

        MapBound boundToSearch = new MapBound();
        int centerX = searchState.centerX;
        int centerY = searchState.centerY;
        int radius = 5000;
        boundToSearch.leftBottomPt = new Point(centerX - radius, centerY - radius);
        boundToSearch.rightTopPt = new Point(centerX + radius, centerY + radius);
        Map<String, Object> extParams = new HashMap<String, Object>();

        if (searchState.extParams != null) {
            for (String key : searchState.extParams.keySet()) {
                extParams.put(key, searchState.extParams.get(key));
            }
            searchState.extParams = null;
        }

        if (extParams.get("da_src") == null) {
            //组装da_src
            extParams.put("da_src", "poiSerchMoreMenu.hotw" + searchState.searchKey);
        }


        // Overwrites any "ldata" passed in through extParams, unlike "da_src", which a caller can
        // supply.
        if (isFromMyLocRecommend) {
            extParams.put("ldata", PoiComponentDispatcher.getInstance().buildSrcFromJson("myloc_dp_nb_black_word"));
        } else if (isMyLoc) {
            extParams.put("ldata", PoiComponentDispatcher.getInstance().buildSrcFromJson("myloc_black_word"));
        } else {
            extParams.put("ldata", PoiComponentDispatcher.getInstance().buildSrcFromJson("poi_nearbypg_black_word"));
        }


        Point locPtStart = new Point(0.0, 0.0);
        if (LocationManager.getInstance().isLocationValid()) {
            locPtStart.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
            locPtStart.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
        }
        searchBound = boundToSearch;
        AreaSearchWrapper areaSearchWrapper = new AreaSearchWrapper(keyWord,boundToSearch, locPtStart, extParams);

        SearchControl.searchRequest(areaSearchWrapper, searchCallback);

    }

    /**
     * Lists the result's correction queries. Choosing one runs a one-box search in the result's
     * city, with the current location when it is valid and null otherwise.
     */
    public void showCorrectionDialog(PoiResult result) {
        String[] msarrPinYin = new String[result.getCorrectionInfo()
                .getCorrectionQuerysCount()];
        for (int i = 0; i < result.getCorrectionInfo()
                .getCorrectionQuerysCount(); i++) {
            msarrPinYin[i] = result.getCorrectionInfo().getCorrectionQuerys(i)
                    .getQuery();
        }
        // Captured before the dialog so the click handler searches in the city of the result that
        // offered the corrections.
        final int cityCode = result.getCurrentCity().getCode();
        if (correctionDialog != null && correctionDialog.isShowing()) {
            correctionDialog.dismiss();
        }
        correctionDialog = null;
        if (correctionDialog == null) {
            correctionDialog = new BMAlertDialog.Builder(activity)
                    .setTitle(R.string.poi_correction_wd_title)
                    .setItems(msarrPinYin, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Guards the index; a chosen query is trimmed in place and must be 1
                            // to 99 characters, matching the keyword limit used elsewhere.
                            if (msarrPinYin != null && msarrPinYin.length > which) {
                                msarrPinYin[which] = msarrPinYin[which].trim();
                                if (msarrPinYin[which].length() != 0
                                        && msarrPinYin[which].length() <= 99) {
                                    Point locPtStart = null;
                                    if (LocationManager.getInstance().isLocationValid()) {
                                        locPtStart = new Point(
                                                (int) LocationManager
                                                        .getInstance()
                                                        .getCurLocation(null).longitude,
                                                (int) LocationManager
                                                        .getInstance()
                                                        .getCurLocation(null).latitude);

                                    }
                                    SearchControl.searchRequest(new OneSearchWrapper(msarrPinYin[which], String.valueOf(cityCode), 0, null, 0, locPtStart, null), searchCallback);
                                } else {
                                    MProgressDialog.dismiss();
                                    MToast.show(BaiduMapApplication
                                            .getInstance()
                                            .getApplicationContext(),
                                            "搜索关键字超过最大长度99");
                                    return;
                                }
                            }
                        }
                    }).create();
        }
        correctionDialog.show();
    }

    /**
     * Dismisses the progress dialog when the user cancels it; it does nothing else with the
     * request already sent.
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {@Override
        public void onCancel(DialogInterface dialog) {
            MProgressDialog.dismiss();
        }
    };
}
