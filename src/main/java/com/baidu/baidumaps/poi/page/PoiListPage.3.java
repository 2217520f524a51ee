package com.baidu.baidumaps.poi.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.poi.adapter.PoiListAdapter;
import com.baidu.baidumaps.ugc.usercenter.api.PoiSubmitHelper;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.place.widget.BMComPlaceFilter;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ForceSearchWrapper;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.CustomListView;
import com.baidu.mapframework.widget.CustomScrollView;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.mapframework.widget.pulltofresh.CustormFootLoadingLayout;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.sapi2.ui.activity.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiListPage extends BasePage implements View.OnClickListener, AbsListView.OnScrollListener, PoiListAdapter.PoiViewHolderListener,
        BMComPlaceFilter.ComPlaceFilterListener, CustomScrollView.StatusChangeListener, BMEventBus.OnEvent, Observer {

    private CustomListView listView = null;
    private LinearLayout addNewLayout = null;
    private LinearLayout bannerLayout = null;
    private View contentView2;

    private SearchResponse areaSearchCallback = null;
    private SearchResponse oneSearchResponse = null;

    private SearchType2 searchType;

    private String searchKey;

    private volatile boolean asyncFlag;

    //加载footer用户检测是否继续加载下一页数据，并且用于显示加载中 或者 加载完成的界面
    private CustormFootLoadingLayout footLoadingLayout;
    /**
     * Number of 10-item pages for the current total, set in showResult.
     */
    int listScrollOffset;

    private TextView searchBoxText;

    public BMComPlaceFilter mFilter;
    public FrameLayout mFilterContainer;
    private TextView bottomTitleView;
    private TextView mSubtitleView;
    private CorrectionHeader correctionHeader;

    static boolean enabledFlag = false;

    private BMComPlaceFilter.StateHolder stateHolder;

    private Bundle argBundle;
    private int mTotalCount;

    public PageScrollStatus pageStatus;

    private int currentIndex = 0;

    private enum ButtonState {
        BUTTON_INIT, BUTTON_NORMAL, BUTTON_PRESSED, BUTTON_DISABLED
    }

    public enum FilterType {
        FILTER_NONE, FILTER_DISTANCE, FILTER_TYPE, FILTER_ORDER
    }

    enum SearchType2 {
        GUIDE_SEARCH, POI_SEARCH, ADS_SEARCH, FILTER_SEARCH, MAPBOUND_SEARCH, ERROR_SEARCH
    }

    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollView.scrollToStatus(pageStatus, true);
        }
    };

    Runnable mScrollToTopRunnable = new Runnable() {
        @Override
        public void run() {
            if (listView != null) {
                listView.setSelection(0);
            }
        }
    };

    /**
     * The list data is rebuilt before notifyDataSetChanged, so the adapter never reports the old
     * items. adapterRefreshed is set only when an adapter exists.
     */
    Runnable refreshAdapterRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter != null) {
                rebuildListData();
                adapter.notifyDataSetChanged();
                adapterRefreshed = true;
            }
        }
    };

    /**
     * Called when components finish creating. The refresh is posted to the list view so it runs on
     * the UI thread. Nothing is refreshed before the list view exists.
     */
    class DataLoadListener implements PoiComponentDispatcher.CreateFinishCallback {
        @Override
        public void onComCreated() {
            firstLoad = false;
            if (listView != null) {
                listView.post(refreshAdapterRunnable);
            }
        }
    }

    DataLoadListener dataLoadListener = new DataLoadListener();

    ArrayList<PoiItem> poiItems2 = new ArrayList<PoiItem>();

    private void showResult() {
        if (stateHolder != null && stateHolder.poiResult != null && stateHolder.poiResult.getOption() != null) {
            stateHolder.poiResult.getOption().getTotalBuslineNum();
        }
        // An empty current key falls back to the "search_key" argument. If there are no arguments,
        // an empty key is shown.
        String key = stateHolder.curKey;
        if (TextUtils.isEmpty(key)) {
            if (argBundle != null) {
                key = argBundle.getString("search_key", "");
            }
        }
        showSearchTitle(key, stateHolder.totalPoi);
        if (correctionHeader != null) {
            correctionHeader.removeHeaderIfEmpty();
        }

        if (stateHolder.poiResult != null) {
            updateBrandBar();
            updateBannerView();
            // A first page flagged isAccFlags builds items without the loading footer, so no next
            // page is requested from the list bottom. isAccShowed is reset for that result.
            if (stateHolder.pageIndex == 0 && stateHolder.isAccFlags) {
                if (listView != null) {
                    listView.removeFooterView(footLoadingLayout);
                }
                buildPoiItems(true);
                stateHolder.isAccShowed = false;
            } else {
                buildPoiItems(false);
                // listScrollOffset becomes the page count, rounded up, for 10 results per page.
                // For example, totalPoi 23 gives 23 / 10 = 2, and the remainder 3 adds one more,
                // so 3 pages; the last page index is 2.
                listScrollOffset = stateHolder.totalPoi / 10;
                if (stateHolder.totalPoi % 10 > 0) {
                    listScrollOffset++;
                }
                // Remove before add, so repeated calls never attach the loading footer twice.
                listView.removeFooterView(footLoadingLayout);
                listView.addFooterView(footLoadingLayout);
                // The add-POI footer goes only under the last page (pageIndex == listScrollOffset
                // - 1). Every other page drops it, page 0 included.
                if (stateHolder.pageIndex == 0) {
                    listView.removeFooterView(addNewLayout);
                } else if (stateHolder.pageIndex == listScrollOffset - 1) {
                    showAddPoiFooter();
                } else {
                    listView.removeFooterView(addNewLayout);
                }
                // With 10 or fewer results, page 0 is also the last page. The branch above removed
                // the add-POI footer for page 0, so it is added back here. For example, totalPoi 7
                // gives listScrollOffset 1 and last index 0.
                if (stateHolder.pageIndex == 0 && stateHolder.totalPoi <= 10) {
                    showAddPoiFooter();
                }
            }
            updateSearchKey();
            refreshFavoriteStatus();
            // An address result always ends with the add-POI footer, whatever page it is on. This
            // runs after the paging logic above.
            if (stateHolder.isAddr) {
                showAddPoiFooter();
            }
            // currentIndex picks the scroll step after a refresh. sendGuideTagSearch sets it to 3,
            // so the result of a tag search starts at the top. Case 3 is posted to run after the
            // list has processed the data change.
            switch (currentIndex) {
                case -1:
                    listView.getCount();
                    break;
                case 2:
                    int initialSelection = 0;
                    listView.setSelection(initialSelection);
                    break;
                case 3:
                    listView.post(mScrollToTopRunnable);
                    break;
                default:
                    break;
            }
        }
    }

    private void showSearchTitle(String searchkey, int total) {
        // A null key is shown as an empty string, so the title still reads with empty quotes.
        if (searchkey == null) {
            searchkey = "";
        }
        this.searchKey = searchkey;
        this.mTotalCount = total;
        // The key is rendered as HTML in the search box and subtitle. The bottom title shows the
        // raw string.
        searchBoxText.setText(Html.fromHtml(searchkey));
        bottomTitleView.setText("共找到\"" + searchkey + "\"相关" + total + "个结果");

        // The subtitle is refreshed only while the page is scrolled to TOP.
        if (pageStatus == PageScrollStatus.TOP) {
            mSubtitleView.setText(Html.fromHtml(searchkey));
        }
    }

    /**
     * Removes the loading footer and any existing add-POI footer before adding it, so the list
     * never holds two. The click listener is reassigned on each call and replaces the earlier one.
     */
    private void showAddPoiFooter() {
        listView.removeFooterView(footLoadingLayout);
        listView.removeFooterView(addNewLayout);
        listView.addFooterView(addNewLayout);
        View addPoiButton = addNewLayout.findViewById(com.baidu.BaiduMap.R.id.btn_add_poi);
        addPoiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("name", stateHolder.curKey);
                // business_trigger depends only on isNearBySearch. name is read from curKey at
                // click time, not when the footer is shown.
                if (stateHolder.isNearBySearch) {
                    params.put("business_trigger", "26");
                } else {
                    params.put("business_trigger", "25");
                }
                PoiSubmitHelper.openWebShell(getActivity(), params);
            }
        });
    }

    private void logShopEnter() {
        ControlLogStatistics.getInstance().addLog("PoiListPG.shopEnter");
        PoiComponentDispatcher.getInstance().openLbcAddMerchant();
    }

    private void openLogin() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        // Request code 99 identifies the login result in onActivityResult.
        startActivityForResult(intent, 99);
    }

    @Override
    public void sendGuideTagSearch(String key) {
        if (stateHolder != null && stateHolder.extBundle != null) {
            // extBundle is cleared before the new search, whether or not a request follows.
            stateHolder.extBundle.clear();
        }
        if (stateHolder != null) {
            // Only resultType 11 or 21 sends a request. For any other value, currentIndex and
            // searchType are still set, but nothing is searched.
            if (stateHolder.resultType == 11) {
                searchOneKeyword(key);
            } else if (stateHolder.resultType == 21) {
                searchInArea(key);
            }
        }
        currentIndex = 3;
        searchType = SearchType2.GUIDE_SEARCH;
    }

    /**
     * 区域内搜索
     */
    private void searchInArea(String key) {
        if (TextUtils.isEmpty(key))
            return;
        key = key.trim();
        if (TextUtils.isEmpty(key))
            return;
        if (stateHolder.curKey.length() > 99)
            return;
        MapBound from = null;
        // The center is used only when both coordinates are non-zero. It is widened into a square
        // of half-side radius. For example, center (1000, 2000) with radius 500 gives (500, 1500)
        // to (1500, 2500).
        if (stateHolder.searchBundle.containsKey("center_pt_x") && stateHolder.searchBundle.containsKey("center_pt_y") && stateHolder.searchBundle.containsKey("search_radius") && stateHolder.searchBundle.getInt("center_pt_x") != 0 && stateHolder.searchBundle.getInt("center_pt_y") != 0) {
            int radius = stateHolder.searchBundle.getInt("search_radius");
            Point pt = new Point(stateHolder.searchBundle.getInt("center_pt_x"), stateHolder.searchBundle.getInt("center_pt_y"));
            from = new MapBound();
            from.leftBottomPt = new Point(pt.getIntX() - radius, pt.getIntY() - radius);
            from.rightTopPt = new Point(pt.getIntX() + radius, pt.getIntY() + radius);
        }

        MapBound location = null;
        // Level 12 is kept only when neither the bundle bound nor a map status is available.
        int level = 12;
        if (stateHolder.searchBundle.containsKey("left_bottom_pt_x")
                && stateHolder.searchBundle.containsKey("left_bottom_pt_y")
                && stateHolder.searchBundle.containsKey("right_top_pt_x")
                && stateHolder.searchBundle.containsKey("right_top_pt_y")
                ) {
            location = new MapBound();
            location.leftBottomPt = new Point(stateHolder.searchBundle.getInt("left_bottom_pt_x"),
                    stateHolder.searchBundle.getInt("left_bottom_pt_y"));
            location.rightTopPt = new Point(stateHolder.searchBundle.getInt("right_top_pt_x"),
                    stateHolder.searchBundle.getInt("right_top_pt_y"));
            // Bundle.getInt returns 0 when "map_level" is absent, so the default of 12 holds only
            // when the bound comes from the map status.
            level = stateHolder.searchBundle.getInt("map_level");
        } else {
            if (MapInfoProvider.getMapInfo().getMapStatus() != null) {

                MapStatus mapSt = MapInfoProvider.getMapInfo().getMapStatus();
                if (mapSt != null) {
                    location = new MapBound();
                    // The map's geographic bounds are truncated to int for the request bound.
                    location.leftBottomPt = new Point((int) mapSt.geoRound.left, (int) mapSt.geoRound.bottom);
                    location.rightTopPt = new Point((int) mapSt.geoRound.right, (int) mapSt.geoRound.top);
                    level = (int) mapSt.level;
                }
            }
        }
        Map<String, Object> ext_params = null;
        if (stateHolder.searchBundle.containsKey("ext_params")) {
            ext_params = (HashMap) stateHolder.searchBundle.getSerializable("ext_params");
        } else {
            ext_params = new HashMap<>();
        }

        // The user point stays (0, 0) when the location is invalid.
        Point point = new Point(0.0, 0.0);

        if (LocationManager.getInstance().isLocationValid()) {
            // Longitude maps to X and latitude to Y, both truncated to int.
            point.setIntX((int) (LocationManager.getInstance().getCurLocation(null)).longitude);
            point.setIntY((int) (LocationManager.getInstance().getCurLocation(null)).latitude);
        }
        // The held district and business names are filled in only when ext_params carries neither
        // key and both held names are non-empty.
        if (!ext_params.containsKey("district_name") && !ext_params.containsKey("business_name")) {
            if (!TextUtils.isEmpty(stateHolder.tmpDistrictName) && !TextUtils.isEmpty(stateHolder.tmpBusinessName)) {
                ext_params.put("district_name", stateHolder.tmpDistrictName);
                ext_params.put("business_name", stateHolder.tmpBusinessName);
            }
        }
        // da_src is always set, overwriting any value from searchBundle.
        ext_params.put("da_src", "leadmodel");
        // A current subway bound replaces the center-and-radius bound.
        if (stateHolder.curSubwayBound != null) {
            from = stateHolder.curSubwayBound;
        }
        areaSearchCallback = new PoiSearchResponse();
        int totalPoiCity = 0;

        SearchControl.searchRequest(new AreaSearchWrapper(key, stateHolder.poiResult.getCurrentCity().getCode(), totalPoiCity,
                level, from, location, point, ext_params), areaSearchCallback);

        // tmpBundle records this request as a first page with the new key. It is a clone, so
        // searchBundle itself keeps its old key and page.
        stateHolder.tmpBundle = (Bundle) stateHolder.searchBundle.clone();
        stateHolder.tmpBundle.putString("search_key", key);
        stateHolder.tmpBundle.putInt("page_index", 0);
    }

    /**
     * 区域内搜索
     */
    private void searchAroundPoint(String key, int x, int y) {
        if (TextUtils.isEmpty(key))
            return;
        key = key.trim();
        if (TextUtils.isEmpty(key))
            return;
        if (stateHolder.curKey.length() > 99)
            return;
        MapBound from = new MapBound();
        // This is a fixed 5000 half-side, so a 10000-wide square. For example, x = 100000 gives
        // 95000 to 105000.
        int radius = 5000;
        from.leftBottomPt = new Point(x - radius, y - radius);
        from.rightTopPt = new Point(x + radius, y + radius);

        MapBound location = null;
        int level = 12;
        if (stateHolder.searchBundle.containsKey("left_bottom_pt_x")
                && stateHolder.searchBundle.containsKey("left_bottom_pt_y")
                && stateHolder.searchBundle.containsKey("right_top_pt_x")
                && stateHolder.searchBundle.containsKey("right_top_pt_y")
                ) {
            location = new MapBound();
            location.leftBottomPt = new Point(stateHolder.searchBundle.getInt("left_bottom_pt_x"),
                    stateHolder.searchBundle.getInt("left_bottom_pt_y"));
            location.rightTopPt = new Point(stateHolder.searchBundle.getInt("right_top_pt_x"),
                    stateHolder.searchBundle.getInt("right_top_pt_y"));
            level = stateHolder.searchBundle.getInt("map_level");
        } else {
            if (MapInfoProvider.getMapInfo().getMapStatus() != null) {
                MapStatus mapSt = MapInfoProvider.getMapInfo().getMapStatus();
                if (mapSt != null) {
                    location = new MapBound();
                    location.leftBottomPt = new Point((int) mapSt.geoRound.left, (int) mapSt.geoRound.bottom);
                    location.rightTopPt = new Point((int) mapSt.geoRound.right, (int) mapSt.geoRound.top);
                    level = (int) mapSt.level;
                }
            }
        }
        Map<String, Object> ext_params = null;
        if (stateHolder.searchBundle.containsKey("ext_params")) {
            ext_params = (HashMap) stateHolder.searchBundle.getSerializable("ext_params");
        } else {
            ext_params = new HashMap<>();
        }

        Point point = new Point(0.0, 0.0);

        if (LocationManager.getInstance().isLocationValid()) {
            point.setIntX((int) (LocationManager.getInstance().getCurLocation(null)).longitude);
            point.setIntY((int) (LocationManager.getInstance().getCurLocation(null)).latitude);
        }
        if (!ext_params.containsKey("district_name") && !ext_params.containsKey("business_name")) {
            if (!TextUtils.isEmpty(stateHolder.tmpDistrictName) && !TextUtils.isEmpty(stateHolder.tmpBusinessName)) {
                ext_params.put("district_name", stateHolder.tmpDistrictName);
                ext_params.put("business_name", stateHolder.tmpBusinessName);
            }
        }
        ext_params.put("da_src", "leadmodel");
        if (stateHolder.curSubwayBound != null) {
            from = stateHolder.curSubwayBound;
        }
        areaSearchCallback = new PoiSearchResponse();
        int totalPoiCity = 0;

        SearchControl.searchRequest(new AreaSearchWrapper(key, stateHolder.poiResult.getCurrentCity().getCode(), totalPoiCity,
                level, from, location, point, ext_params), areaSearchCallback);

        stateHolder.tmpBundle = (Bundle) stateHolder.searchBundle.clone();
        stateHolder.tmpBundle.putString("search_key", key);
        stateHolder.tmpBundle.putInt("page_index", 0);
    }

    private void searchOneKeyword(String key) {
        MapBound location = null;
        if (stateHolder.searchBundle.containsKey("left_bottom_pt_x")
                && stateHolder.searchBundle.containsKey("left_bottom_pt_y")
                && stateHolder.searchBundle.containsKey("right_top_pt_x")
                && stateHolder.searchBundle.containsKey("right_top_pt_y")
                ) {
            location = new MapBound();
            location.leftBottomPt = new Point(stateHolder.searchBundle.getInt("left_bottom_pt_x"),
                    stateHolder.searchBundle.getInt("left_bottom_pt_y"));
            location.rightTopPt = new Point(stateHolder.searchBundle.getInt("right_top_pt_x"),
                    stateHolder.searchBundle.getInt("right_top_pt_y"));
        } else {
            if (MapInfoProvider.getMapInfo().getMapStatus() != null) {

                MapStatus mapSt = MapInfoProvider.getMapInfo().getMapStatus();
                if (mapSt != null) {
                    location = new MapBound();
                    location.leftBottomPt = new Point((int) mapSt.geoRound.left, (int) mapSt.geoRound.bottom);
                    location.rightTopPt = new Point((int) mapSt.geoRound.right, (int) mapSt.geoRound.top);
                }
            }
        }
        // A current subway bound takes precedence over both the bundle bound and the map bound.
        if (stateHolder.curSubwayBound != null) {
            location = stateHolder.curSubwayBound;
        }

        Map<String, Object> ext_params = null;
        if (stateHolder.searchBundle.containsKey("ext_params")) {
            ext_params = (HashMap) stateHolder.searchBundle.getSerializable("ext_params");
        } else {
            ext_params = new HashMap<>();
        }
        if (!ext_params.containsKey("district_name") && !ext_params.containsKey("business_name")) {
            if (!TextUtils.isEmpty(stateHolder.tmpDistrictName) && !TextUtils.isEmpty(stateHolder.tmpBusinessName)) {
                ext_params.put("district_name", stateHolder.tmpDistrictName);
                ext_params.put("business_name", stateHolder.tmpBusinessName);
            }
        }
        ext_params.put("da_src", "leadmodel");
        // An empty, blank or over-99-character key returns here without sending a request.
        // ext_params has already been filled in by then.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        key = key.trim();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (key.length() > 99)
            return;

        int level = 12;
        if (stateHolder.searchBundle.containsKey("map_level")) {
            level = stateHolder.searchBundle.getInt("map_level");
        }
        // A force search passes the "map_level" value read directly, not the level with its
        // default of 12.
        if (stateHolder.isForceSearch) {
            Point point = new Point(0.0, 0.0);
            if (LocationManager.getInstance().isLocationValid()) {
                point.setIntX((int) (LocationManager.getInstance().getCurLocation(null)).longitude);
                point.setIntY((int) (LocationManager.getInstance().getCurLocation(null)).latitude);
            }
            // Under a subway bound the point is sent as (0, 0), even when a location is known.
            if (stateHolder.curSubwayBound != null) {
                point.setIntX(0);
                point.setIntY(0);
            }
            SearchControl.searchRequest(new ForceSearchWrapper(key, stateHolder.poiResult.getCurrentCity().getCode(), 0, location,
                    stateHolder.searchBundle.getInt("map_level"), point, ext_params), new PoiSearchResponse());
        } else {
            Point pt = new Point(stateHolder.locX, stateHolder.locY);
            // The stored locX/locY are used unless both are zero. Only then is the current
            // location tried.
            if (stateHolder.locX == 0 && stateHolder.locY == 0 && LocationManager.getInstance().isLocationValid()) {
                pt.setIntX((int) (LocationManager.getInstance().getCurLocation(null)).longitude);
                pt.setIntY((int) (LocationManager.getInstance().getCurLocation(null)).latitude);
            }
            if (stateHolder.curSubwayBound != null) {
                pt.setIntX(0);
                pt.setIntY(0);
            }
            oneSearchResponse = new PoiSearchResponse();
            SearchControl.searchRequest(new OneSearchWrapper(key, String.valueOf(stateHolder.poiResult.getCurrentCity().getCode()), 0, location, level
                    , pt, ext_params), oneSearchResponse);
        }
        stateHolder.tmpBundle = (Bundle) stateHolder.searchBundle.clone();
        stateHolder.tmpBundle.putString("search_key", key);
        stateHolder.tmpBundle.putInt("page_index", 0);
    }

    /**
     * Unlike searchAroundPoint, the 5000 half-side square here is the search location itself, and
     * the request goes through the force or one-keyword search.
     */
    private void searchNearbyPoint(String key, int x, int y) {

        MapBound location = new MapBound();
        location.leftBottomPt = new Point(x - 5000, y - 5000);
        location.rightTopPt = new Point(x + 5000, y + 5000);

        if (stateHolder.curSubwayBound != null) {
            location = stateHolder.curSubwayBound;
        }

        Map<String, Object> ext_params = null;
        if (stateHolder.searchBundle.containsKey("ext_params")) {
            ext_params = (HashMap) stateHolder.searchBundle.getSerializable("ext_params");
        } else {
            ext_params = new HashMap<>();
        }
        if (!ext_params.containsKey("district_name") && !ext_params.containsKey("business_name")) {
            if (!TextUtils.isEmpty(stateHolder.tmpDistrictName) && !TextUtils.isEmpty(stateHolder.tmpBusinessName)) {
                ext_params.put("district_name", stateHolder.tmpDistrictName);
                ext_params.put("business_name", stateHolder.tmpBusinessName);
            }
        }
        ext_params.put("da_src", "leadmodel");
        if (TextUtils.isEmpty(key)) {
            return;
        }
        key = key.trim();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (key.length() > 99)
            return;

        int level = 12;
        if (stateHolder.searchBundle.containsKey("map_level")) {
            level = stateHolder.searchBundle.getInt("map_level");
        }
        if (stateHolder.isForceSearch) {
            Point point = new Point(0.0, 0.0);
            if (LocationManager.getInstance().isLocationValid()) {
                point.setIntX((int) (LocationManager.getInstance().getCurLocation(null)).longitude);
                point.setIntY((int) (LocationManager.getInstance().getCurLocation(null)).latitude);
            }
            if (stateHolder.curSubwayBound != null) {
                point.setIntX(0);
                point.setIntY(0);
            }
            SearchControl.searchRequest(new ForceSearchWrapper(key, stateHolder.poiResult.getCurrentCity().getCode(), 0, location,
                    stateHolder.searchBundle.getInt("map_level"), point, ext_params), new PoiSearchResponse());
        } else {
            Point pt = new Point(stateHolder.locX, stateHolder.locY);
            if (stateHolder.locX == 0 && stateHolder.locY == 0 && LocationManager.getInstance().isLocationValid()) {
                pt.setIntX((int) (LocationManager.getInstance().getCurLocation(null)).longitude);
                pt.setIntY((int) (LocationManager.getInstance().getCurLocation(null)).latitude);
            }
            if (stateHolder.curSubwayBound != null) {
                pt.setIntX(0);
                pt.setIntY(0);
            }
            oneSearchResponse = new PoiSearchResponse();
            SearchControl.searchRequest(new OneSearchWrapper(key, String.valueOf(stateHolder.poiResult.getCurrentCity().getCode()), 0, location, level
                    , pt, ext_params), oneSearchResponse);
        }
        stateHolder.tmpBundle = (Bundle) stateHolder.searchBundle.clone();
        stateHolder.tmpBundle.putString("search_key", key);
        stateHolder.tmpBundle.putInt("page_index", 0);
    }


    /**
     * 更新filter
     */
    private void updateFilter() {
        // The container is emptied on every call. Only a newly created filter is added back. An
        // existing filter is hidden instead.
        if (mFilterContainer != null) {
            if (mFilterContainer.getChildCount() > 0) {
                mFilterContainer.removeAllViews();
            }
        }

        if (mFilter == null) {
            createFilter();
            if (mFilter != null) {
                mFilterContainer.addView(mFilter);
                mFilter.mStateHolder = stateHolder;
                mFilter.initPlaceFilterUI();
            }
            // The filter is shown only when the state reports a spinner filter. Its height is
            // adjusted before it becomes visible.
            if (stateHolder != null && stateHolder.isHasSpinnerFilter) {
                adjustFilterHeight();
                setFilterVisibility(View.VISIBLE);
            } else {
                setFilterVisibility(View.GONE);
            }
        } else {
            setFilterVisibility(View.GONE);
        }
    }

}
