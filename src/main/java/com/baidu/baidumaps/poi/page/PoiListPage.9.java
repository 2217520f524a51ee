package com.baidu.baidumaps.poi.page;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.base.anim.MapAnimationUtils;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.poi.adapter.PoiListAdapter;
import com.baidu.baidumaps.poi.adapter.PoiListAdapter2;
import com.baidu.baidumaps.poi.item.PoiAddress;
import com.baidu.baidumaps.poi.item.PoiIndexHolder;
import com.baidu.baidumaps.poi.item.SearchHistoryRecorder;
import com.baidu.baidumaps.poi.search.PoiDetailMapController;
import com.baidu.baidumaps.poi.search.PoiLineDetailController;
import com.baidu.baidumaps.poi.search.PoiSearchController2;
import com.baidu.baidumaps.poi.utils.PoiLayoutUtils;
import com.baidu.baidumaps.poi.utils.PoiUtils;
import com.baidu.baidumaps.poi.widget.PoiCustomScrollView;
import com.baidu.entity.pb.CityResult;
import com.baidu.entity.pb.PoiResult;
import com.baidu.hybrid.bridge.StringHolder;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.BusinessCircleEvent;
import com.baidu.mapframework.common.beans.map.GotoBusLineListEvent;
import com.baidu.mapframework.common.beans.map.GotoMapEvent;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.commonlib.date.DateTime;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.place.widget.BMComPlaceFilter;
import com.baidu.mapframework.provider.search.controller.BusLineListSearchWrapper;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.CustomListView;
import com.baidu.mapframework.widget.CustomScrollView;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.util.BMEventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;
import java.util.TimeZone;
import org.json.JSONObject;

/**
 * List page for POI search results. It handles list clicks and scrolling, filter changes, panel
 * state changes, bus events and observer updates.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiListPage extends BasePage
        implements View.OnClickListener, AbsListView.OnScrollListener,
        PoiListAdapter.PoiViewHolderListener,
        BMComPlaceFilter.ComPlaceFilterListener,
        CustomScrollView.OnStatusChangeListener,
        BMEventBus.OnEvent, Observer {

    private View containerView;
    private CustomListView listView = null;
    private CustomListView mSubListView = null;
    private LinearLayout bannerLayout = null;
    private LinearLayout bannerContainer = null;
    private PoiSearchController2 bundleHolder = new PoiSearchController2();
    public PageScrollStatus pageStatus;
    private boolean hasCityConfig = false;
    private boolean isBannerShown = false;
    private int centerX;
    private int centerY;

    /**
     * Reads pageStatus when it runs, not when posted, so it scrolls to the latest state.
     */
    Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {
            scrollView.scrollToStatus(pageStatus, true);
        }
    };
    private View bottomBar;
    private TextView mSubtitleView;
    private TextView bottomTitleView;
    private View filterBar2;
    private View mRightHintView;
    View footerView2;
    public BMComPlaceFilter mFilter;
    private PoiDetailMapController listController = new PoiDetailMapController();
    private View headerView;
    ArrayList<PoiItem> poiItems = new ArrayList<PoiItem>();
    ArrayList<PoiItem> poiItems2 = new ArrayList<PoiItem>();
    private PoiListAdapter2 adapter;
    private PoiCustomScrollView scrollView;
    private View footerView;
    private boolean firstLoad = true;
    private boolean isSearchPending;
    private int currentIndex = 0;
    private boolean hasPendingLoad;
    private PoiLineDetailController mapController = new PoiLineDetailController();
    private boolean isTopPending = false;
    private boolean isTopShown = false;
    private BMComPlaceFilter.StateHolder stateHolder;
    public boolean isFirstBottomStatus = true;
    private boolean clearArgsOnDestroy;
    private Context context;
    private MapStatus savedMapStatus;
    static boolean enabledFlag = false;
    private SearchType2 searchType;
    private View contentView2;
    private String searchKey;

    enum SearchType2 {
        GUIDE_SEARCH, POI_SEARCH, ADS_SEARCH, FILTER_SEARCH, MAPBOUND_SEARCH, ERROR_SEARCH
    }

    private enum ButtonState {
        BUTTON_INIT,
        BUTTON_NORMAL,
        BUTTON_PRESSED,
        BUTTON_DISABLED
    }

    /**
     * Opens the detail page from the state saved by bundleHolder. Nothing happens until
     * stateHolder carries a poiResult. A fatherIndex of -1 or lower falls back to poi_index 0.
     */
    private void openPoiDetailPage(int fatherIndex, int childIndex,
            int indexToPoiresultArr, boolean ispoichildfocus,
            boolean isSinglePoiMap) {

        if (stateHolder == null || stateHolder.poiResult == null) {
            return;
        }

        Bundle bundle = bundleHolder.saveToBundle();
        if (fatherIndex > -1) {
            bundle.putInt("poi_index", fatherIndex);
        } else {
            bundle.putInt("poi_index", 0);
        }
        bundle.putInt("pb_data_list_page_index", indexToPoiresultArr);
        if (ispoichildfocus) {
            // In child-focus mode the raw fatherIndex replaces the fallback above, so a negative
            // index passes through unchanged.
            bundle.putInt("poi_index", fatherIndex);
            bundle.putInt("poichildindex", childIndex);
            bundle.putBoolean("ispoichildfocus", true);
            bundle.putString("poidmpstatus", "panel");
        } else {
            bundle.putString("poidmpstatus", "detailhalf");
        }
        bundle.putBoolean("is_from_detailpage", isSinglePoiMap);
        bundle.putBoolean("accClickMoreShow", stateHolder.isAccShowed);

        HashMap<String, String> poiParams = new HashMap<>();
        if (stateHolder.spinnerFilterType != null
                && stateHolder.spinnerFilterType.equals("hotel")) {
            DateTime start;
            DateTime end;
            // Stored reservation dates are used only when both ends are set. Otherwise the range
            // is a one-night stay from today in the device time zone.
            if (stateHolder.reserverStart != null
                    && stateHolder.reserverEnd != null) {
                start = stateHolder.reserverStart;
                end = stateHolder.reserverEnd;
            } else {
                start = DateTime.today(TimeZone.getDefault());
                end = start.plusDays(1);
            }
            poiParams.put("start_time", start.format("YYYY-MM-DD"));
            poiParams.put("end_time", end.format("YYYY-MM-DD"));
        }
        // qid is sent only when the result carries an option with a qid; otherwise poi_params may
        // be "{}".
        if (stateHolder.poiResult.hasOption() && stateHolder.poiResult.getOption().hasQid()) {
            poiParams.put("qid", stateHolder.poiResult.getOption().getQid());
        }
        bundle.putString("poi_params", toJsonString(poiParams));
        bundle.putString("from_page", "poilistpage");
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                PoiDetailMapPage.class.getName(),
                String.valueOf(System.currentTimeMillis()), bundle);
    }

    /**
     * Never returns null. A null map, or any exception while building the object, yields "{}".
     */
    private String toJsonString(HashMap<String, String> map) {
        String result = "{}";
        try {
            if (map == null) {
                return result;
            }
            final JSONObject jsonObj = new JSONObject();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                jsonObj.put(entry.getKey(), entry.getValue());
            }
            result = jsonObj.toString();
        } catch (Exception e) {
        }
        return result;
    }

    private void openPoiDetailDefault() {
        // All indices -1: poi_index becomes 0, the page index stays -1, and the detail opens
        // half-height without child focus.
        openPoiDetailPage(-1, -1, -1, false, false);
    }

    /**
     * Callers must pass a non-negative index; only the upper bound against the content count is
     * checked. An index past the end returns without navigating.
     */
    private void openPoiDetailWithResult(int index) {
        if (stateHolder == null || stateHolder.poiResult == null
                || stateHolder.poiResult.getContentsCount() <= index) {
            return;
        }
        PoiResult.Contents poi = stateHolder.poiResult.getContents(index);
        Bundle bundle = new Bundle();
        bundle.putBoolean("search_box", true);
        bundle.putBoolean("is_poilist", true);
        bundle.putString("search_key", stateHolder.curKey);
        bundle.putInt("search_type", stateHolder.resultType);
        bundle.putInt("poi_index", stateHolder.poiIndex);
        bundle.putInt("page_index", stateHolder.pageIndex);
        bundle.putInt("pb_data_list_page_index", stateHolder.poiResultIndex);
        bundle.putInt("center_pt_x", stateHolder.centerX);
        bundle.putInt("center_pt_y", stateHolder.centerY);
        bundle.putInt("loc_x", stateHolder.locX);
        bundle.putInt("loc_y", stateHolder.locY);
        bundle.putInt("poi_type", poi.getPoiType());
        bundle.putString("uid", poi.getUid());

        if (stateHolder.isAccFlags) {
            bundle.putInt("acc_flag", 1);
        } else {
            bundle.putInt("acc_flag", 0);
        }

        if (stateHolder.poiResult.getCurrentCity() != null) {
            bundle.putInt("city_id", stateHolder.poiResult.getCurrentCity()
                    .getCode());
        }
        // Only for result types 21 and 11 is the whole PoiResult serialized into the bundle for
        // the detail page.
        if ((stateHolder.resultType == 21 ||
                stateHolder.resultType == 11)
                && bundle != null && stateHolder.poiResult != null) {
            bundle.putByteArray("poiresult_pb_data",
                    stateHolder.poiResult.toByteArray());
        }
        bundle.putString("from_page", "poilistpage");
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                PoiDetailMapPage.class.getName(), bundle);
    }

    /**
     * Same bundle as openPoiDetailWithResult, but city_id is always read from the current city and
     * the serialized result is never attached.
     */
    private void openPoiDetailBrief(int index) {
        if (stateHolder == null || stateHolder.poiResult == null
                || stateHolder.poiResult.getContentsCount() <= index) {
            return;
        }
        PoiResult.Contents poi = stateHolder.poiResult.getContents(index);

        Bundle bundle = new Bundle();
        bundle.putBoolean("search_box", true);
        bundle.putBoolean("is_poilist", true);
        bundle.putString("search_key", stateHolder.curKey);
        bundle.putInt("search_type", stateHolder.resultType);
        bundle.putInt("poi_index", stateHolder.poiIndex);
        bundle.putInt("page_index", stateHolder.pageIndex);
        bundle.putInt("pb_data_list_page_index", stateHolder.poiResultIndex);
        bundle.putInt("center_pt_x", stateHolder.centerX);
        bundle.putInt("center_pt_y", stateHolder.centerY);
        bundle.putInt("loc_x", stateHolder.locX);
        bundle.putInt("loc_y", stateHolder.locY);
        bundle.putInt("poi_type", poi.getPoiType());
        bundle.putString("uid", poi.getUid());

        if (stateHolder.isAccFlags) {
            bundle.putInt("acc_flag", 1);
        } else {
            bundle.putInt("acc_flag", 0);
        }

        bundle.putInt("city_id",
                stateHolder.poiResult.getCurrentCity().getCode());
        bundle.putString("from_page", "poilistpage");
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                PoiDetailMapPage.class.getName(), bundle);
    }

    /**
     * Expects stateHolder, its poiDetail and poiDetail.geo to be set; nothing here checks them.
     */
    private void openAddressDetailPage() {
        Bundle bundle = new Bundle();
        bundle.putInt("poi_index", stateHolder.poiIndex);
        bundle.putInt("page_index", stateHolder.pageIndex);
        bundle.putInt("pb_data_list_page_index", stateHolder.poiResultIndex);
        bundle.putBoolean("is_poilist", true);
        bundle.putBoolean("search_box", true);
        bundle.putBoolean("is_nearby_search", false);
        bundle.putBoolean("frompb", stateHolder.isFromPb);
        if (stateHolder.isAccFlags) {
            bundle.putInt("acc_flag", 1);
        } else {
            bundle.putInt("acc_flag", 0);
        }
        bundle.putInt("loc_x", stateHolder.locX);
        bundle.putInt("loc_y", stateHolder.locY);

        bundle.putString("search_key", stateHolder.curKey);
        bundle.putString("place_type", stateHolder.placeType);
        bundle.putString("search_from", stateHolder.searchFrom);
        bundle.putInt("search_type", stateHolder.resultType);
        bundle.putInt("center_pt_x", stateHolder.centerX);
        bundle.putInt("center_pt_y", stateHolder.centerY);
        bundle.putString("poi_name", stateHolder.poiDetail.name);
        bundle.putString("uid", stateHolder.poiDetail.uid);
        bundle.putString("floor_id", stateHolder.poiDetail.floorId);
        bundle.putString("building_id", stateHolder.poiDetail.buildingId);
        bundle.putString("poi_addr", stateHolder.poiDetail.addr);
        bundle.putInt("poi_type", stateHolder.poiDetail.type);
        bundle.putString("tel", stateHolder.poiDetail.tel);
        bundle.putInt("city_id", stateHolder.poiDetail.cityId);
        bundle.putInt("poi_x", stateHolder.poiDetail.geo.getIntX());
        bundle.putInt("poi_y", stateHolder.poiDetail.geo.getIntY());
        bundle.putString("com_title", "详情");
        bundle.putByteArray("pb_data", stateHolder.pbData);
        bundle.putString("from_page", "poilistpage");

        ControlLogStatistics.getInstance().addLog("PoiNDPG.addrDetailShow");
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                PoiDetailMapPage.class.getName(), bundle);
    }

    /**
     * Removes this page's record under MapsActivity so back navigation no longer returns to the
     * list.
     */
    public void clearPageStack() {
        HistoryRecord record = new HistoryRecord(MapsActivity.class.getName(),
                PoiListPage.class.getName());
        TaskManagerFactory.getTaskManager().removeStackRecord(record);
    }

    private void restoreSearchState(Bundle bundle) {

        // Stored POI uids are dropped before restoreState when a re-search is flagged, so the
        // restored state starts without them.
        if (bundle.containsKey("isresearch")) {
            boolean viewAppearAnimation = bundle.getBoolean("isresearch");
            if (viewAppearAnimation) {
                listController.poiUids.clear();
            }
        }

        scrollView.scrollEnabled = true;
        listController.restoreState(bundle);

        // BOTTOM and TOP both fit the map to the full slide height as if at BOTTOM. MID fits to
        // the half-height fraction.
        switch (pageStatus) {
            case BOTTOM:
            case TOP:
                listController.fitMapToPoi(DisplayUtil.getScreenWidth(context),
                        PoiLayoutUtils.getFullSlideHeight(context),
                        PageScrollStatus.BOTTOM);
                break;
            case MID:
                listController.fitMapToPoi(DisplayUtil.getScreenWidth(context),
                        PoiLayoutUtils.getHalfHeightFraction(context),
                        PageScrollStatus.MID);
                break;

            default:
                break;
        }

        if (headerView != null) {
            if (headerView.isShown()) {
                headerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The progress dialog is closed and the list is removed from the stack before the city map
     * opens, so back from the map skips this list.
     */
    private void openCityMapPage(CityInfo result) {
        MProgressDialog.dismiss();
        Bundle extras = new Bundle();
        extras.putString("search_key", result.mCityName);
        extras.putInt("level", result.mLevel);
        extras.putInt("ptx", result.mCityGeo.getIntX());
        extras.putInt("pty", result.mCityGeo.getIntY());
        // The cache key is set only when the result has mSgeo.
        if (result.mSgeo != null) {
            extras.putString("data_cache_key",
                    CityResult.class.getCanonicalName());
        }
        clearPageStack();
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                MapFramePage.class.getName(), extras);
    }

    /**
     * Back is always consumed. An open filter is closed first; only a second press leaves the
     * page. Paging info is passed back only when stateHolder exists.
     */
    @Override
    public boolean onBackPressed() {
        if (mFilter != null && mFilter.isPlaceFilterShow()) {
            mFilter.hideFilterViews();
        } else {
            resetSearchState();
            clearArgsOnDestroy = true;
            Bundle bundle = new Bundle();
            if (bundleHolder != null && stateHolder != null) {
                bundle.putInt("page_index", stateHolder.pageIndex);
                if (stateHolder.isAccFlags) {
                    bundle.putInt("acc_flag", 1);
                } else {
                    bundle.putInt("acc_flag", 0);
                }
            }
            SearchHistoryRecorder.getInstance().disable();
            goBack(bundle);
        }
        return true;
    }

    /**
     * Marks overlays for refresh before clearing the bus line and POI overlays.
     */
    private void resetSearchState() {
        listController.setShouldRefreshOverlay(true);
        mapController.clearBusLineOverlay();
        listController.clearOverlays();
    }

    @Override
    public void onGoBack() {
        super.onGoBack();
        resetSearchState();
    }

    /**
     * The bus line search runs only with a known current location. Without one, nothing is
     * requested and no progress dialog appears.
     */
    private void onEventMainThread(GotoBusLineListEvent event) {
        ControlLogStatistics.getInstance().addArg("type",
                SearchUtil.getListPageType(scrollView.getStatus()));
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".busLineMoreClick");
        int nFlags = 0;
        LocationManager.LocData curLocation = LocationManager.getInstance().getCurLocation(null);
        if (curLocation != null) {
            GeoPoint curPonit = new GeoPoint(curLocation.latitude,
                    curLocation.longitude);
            String cityName = String.valueOf(MapInfoProvider.getMapInfo().getMapCenterCity());
            SearchControl.searchRequest(new BusLineListSearchWrapper(curPonit,
                    cityName, stateHolder.curKey,
                    0,
                    10, nFlags),
                    new PoiSearchResponse());
            MProgressDialog.show(getActivity(), null,
                    "正在搜索您所需的信息...");
        }
    }

    /**
     * Navigation happens before the log arguments are added. event.text must not be null.
     */
    private void onEventMainThread(GotoMapEvent event) {
        openPoiDetailPage(event.fatherIndex, event.childIndex,
                event.fatherIndexToPoiresultArr, event.isPoiChildFocus,
                event.isSinglePoiMap);
        if (stateHolder.isHeart) {
            ControlLogStatistics.getInstance().addArg("isHeart", 1);
        } else {
            ControlLogStatistics.getInstance().addArg("isHeart", 0);
        }

        if (stateHolder.isHasSpecialSubPoi) {
            ControlLogStatistics.getInstance().addArg("isIndividuation", 1);
        } else {
            ControlLogStatistics.getInstance().addArg("isIndividuation", 0);
        }

        // A "<small>" tag in the item text marks it as an individuated sub-POI for the log.
        if (event.text.indexOf("<small>") != -1) {
            ControlLogStatistics.getInstance().addArg("isOneIndividuation", 1);
        } else {
            ControlLogStatistics.getInstance().addArg("isOneIndividuation", 0);
        }
        ControlLogStatistics.getInstance().addLog("PoiListPG.subPoiClick");
    }

    private void onEventMainThread(PoiIndexHolder event) {
        openPoiDetail(event.index, 0, false, true);
    }

    /**
     * Guide click. Any stale extBundle is cleared and the click is logged even when the search is
     * skipped. The search only runs when both address and name are non-empty.
     */
    private void onEventMainThread(PoiAddress event) {
        if (stateHolder != null && stateHolder.extBundle != null) {
            stateHolder.extBundle.clear();
        }
        hasCityConfig = true;
        String type = event.address;
        String value = event.name;
        if (stateHolder != null) {
            ControlLogStatistics.getInstance().addArg("location",
                    stateHolder.pageIndex + "-" + event.status);
            ControlLogStatistics.getInstance().addArg("keyword",
                    stateHolder.curKey);
        }
        ControlLogStatistics.getInstance().addLog("PoiListPG.leadClick");
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(value)) {
            // sortOrder and count carry the center point. A (0, 0) point means no center, so an
            // area or keyword search runs instead of a point search.
            centerX = event.sortOrder;
            centerY = event.count;
            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
            // "bd2" selects area or around-point search; any other type selects keyword or nearby
            // search.
            if ("bd2".equals(type)) {
                if (centerX == 0 && centerY == 0) {
                    searchInArea(value);
                } else {
                    searchAroundPoint(value, centerX, centerY);
                }
            } else {
                if (centerX == 0 && centerY == 0) {
                    searchOneKeyword(value);
                } else {
                    searchNearbyPoint(value, centerX, centerY);
                }
            }
            currentIndex = 3;
            this.searchType = SearchType2.GUIDE_SEARCH;
            if (mFilter != null) {
                mFilter.resetTypeViewStatus();
            }
        }
    }

    public void onEventMainThread(BusinessCircleEvent event) {
        if (mFilter != null)
            mFilter.updateUI();
    }

    /**
     * JSON keys are tried in order: city_code, then the reservation date pair, then word. The
     * first match wins. Malformed JSON is ignored.
     */
    public void onEventMainThread(StringHolder event) {
        if (mFilter != null) {
            try {
                JSONObject obj = new JSONObject(event.value);
                int cityID = obj.optInt("city_code", -1);
                if (cityID != -1) {
                    mFilter.hotelCityUpdate(cityID);
                    return;
                }

                String from = obj.optString("pl_reserve_start_time", null);
                String to = obj.optString("pl_reserve_end_time", null);

                // The date update needs both ends; one alone falls through to the word check.
                if (from != null && to != null) {
                    mFilter.hotelDateUpdate(from, to);
                    return;
                }

                String word = obj.optString("word", null);
                if (word != null) {
                    mFilter.hotelWordUpdate(word);
                    return;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Applies a new panel state (BOTTOM, MID or TOP). It updates the adapter and views, and logs
     * the page with eventValue 1, 0 or 2 respectively. Only BOTTOM restores the map camera; MID
     * and TOP save it when leaving BOTTOM.
     */
    public void updateStatus(PageScrollStatus old, PageScrollStatus status) {

        int eventValue = 0;
        pageStatus = status;
        if (adapter != null) {
            adapter.setScrollStatus(pageStatus);
            // The adapter refresh only runs when the state actually changes to MID or TOP after
            // the first load. The first such change only clears isFirstBottomStatus.
            if (status != PageScrollStatus.BOTTOM && old != status) {
                if (!firstLoad) {
                    if (!isFirstBottomStatus) {
                        if (PoiUtils.hasItemWithoutStatus(listView,
                                PoiUtils.getScrollStatusCode(pageStatus))) {
                            adapter.notifyDataSetChanged();
                            PoiUtils.isRouteRequesting = true;
                        }
                    } else {
                        isFirstBottomStatus = false;
                    }
                }
            }
        }

        switch (status) {
            case BOTTOM:
                eventValue = 1;
                bottomTitleView.setVisibility(View.VISIBLE);
                footerView.setVisibility(View.VISIBLE);
                footerView2.setVisibility(View.INVISIBLE);
                restoreFilterScroll();
                setZoomAndBarVisibility(View.VISIBLE);
                if (!isBannerShown) {
                    // A saved camera wins over scrolling. The bottom scroll is posted only when no
                    // camera was captured and no banner is showing.
                    if (savedMapStatus != null) {
                        MapGLSurfaceView mapView = MapViewFactory.getInstance()
                                .getMapView();
                        mapView.animateTo(savedMapStatus, 300);
                    } else {
                        scrollView.post(scrollToBottomRunnable);
                    }
                }
                if (!scrollView.scrollEnabled) {
                    scrollView.scrollEnabled = true;
                }

                // Re-shows the header that MID hid, and clears the flag so it is restored only
                // once.
                if (isSearchPending) {
                    headerView.setVisibility(View.VISIBLE);
                    isSearchPending = false;
                }
                break;

            case MID:
                if (mFilter != null && mFilter.isPlaceFilterShow())
                    mFilter.hideFilterViews();
                if (scrollView != null) {
                    scrollView.scrollEnabled = true;
                } else {
                    // Without a scroll view nothing else in MID runs, including the
                    // isFirstBottomStatus reset and the page log.
                    return;
                }

                if (bannerLayout != null) {
                    bannerContainer.setVisibility(View.GONE);
                }
                // The camera is captured only when leaving BOTTOM, so returning to BOTTOM can
                // animate back to it over 300 ms.
                if(!isFirstBottomStatus && old == PageScrollStatus.BOTTOM){
                    savedMapStatus = MapInfoProvider.getMapInfo().getMapStatus();
                }
                eventValue = 0;
                bottomTitleView.setVisibility(View.VISIBLE);
                footerView.setVisibility(View.VISIBLE);
                footerView2.setVisibility(View.VISIBLE);
                restoreFilterScroll();
                setZoomAndBarVisibility(View.GONE);
                if (!isBannerShown) {
                    scrollView.post(scrollToMidRunnable);
                }
                // A header hidden on entering MID is remembered in isSearchPending and made
                // visible again at BOTTOM.
                if (headerView != null) {
                    if (headerView.isShown()) {
                        headerView.setVisibility(View.GONE);
                        isSearchPending = true;
                    }
                }
                break;

            case TOP:
                if (bannerLayout != null) {
                    if ("add".equals(bannerLayout.getTag())) {
                        bannerContainer.setVisibility(View.VISIBLE);
                    }
                }
                if(!isFirstBottomStatus && old == PageScrollStatus.BOTTOM){
                    savedMapStatus = MapInfoProvider.getMapInfo().getMapStatus();
                }
                eventValue = 2;
                footerView.setVisibility(View.INVISIBLE);
                footerView2.setVisibility(View.INVISIBLE);

                scrollView.post(scrollToMidRunnable);
                isTopShown = true;
                isTopPending = false;

                bottomTitleView.setVisibility(View.INVISIBLE);
                footerView.setVisibility(View.INVISIBLE);
                MapAnimationUtils.animateIn(mSubtitleView);
                mSubtitleView.setVisibility(View.VISIBLE);
                // searchKey is rendered as HTML, so markup in it is styled rather than shown
                // literally.
                mSubtitleView.setText(Html.fromHtml(searchKey));
                filterBar2.setVisibility(View.VISIBLE);
                mRightHintView.setVisibility(View.VISIBLE);
                logFilterShow();
                break;
            default:
                break;
        }
        // Cleared after every handled state, so only the very first transition escapes the
        // map-status saving and the adapter refresh. The early return in MID skips this line.
        isFirstBottomStatus = false;
        logPageShow(eventValue, old);
    }
}
