/*
 * Shows the travel-explorer map page: a title search box, a control layout of travel menus
 * inflated into the map, and POI results drawn as overlays. Search state lives in the
 * TravelSearchController's searchParams. onStartSearch, the map events and the control-layout
 * callbacks keep it updated, and restoreSearchState reads it back when the page is returned to,
 * because the controller is only created on first entry. The control layout is handed to the
 * shared TravelExplorerCtrlManager, whose callbacks come back through CtrlLayoutListener.
 * Event-bus subscriptions run from onResume to onPause, and a finished map animation during an
 * active search offers a search in the new area.
 */
package com.baidu.baidumaps.travelmap;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.util.StatisticsHelper;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.StreetRoadClickListener;
import com.baidu.baidumaps.common.widget.TravelExplorerCtrlLayout;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.baidumaps.travelmap.search.TravelSearchController;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.TravelLayerButtonEvent;
import com.baidu.mapframework.common.beans.map.LayerButtonOpenEvent;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.common.mapview.action.BMBarManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.map.BMBarShowEvent;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.PoiDynamicMapOverlay;
import com.baidu.platform.comapi.map.PoiOverlay;
import com.baidu.platform.comapi.util.BMEventBus;

import java.util.List;

public class TravelExplorerPage extends BasePage implements View.OnClickListener, TravelExplorerCtrlLayout.OnSearchListener,
        TravelExplorerCtrlManager.CtrlLayoutListener, BMEventBus.OnEvent {

    /**
     * Package-visible; created from a ViewStub in initMapViews and also registered with
     * TravelExplorerCtrlManager.
     */
    TravelExplorerCtrlLayout ctrlLayout;

    private View rootView;
    private DefaultMapLayout mapLayout;
    private ImageView backButton;
    private ImageView voiceButton;
    private ImageView clearButton;
    private TextView searchBox;
    private RelativeLayout clearContainer;
    private TextView searchInAreaButton;
    private PoiClickListener mapViewListener;
    /**
     * Set only on first entry; later used to read the default search-box text.
     */
    private Context activity;
    /**
     * Created only on first entry; a back navigation keeps the existing instance and its
     * searchParams.
     */
    private TravelSearchController model;
    private boolean isBackNavigation;

    public static final int MAX_LENGTH = 99;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.travel_explorer_page, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On a back navigation the controller and activity are reused rather than rebuilt, and the
        // views are rebound from the new root before state is restored.
        isBackNavigation = isNavigateBack();
        if (!isBackNavigation) {
            activity = getActivity();
            model = new TravelSearchController();
            model.refreshSearchParams();
            // Copies the city code loaded by the button manager; the statistics logs below read it
            // from TravelExplorerCtrlManager.
            TravelExplorerCtrlManager.loadedCityCode = TravelExplorerButtonManager.loadedCityCode;
            initViews();
        } else {
            initViews();
            restoreSearchState();
        }
    }

    /**
     * Restores what the user last saw. The text comes back only when it is non-empty and the area
     * button only when it was showing. The selected item and its overlay come back only when both
     * the flag and the item are set.
     */
    private void restoreSearchState() {
        if (model.searchParams.searchText != null && !model.searchParams.searchText.equals("")) {
            searchBox.setText(model.searchParams.searchText);
        }

        if (model.searchParams.searchInAreaVisible) {
            searchInAreaButton.setVisibility(View.VISIBLE);
        }

        if (model.searchParams.hasSearchItem && model.searchParams.currentItem != null) {
            ctrlLayout.selectSearchItem(model.searchParams.currentItem);
            // Redraws the stored last result instead of searching again.
            model.showPoiOverlay(model.lastResult);
            clearContainer.setVisibility(View.VISIBLE);
        }

        ctrlLayout.setTopMenuExpandState(model.searchParams.topMenuExpanded);
    }

    private void initViews() {
        bindViews();
        initMapViews();
    }

    private void bindViews() {
        backButton = (ImageView) rootView.findViewById(R.id.poi_title_back);
        searchBox = (TextView) rootView.findViewById(R.id.poi_title_searchbox);
        voiceButton = (ImageView) rootView.findViewById(R.id.poi_searchbox_voice);
        clearButton = (ImageView) rootView.findViewById(R.id.btn_clear_page);
        clearContainer = (RelativeLayout) rootView.findViewById(R.id.te_clear_page_container);
        searchInAreaButton = (TextView) rootView.findViewById(R.id.btn_search_in_current_area);

        backButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        searchBox.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchInAreaButton.setOnClickListener(this);
    }

    /**
     * The stub is inflated inside the map layout; a ViewStub can inflate only once, which holds
     * here because onCreateView inflates a new root each time.
     */
    private void initMapViews() {
        mapLayout =
                (DefaultMapLayout) rootView.findViewById(R.id.travel_explorer_maplayout);
        // Centers the zoom controls when that flag is set.
        if (SimpleMapLayout.zoomRightFlag) {
            LinearLayout zoomControllers = (LinearLayout) mapLayout.findViewById(R.id.ll_zoom);
            zoomControllers.setGravity(Gravity.CENTER);
        }
        mapLayout.setLayerButtonVisible(true);
        mapViewListener = new PoiClickListener();
        mapLayout.setMapViewListener(mapViewListener);

        ViewStub stub = (ViewStub) mapLayout
                .findViewById(R.id.map_travel_chose_btn_container);
        ctrlLayout = (TravelExplorerCtrlLayout) stub.inflate();
        // Starts hidden; the layout and this page as its listener are registered with the manager
        // before loadLayerConfig is called.
        ctrlLayout.setVisibility(View.GONE);
        ctrlLayout.setSearchListener(this);
        TravelExplorerCtrlManager.getInstance().setCtrlLayout(ctrlLayout);
        TravelExplorerCtrlManager.getInstance().setCtrlLayoutListener(this);
        TravelExplorerCtrlManager.getInstance().loadLayerConfig();
    }

    @Override
    public boolean onBackPressed() {
        // Closes any open sub menu before the normal back handling.
        ctrlLayout.dismissSubMenu();
        return super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // These bus registrations are paired with onPause, like the manager's events.
        BMEventBus.getInstance().regist(this,
                BMBarShowEvent.class,
                TravelLayerButtonEvent.class,
                MapAnimationFinishEvent.class,
                LayerButtonOpenEvent.class);
        TravelExplorerCtrlManager.getInstance().registerEvents();
    }

    @Override
    public void onPause() {
        super.onPause();
        BMEventBus.getInstance().unregist(this);
        TravelExplorerCtrlManager.getInstance().unregisterEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ctrlLayout.dismissSubMenu();
        clearOverlays();
        // Detaches this page from the singleton manager, which outlives the page, after the
        // markers have been removed from the shared map view.
        TravelExplorerCtrlManager.getInstance().clearCtrlLayoutListener();
        BMEventBus.getInstance().unregist(this);
    }

    @Override
    public void onClick(View v) {
        // Every click first closes an open sub menu, whichever button was hit.
        ctrlLayout.dismissSubMenu();

        switch (v.getId()) {
            case R.id.poi_title_back:
                onBackClicked();
                break;
            case R.id.poi_title_searchbox:
                onSearchBoxClicked();
                break;
            case R.id.poi_searchbox_voice:
                onVoiceClicked();
                break;
            case R.id.btn_clear_page:
                onClearClicked();
                break;
            case R.id.btn_search_in_current_area:
                searchInCurrentArea();
                break;
            default:
                break;
        }
    }

    /**
     * Repeats the current item's search with the area flag set. The button is hidden and the
     * overlays are cleared even when no item is set, and then nothing is searched.
     * MapAnimationFinishEvent shows the button again after the map next moves during an active
     * search.
     */
    private void searchInCurrentArea() {
        searchInAreaButton.setVisibility(View.INVISIBLE);
        model.searchParams.searchInArea = true;
        clearOverlays();
        model.searchParams.searchInAreaVisible = false;
        TravelExplorerCtrlLayout.SearchItem currentSearchItem = model.searchParams.currentItem;
        if (currentSearchItem != null) {
            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", model.cancelListener);
            // Hotel items use the hotel search and all others the POI search; the second argument
            // is true here and false in onStartSearch.
            if (currentSearchItem.isHotelQuery()) {
                model.searchHotel(currentSearchItem.getKeyword(), true);
            } else {
                model.searchPoi(currentSearchItem.getKeyword(), true);
            }
            ControlLogStatistics.getInstance().addArg("name", currentSearchItem.travelItem.title);
            ControlLogStatistics.getInstance().addArg("c", TravelExplorerCtrlManager.loadedCityCode);
            ControlLogStatistics.getInstance()
                .addLog("BaseMapPG.travelSearchInArea");
        }
    }

    private void onBackClicked() {
        goBack();
    }

    private void onSearchBoxClicked() {
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                PoiSearchPage.class.getName());
    }

    /**
     * On Android 6.0 and later the microphone permission is asked for at run time, and request
     * code 2 is matched in onRequestPermissionsResult. Older versions grant it at install, so the
     * report runs directly.
     */
    private void onVoiceClicked() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                getActivity().requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 2);
            } else {
                reportVoiceSearch("from_main_poilist");
            }
        } else {
            reportVoiceSearch("from_main_poilist");
        }

    }

    private void onClearClicked() {
        goBack();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code used in onVoiceClicked is handled; a denied or cancelled request,
        // which can give empty results, shows a toast.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                reportVoiceSearch("from_main_poilist");
            } else {
                MToast.show(BaiduMapApplication.getInstance(), "没有语音权限，请打开后重试");
            }
        }
    }

    private void reportVoiceSearch(String from) {
        StatisticsHelper.report("voice_main", from);
    }

    @Override
    public void onTopMenuExpandStateChanged(boolean state) {
        model.searchParams.topMenuExpanded = state;
    }

    /**
     * A selected item starts a new search and is stored in searchParams. An unselected item means
     * the selection was cleared, so all search state, the clear button, the area button and the
     * overlays are reset and the box shows its default text.
     */
    @Override
    public void onStartSearch(TravelExplorerCtrlLayout.SearchItem item) {
        if (item.selected) {
            model.searchParams.searchInArea = false;
            model.searchParams.hasSearchItem = true;
            model.searchParams.keyword = item.getKeyword();
            model.searchParams.searchText = item.getName();
            model.searchParams.currentItem = item;
            clearContainer.setVisibility(View.VISIBLE);
            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", model.cancelListener);
            // Old markers are cleared before the new search so the results of two items never show
            // together.
            clearOverlays();
            if (item.isHotelQuery()) {
                model.searchHotel(item.getKeyword(), false);
                searchBox.setText(item.getName());
            } else {
                model.searchPoi(item.getKeyword(), false);
                searchBox.setText(item.getName());
            }
            // Hidden as INVISIBLE, not GONE, because MapAnimationFinishEvent only shows the button
            // from the INVISIBLE state.
            if (searchInAreaButton.getVisibility() == View.VISIBLE) {
                searchInAreaButton.setVisibility(View.INVISIBLE);
            }
        } else {
            model.searchParams.hasSearchItem = false;
            model.searchParams.keyword = "";
            model.searchParams.searchText = "";
            model.searchParams.currentItem = null;
            clearContainer.setVisibility(View.GONE);
            if (searchInAreaButton.getVisibility() == View.VISIBLE) {
                searchInAreaButton.setVisibility(View.INVISIBLE);
            }
            clearOverlays();
            searchBox.setText(activity.getText(
                    R.string.common_searchbox_home_text));
        }
    }

    /**
     * Both POI overlay types on the shared map view are emptied, hidden and redrawn; either may be
     * absent, hence the null checks.
     */
    private void clearOverlays() {
        PoiDynamicMapOverlay poiDynamicMapOverlay =
                MapViewFactory.getInstance().getMapView()
                .getOverlay(PoiDynamicMapOverlay.class);
        if (poiDynamicMapOverlay != null) {
            poiDynamicMapOverlay.clear();
            poiDynamicMapOverlay.SetOverlayShow(false);
            poiDynamicMapOverlay.UpdateOverlay();
        }

        PoiOverlay poiOverlay =
                MapViewFactory.getInstance().getMapView()
                .getOverlay(PoiOverlay.class);
        if (poiOverlay != null) {
            poiOverlay.clear();
            poiOverlay.SetOverlayShow(false);
            poiOverlay.UpdateOverlay();
        }
    }

    @Override
    public void onEvent(Object o) {
        if (o instanceof BMBarShowEvent) {
            onEventMainThread((BMBarShowEvent) o);
        } else if (o instanceof TravelLayerButtonEvent) {
            onEventMainThread((TravelLayerButtonEvent) o);
        } else if (o instanceof MapAnimationFinishEvent) {
            onEventMainThread((MapAnimationFinishEvent) o);
        } else if (o instanceof LayerButtonOpenEvent) {
            onEventMainThread((LayerButtonOpenEvent) o);
        }
    }

    private void onEventMainThread(BMBarShowEvent event) {
        // Only shows the layer button again when the bar is showing; it never hides it.
        if (BMBarManager.getInstance().isBarShow()) {
            mapLayout.setLayerButtonVisible(true);
        }
    }

    private void onEventMainThread(TravelLayerButtonEvent event) {
        // Unchecking the travel layer leaves the page unless the control layout reported
        // international support in ctrlLayoutShow.
        if (!event.isChecked() && !model.searchParams.supportInternational) {
            goBack();
        }
    }

    private void onEventMainThread(LayerButtonOpenEvent event) {
        if (ctrlLayout != null) {
            ctrlLayout.dismissSubMenu();
        }
    }

    private void onEventMainThread(MapAnimationFinishEvent obj) {
        // After the map stops moving, the area button is offered only while a search is active and
        // the button is INVISIBLE. It is therefore shown and logged once after each hide.
        if (model.searchParams.hasSearchItem &&
                searchInAreaButton.getVisibility() == View.INVISIBLE) {
            searchInAreaButton.setVisibility(View.VISIBLE);
            model.searchParams.searchInAreaVisible = true;
            ControlLogStatistics.getInstance().addArg("name", model.searchParams.currentItem.travelItem.title);
            ControlLogStatistics.getInstance().addArg("c", TravelExplorerCtrlManager.loadedCityCode);
            ControlLogStatistics.getInstance().addLog("BaseMapPG.travelSearchInAreaShow");
        }
    }

    @Override
    public void ctrlLayoutDismiss() {
        // Resets the same state as deselecting an item in onStartSearch. It also clears the record
        // that the area button was showing, so a back navigation does not restore it.
        model.searchParams.hasSearchItem = false;
        model.searchParams.keyword = "";
        model.searchParams.searchText = "";
        model.searchParams.currentItem = null;
        model.searchParams.searchInAreaVisible = false;
        clearContainer.setVisibility(View.GONE);
        searchInAreaButton.setVisibility(View.INVISIBLE);
        clearOverlays();
        searchBox.setText(activity.getText(
                R.string.common_searchbox_home_text));
    }

    @Override
    public void ctrlLayoutShow(boolean isSupportInternational) {
        // Read by the TravelLayerButtonEvent handler.
        model.searchParams.supportInternational = isSupportInternational;
    }

    /**
     * Opens the detail page for a tapped POI, using the controller to build its arguments.
     */
    public class PoiClickListener extends StreetRoadClickListener {

        @Override
        public void onClickedPoiObj(List<MapObj> poiObjs) {

            // Empty taps and taps before the controller exists are ignored, and a null bundle from
            // the controller means no navigation.
            if ((poiObjs == null) || (poiObjs.isEmpty())) return;
            if (model != null) {
                Bundle b = model.buildPoiBundle(poiObjs);
                if (b != null) {
                    b.putBoolean("accClickMoreShow", false);
                    // The current time serves as a distinct tag for each navigation.
                    TaskManagerFactory.getTaskManager().navigateTo(mContext,
                            PoiDetailMapPage.class.getName(), String.valueOf(System.currentTimeMillis()), b);
                }
            }
        }
    }
}
