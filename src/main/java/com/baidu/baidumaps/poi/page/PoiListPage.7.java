package com.baidu.baidumaps.poi.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.poi.adapter.PoiListAdapter;
import com.baidu.baidumaps.poi.search.PoiSearchController2;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.widget.BMComPlaceFilter;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ForceSearchWrapper;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.widget.CustomScrollView;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.BMEventBus;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

/**
 * Page hosted in the MapsActivity task. It acts as the listener for its own list, filter, scroll
 * view and event bus.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiListPage extends BasePage implements
        View.OnClickListener,
        AbsListView.OnScrollListener,
        PoiListAdapter.PoiViewHolderListener,
        BMComPlaceFilter.ComPlaceFilterListener,
        CustomScrollView.OnScrollChangeListener,
        BMEventBus.OnEvent,
        Observer {

    private static final int SPACING_DP = 10;
    private static final int DEFAULT_LEVEL = 12;
    private static final String messageText = "暂时无法获取您的位置";
    static boolean hasEntered = false;

    enum SearchType2 {
        GUIDE_SEARCH, POI_SEARCH, ADS_SEARCH, FILTER_SEARCH, MAPBOUND_SEARCH, ERROR_SEARCH
    }

    private BMComPlaceFilter.StateHolder stateHolder;

    private SearchType2 searchType;
    private enum FilterDialog {
        DISTANCE_DLG, TYPE_DLG, ORDER_DLG
    }

    private enum ButtonState {
        BUTTON_INIT, BUTTON_NORMAL, BUTTON_PRESSED, BUTTON_DISABLED
    }

    private View tipsView;
    private int centerX;
    private int centerY;
    DefaultMapLayout mapLayout;
    View bottomView;

    private PoiSearchController2 bundleHolder = new PoiSearchController2();
    private String lastSearchBundle = null;

    private SearchResponse areaSearchCallback = null;
    private SearchResponse oneSearchResponse = null;
    private SearchResponse forceSearchCallback = null;


    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollView.updateStatus(pageStatus, true);
        }
    };

    private boolean isLoadingMore = false;

    Runnable refreshListRunnable = new Runnable() {
        @Override
        public void run() {
            // The list data is rebuilt before notifying the adapter, so the views redraw from
            // fresh data. With no adapter, nothing runs and adapterRefreshed keeps its previous
            // value.
            if (adapter != null) {
                refreshListData();
                adapter.notifyDataSetChanged();
                PoiListPage.adapterRefreshed = true;
            }
        }
    };

    /**
     * Each filter index is read from the bundle, falling back to its current value when the key is
     * absent. The value is then copied into the tmp, old and tmp2 slots so all four agree. The
     * keys are removed afterwards, so reading the same bundle again keeps the current indices
     * instead of applying the bundle's values a second time.
     */
    private void readFilterFromBundle(Bundle bundle) {
        stateHolder.curDistanceIndex = bundle.getInt("distance_index",
                stateHolder.curDistanceIndex);
        stateHolder.tmpDistanceIndex = stateHolder.curDistanceIndex;
        stateHolder.oldDistanceIndex = stateHolder.curDistanceIndex;
        stateHolder.tmpDistanceIndex2 = stateHolder.curDistanceIndex;

        stateHolder.curSortIndex = bundle.getInt("sort_index",
                stateHolder.curSortIndex);
        stateHolder.tmpSortIndex = stateHolder.curSortIndex;
        stateHolder.oldSortIndex = stateHolder.curSortIndex;
        stateHolder.tmpSortIndex2 = stateHolder.curSortIndex;

        stateHolder.curTypeIndex = bundle.getInt("type_index",
                stateHolder.curTypeIndex);
        stateHolder.tmpTypeIndex = stateHolder.curTypeIndex;
        stateHolder.oldTypeIndex = stateHolder.curTypeIndex;
        stateHolder.tmpTypeIndex2 = stateHolder.curTypeIndex;

        stateHolder.curTypeOneLevelIndex = bundle.getInt("type_one_level_index",
                stateHolder.curTypeOneLevelIndex);
        stateHolder.tmpTypeOneLevelIndex = stateHolder.curTypeOneLevelIndex;
        stateHolder.oldTypeOneLevelIndex = stateHolder.curTypeOneLevelIndex;
        stateHolder.tmpTypeOneLevelIndex2 = stateHolder.curTypeOneLevelIndex;

        stateHolder.curTypeTwoLevelIndex = bundle.getInt("type_two_level_index",
                stateHolder.curTypeTwoLevelIndex);
        stateHolder.tmpTypeTwoLevelIndex = stateHolder.curTypeTwoLevelIndex;
        stateHolder.oldTypeTwoLevelIndex = stateHolder.curTypeTwoLevelIndex;
        stateHolder.tmpTypeTwoLevelIndex2 = stateHolder.curTypeTwoLevelIndex;

        stateHolder.curScopeOneLevelIndex = bundle.getInt("scope_one_level_index",
                stateHolder.curScopeOneLevelIndex);
        stateHolder.tmpScopeOneLevelIndex = stateHolder.curScopeOneLevelIndex;
        stateHolder.oldScopeOneLevelIndex = stateHolder.curScopeOneLevelIndex;
        stateHolder.tmpScopeOneLevelIndex2 = stateHolder.curScopeOneLevelIndex;

        stateHolder.curScopeTwoLevelIndex = bundle.getInt("scope_two_level_index",
                stateHolder.curScopeTwoLevelIndex);
        stateHolder.tmpScopeTwoLevelIndex = stateHolder.curScopeTwoLevelIndex;
        stateHolder.oldScopeTwoLevelIndex = stateHolder.curScopeTwoLevelIndex;
        stateHolder.tmpScopeTwoLevelIndex2 = stateHolder.curScopeTwoLevelIndex;

        bundle.remove("distance_index");
        bundle.remove("sort_index");
        bundle.remove("type_index");
        bundle.remove("type_one_level_index");
        bundle.remove("type_two_level_index");
        bundle.remove("scope_one_level_index");
        bundle.remove("scope_two_level_index");
    }

    /**
     * Records the current key as the last searched key.
     */
    private void updateSearchKey() {
        lastSearchBundle = stateHolder.curKey;
    }

    // Applies the pending (tmp2) filter indices to the tmp, current and old state.
    private void commitTmpFilter() {
        stateHolder.oldDistanceIndex = stateHolder.curDistanceIndex = stateHolder.tmpDistanceIndex = stateHolder.tmpDistanceIndex2;
        stateHolder.oldSortIndex = stateHolder.curSortIndex = stateHolder.tmpSortIndex = stateHolder.tmpSortIndex2;
        stateHolder.oldTypeIndex = stateHolder.curTypeIndex = stateHolder.tmpTypeIndex = stateHolder.tmpTypeIndex2;
        stateHolder.oldTypeOneLevelIndex = stateHolder.curTypeOneLevelIndex = stateHolder.tmpTypeOneLevelIndex = stateHolder.tmpTypeOneLevelIndex2;
        stateHolder.oldTypeTwoLevelIndex = stateHolder.curTypeTwoLevelIndex = stateHolder.tmpTypeTwoLevelIndex = stateHolder.tmpTypeTwoLevelIndex2;
        stateHolder.oldScopeOneLevelIndex = stateHolder.curScopeOneLevelIndex = stateHolder.tmpScopeOneLevelIndex = stateHolder.tmpScopeOneLevelIndex2;
        stateHolder.oldScopeTwoLevelIndex = stateHolder.curScopeTwoLevelIndex = stateHolder.tmpScopeTwoLevelIndex = stateHolder.tmpScopeTwoLevelIndex2;
    }

    /**
     * Resets only the tmp indices to the last committed (old) values. The current and tmp2 indices
     * are left as they are.
     */
    private void resetTmpFilter() {
        stateHolder.tmpDistanceIndex = stateHolder.oldDistanceIndex;
        stateHolder.tmpSortIndex = stateHolder.oldSortIndex;
        stateHolder.tmpTypeIndex = stateHolder.oldTypeIndex;
        stateHolder.tmpTypeOneLevelIndex = stateHolder.oldTypeOneLevelIndex;
        stateHolder.tmpTypeTwoLevelIndex = stateHolder.oldTypeTwoLevelIndex;
        stateHolder.tmpScopeOneLevelIndex = stateHolder.oldScopeOneLevelIndex;
        stateHolder.tmpScopeTwoLevelIndex = stateHolder.oldScopeTwoLevelIndex;
    }

    /**
     * Resets only the pending tmp2 indices to the last committed (old) values. The tmp and current
     * indices are left as they are.
     */
    private void revertFilterState() {
        stateHolder.tmpDistanceIndex2 = stateHolder.oldDistanceIndex;
        stateHolder.tmpSortIndex2 = stateHolder.oldSortIndex;
        stateHolder.tmpTypeIndex2 = stateHolder.oldTypeIndex;
        stateHolder.tmpTypeOneLevelIndex2 = stateHolder.oldTypeOneLevelIndex;
        stateHolder.tmpTypeTwoLevelIndex2 = stateHolder.oldTypeTwoLevelIndex;
        stateHolder.tmpScopeOneLevelIndex2 = stateHolder.oldScopeOneLevelIndex;
        stateHolder.tmpScopeTwoLevelIndex2 = stateHolder.oldScopeTwoLevelIndex;
    }

    /**
     * Chooses the request by resultType. Any value other than 11, 21 or 302 sends nothing, but
     * searchType and isLoadingMore are still set below.
     */
    private void searchPage(final int offset) {
        if (stateHolder.resultType == 11) {
            requestOneSearch(offset);
        } else if (stateHolder.resultType == 21) {
            requestAreaSearch(offset);
        } else if (stateHolder.resultType == 302) {
            searchPage2(offset);
        }
        searchType = SearchType2.POI_SEARCH;
        isLoadingMore = true;
    }

    private void requestOneSearch(final int offset) {
        MapBound searchBound = null;

        // The bound comes from the four explicit corners only when all four keys are present.
        // Otherwise it is taken from the current map view, with coordinates truncated to int. A
        // subway bound, when set, overrides both.
        if (stateHolder.searchBundle.containsKey("left_bottom_pt_x") &&
                stateHolder.searchBundle.containsKey("left_bottom_pt_y") &&
                stateHolder.searchBundle.containsKey("right_top_pt_x") &&
                stateHolder.searchBundle.containsKey("right_top_pt_y")) {
            searchBound = new MapBound();
            searchBound.leftBottomPt = new Point(stateHolder.searchBundle.getInt("left_bottom_pt_x"),
                    stateHolder.searchBundle.getInt("left_bottom_pt_y"));
            searchBound.rightTopPt = new Point(stateHolder.searchBundle.getInt("right_top_pt_x"),
                    stateHolder.searchBundle.getInt("right_top_pt_y"));
        } else if (MapInfoProvider.getMapInfo().getMapStatus() != null) {
            MapStatus mapStatus = MapInfoProvider.getMapInfo().getMapStatus();

            if (mapStatus != null) {
                searchBound = new MapBound();
                searchBound.leftBottomPt = new Point(
                        (int) mapStatus.geoRound.left, (int) mapStatus.geoRound.bottom);
                searchBound.rightTopPt = new Point(
                        (int) mapStatus.geoRound.right, (int) mapStatus.geoRound.top);
            }
        }
        if (stateHolder.curSubwayBound != null) {
            searchBound = stateHolder.curSubwayBound;
        }

        Map<String, Object> extMap;
        if (stateHolder.searchBundle.containsKey("ext_params")) {
            extMap = (HashMap<String, Object>) stateHolder.searchBundle.getSerializable("ext_params");
        } else {
            extMap = new HashMap<>();
        }
        // An offset of zero or below is tagged as the previous page. Only a positive offset counts
        // as the next page.
        if (offset > 0) {
            extMap.put("da_src", "PoiListPG.pagenext");
        } else {
            extMap.put("da_src", "PoiListPG.pagepre");
        }
        addExtParams(extMap);
        putBundleIntoParams(extMap, stateHolder.extBundle);

        if (TextUtils.equals(stateHolder.searchFrom, "push")) {
            extMap.put("from", stateHolder.searchFrom);
        }
        // The stored district and business names are added only when neither key is already in the
        // map and both names are non-empty. They are never added as a half pair.
        if (!extMap.containsKey("district_name") &&
                !extMap.containsKey("business_name") &&
                !TextUtils.isEmpty(stateHolder.tmpDistrictName) &&
                !TextUtils.isEmpty(stateHolder.tmpBusinessName)) {
            extMap.put("district_name", stateHolder.tmpDistrictName);
            extMap.put("business_name", stateHolder.tmpBusinessName);
        }

        // The trimmed key is written back to the state. A key that is blank after trimming, or
        // longer than 99 characters, sends no request and leaves tmpBundle and the statistics
        // untouched.
        if (!TextUtils.isEmpty(stateHolder.curKey)) {
            stateHolder.curKey = stateHolder.curKey.trim();
            if (stateHolder.curKey.length() == 0 || stateHolder.curKey.length() > 99) {
                return;
            }

            if (stateHolder != null && stateHolder.isHasSpinnerFilter) {
                extMap.put("pl_data_type", stateHolder.placeType);
            }

            int level = 12;
            if (stateHolder.searchBundle.containsKey("map_level")) {
                level = stateHolder.searchBundle.getInt("map_level");
            }
            // The forced search always starts from (0, 0) and ignores any stored locX and locY.
            if (stateHolder.isForceSearch) {
                Point loc = new Point(0.0, 0.0);
                if (LocationManager.getInstance().isLocationValid()) {
                    loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
                    loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
                }

                if (stateHolder.curSubwayBound != null) {
                    loc.setIntX(0);
                    loc.setIntY(0);
                }

                forceSearchCallback = new PoiSearchResponse();
                SearchControl.searchRequest(new ForceSearchWrapper(stateHolder.curKey, stateHolder.poiResult.getCurrentCity().getCode(),
                        stateHolder.pageIndex + offset, searchBound,
                        stateHolder.searchBundle.getInt("map_level"),
                        loc, extMap), forceSearchCallback);
            } else {

                // A stored location is used as is unless both coordinates are zero. Only then does
                // it fall back to the device location, and it stays at (0, 0) when that location
                // is invalid.
                Point loc = new Point(stateHolder.locX, stateHolder.locY);
                if (stateHolder.locX == 0 && stateHolder.locY == 0) {
                    if (LocationManager.getInstance().isLocationValid()) {
                        loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
                        loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
                    }
                }

                // With a subway bound in effect, the location is always sent as (0, 0), whatever
                // it was set to above.
                if (stateHolder.curSubwayBound != null) {
                    loc.setIntX(0);
                    loc.setIntY(0);
                }

                oneSearchResponse = new PoiSearchResponse();
                SearchControl.searchRequest(new OneSearchWrapper(stateHolder.curKey,
                        String.valueOf(stateHolder.poiResult.getCurrentCity().getCode()),
                        stateHolder.pageIndex + offset, searchBound,
                        level,
                        loc, extMap), oneSearchResponse);
            }

            // Records the requested page in a copy of the search bundle, while pageIndex itself is
            // not changed here. For example, pageIndex 2 with offset 1 requests page 3 and stores
            // page_index 3.
            stateHolder.tmpBundle = (Bundle) stateHolder.searchBundle.clone();
            stateHolder.tmpBundle.putInt("page_index", stateHolder.pageIndex + offset);

            if (offset > 0) {
                StatisticsManager.getInstance().addLog("poiresult_next_click");
            } else {
                // The qids argument is added before the log call so that it goes out with the
                // previous-page event.
                StatisticsManager.getInstance().addArg("qids", bundleHolder.getQid2());
                StatisticsManager.getInstance().addLog("poiresult_prev_click");
            }
        }
    }

    private void requestAreaSearch(final int offset) {
        if (!TextUtils.isEmpty(stateHolder.curKey)) {
            stateHolder.curKey = stateHolder.curKey.trim();
            if (stateHolder.curKey.length() == 0 || stateHolder.curKey.length() > 99) {
                return;
            }

            MapBound searchBound = null;
            // A nonzero centre on both axes gives a square reaching 5000 units to each side. For
            // example, (100000, 200000) gives corners (95000, 195000) and (105000, 205000). If
            // either axis is zero, the centre from the bundle is used instead, and only if both of
            // its coordinates are nonzero.
            if (centerX != 0 && centerY != 0) {
                int searchRadius = 5000;
                searchBound = new MapBound();
                searchBound.leftBottomPt = new Point(centerX - searchRadius, centerY - searchRadius);
                searchBound.rightTopPt = new Point(centerX + searchRadius, centerY + searchRadius);
            } else if (stateHolder.searchBundle.containsKey("center_pt_x") &&
                    stateHolder.searchBundle.containsKey("center_pt_y") &&
                    stateHolder.searchBundle.containsKey("search_radius") &&
                    stateHolder.searchBundle.getInt("center_pt_x") != 0 &&
                    stateHolder.searchBundle.getInt("center_pt_y") != 0) {
                int searchRadius = stateHolder.searchBundle.getInt("search_radius");
                searchBound = new MapBound();
                Point centerPt = new Point(stateHolder.searchBundle.getInt("center_pt_x"), stateHolder.searchBundle.getInt("center_pt_y"));
                searchBound.leftBottomPt = new Point(centerPt.getIntX() - searchRadius, centerPt.getIntY() - searchRadius);
                searchBound.rightTopPt = new Point(centerPt.getIntX() + searchRadius, centerPt.getIntY() + searchRadius);
            }

            // The map bound is separate from the search bound above. The map level is taken from
            // the bundle only together with explicit corners, otherwise from the map view
            // (truncated to int). It stays at 12 when neither is available.
            MapBound mapBound = null;
            int mapLevel = 12;
            if (stateHolder.searchBundle.containsKey("left_bottom_pt_x") &&
                    stateHolder.searchBundle.containsKey("left_bottom_pt_y") &&
                    stateHolder.searchBundle.containsKey("right_top_pt_x") &&
                    stateHolder.searchBundle.containsKey("right_top_pt_y")) {
                mapBound = new MapBound();
                mapBound.leftBottomPt = new Point(stateHolder.searchBundle.getInt("left_bottom_pt_x"),
                        stateHolder.searchBundle.getInt("left_bottom_pt_y"));
                mapBound.rightTopPt = new Point(stateHolder.searchBundle.getInt("right_top_pt_x"),
                        stateHolder.searchBundle.getInt("right_top_pt_y"));
                mapLevel = stateHolder.searchBundle.getInt("map_level");
            } else if (MapInfoProvider.getMapInfo().getMapStatus() != null) {
                MapStatus mapStatus = MapInfoProvider.getMapInfo().getMapStatus();
                if (mapStatus != null) {
                    mapBound = new MapBound();
                    mapBound.leftBottomPt = new Point(
                            (int) mapStatus.geoRound.left, (int) mapStatus.geoRound.bottom);
                    mapBound.rightTopPt = new Point(
                            (int) mapStatus.geoRound.right, (int) mapStatus.geoRound.top);
                    mapLevel = (int) mapStatus.level;
                }
            }

            Map<String, Object> extMap;
            if (stateHolder.searchBundle.containsKey("ext_params")) {
                extMap = (HashMap<String, Object>) stateHolder.searchBundle.getSerializable("ext_params");
            } else {
                extMap = new HashMap<>();
            }
            if (offset > 0) {
                extMap.put("da_src", "PoiListPG.pagenext");
            } else {
                extMap.put("da_src", "PoiListPG.pagepre");
            }
            addExtParams(extMap);
            putBundleIntoParams(extMap, stateHolder.extBundle);

            // Unlike the one-box search, this always uses the device location, or (0, 0) when that
            // is invalid. It is not cleared by a subway bound.
            Point loc = new Point(0.0, 0.0);
            if (LocationManager.getInstance().isLocationValid()) {
                loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
                loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
            }

            if (TextUtils.equals(stateHolder.searchFrom, "push")) {
                extMap.put("from", stateHolder.searchFrom);
            }
            if (!extMap.containsKey("district_name") &&
                    !extMap.containsKey("business_name") &&
                    !TextUtils.isEmpty(stateHolder.tmpDistrictName) &&
                    !TextUtils.isEmpty(stateHolder.tmpBusinessName)) {
                extMap.put("district_name", stateHolder.tmpDistrictName);
                extMap.put("business_name", stateHolder.tmpBusinessName);
            }

            // The subway bound replaces only the search bound. The map bound is still sent
            // unchanged.
            if (stateHolder.curSubwayBound != null) {
                searchBound = stateHolder.curSubwayBound;
            }

            areaSearchCallback = new PoiSearchResponse();
            SearchControl.searchRequest(new AreaSearchWrapper(stateHolder.curKey,
                    stateHolder.poiResult.getCurrentCity().getCode(),
                    stateHolder.pageIndex + offset,
                    mapLevel, searchBound, mapBound,
                    loc, extMap), areaSearchCallback);

            // As in the one-box search, the requested page is stored in a copy of the bundle, and
            // pageIndex is left for the response to handle.
            stateHolder.tmpBundle = (Bundle) stateHolder.searchBundle.clone();
            stateHolder.tmpBundle.putInt("page_index", stateHolder.pageIndex + offset);
            if (offset > 0) {
                StatisticsManager.getInstance().addLog("poiresult_next_click");
            } else {
                StatisticsManager.getInstance().addLog("poiresult_prev_click");
            }
        }
    }

}
