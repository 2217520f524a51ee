/*
 * Shows one real-time bus line on the map, with a scrollable detail panel (BusLineMapView) laid
 * over it. onCreate creates or keeps a BusDetailPresenter, sets route type 3, registers on both
 * event buses and reads the "from" argument. onCreateView builds the panel only when the
 * presenter's forward result has details; otherwise onViewCreated goes back. Tapping the
 * update-time area posts a LoginEvent carrying the current direction's uid. This page handles that
 * event by spinning the icon and asking the presenter to search. searchResponse then stores the
 * result for that direction, redraws the line and updates the panel. onDestroy undoes the
 * registrations, clears the overlays and stops auto refresh.
 */
package com.baidu.baidumaps.route.rtbus.page;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.event.LoginEvent;
import com.baidu.baidumaps.common.event.Placeholder;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.rtbus.core.BusDetailPresenter;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.mapframework.widget.RouteCustomScrollView;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.BusDetailResult;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RealtimeBusMapPage extends BasePage implements BMEventBus.OnEvent {

    /**
     * The application context, not an activity, is used to build the panel and to measure the
     * usable height.
     */
    private Context context = AppContextHolder.getContext();

    private TextView titleText;
    private View updateTimeLayout;
    private View updateTimeIcon;
    private TextView updateTimeText;
    private RouteCustomScrollView scrollView;

    private RelativeLayout contentLayout;
    private RelativeLayout rootView;
    private DefaultMapLayout mapLayout;
    /**
     * Stays null when onCreateView returns early, because the forward result had no details. The
     * callbacks that use it assume the full view was built.
     */
    private BusLineMapView detailView;

    /**
     * Kept when the user navigates back to this page (see onCreate), so the cached results and
     * state survive the return.
     */
    private BusDetailPresenter busController;

    /**
     * Plays on updateTimeIcon while a search runs. Both search callbacks clear it.
     */
    private Animation rotateAnimation;

    /**
     * Reset to false in onCreate. While it is false, onDestroy sets the route type back to 0.
     */
    private boolean skipRouteReset = false;
    /**
     * Built once and reused, so onDestroyView removes the same instance that onCreateView posted.
     */
    private Runnable refreshRunnable;

    /**
     * Receives the line search started in onEventMainThread(LoginEvent). Only a result that has
     * draw JSON updates the page; otherwise it returns after dismissing the dialog and stopping
     * the icon.
     */
    private SearchResponse searchResponse = new SearchResponse() {
        @Override
        public void onSearchComplete(SearchResponseResult searchResponseResult) {
            // The callback argument is not read. The bus detail result is fetched from the
            // resolver's cache with the fixed arguments 12 and 1.
            BusDetailResult resultObj = (BusDetailResult) SearchResolver.getInstance()
                    .querySearchResult(12, 1);
            // The dialog and spinner are stopped before the null check, so they end even when the
            // result is unusable.
            MProgressDialog.dismiss();
            updateTimeIcon.clearAnimation();

            if (resultObj == null || resultObj.drawJsonStr == null) {
                return;
            }

            // The time label changes only for a usable result, so an empty result keeps the
            // previous update time.
            refreshUpdateTime();

            // The result and its draw JSON are stored under the direction currently shown, so each
            // direction keeps its own latest result in the shared state.
            if (busController.isForward()) {
                busController.getState().forwardResult = resultObj;
                busController.getState().forwardDrawJson =resultObj.drawJsonStr;
            } else {
                busController.getState().backwardResult = resultObj;
                busController.getState().backwardDrawJson = resultObj.drawJsonStr;
            }
            // Draws the result's first line detail with the new draw JSON on the map.
            busController.drawLine(resultObj.getDetails(0), resultObj.drawJsonStr);

            // Updates the panel around the focused station, then turns auto refresh back on, since
            // a manual tap switched it off.
            detailView.updateResult(resultObj, busController.getFocusStation());
            busController.setAutoRefreshEnabled(true);

            detailView.updateResult(resultObj, busController.getFocusStation());
            busController.setAutoRefreshEnabled(true);

            // Only a manual refresh shows the success toast. The flag is then cleared so later
            // automatic results stay silent.
            if (busController.isManualRefresh()) {
                MToast.show(AppContextHolder.getContext(), "刷新成功");
                busController.setManualRefresh(false);
            }
        }

        @Override
        public void onSearchError(SearchError searchError) {
            MProgressDialog.dismiss();
            updateTimeIcon.clearAnimation();
            detailView.onRefreshFailed();
            MToast.show(AppContextHolder.getContext(), SearchResolver.getInstance().getSearchErrorInfo(
                    searchError.getErrorCode()));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The first entry creates a new presenter. Returning to the page keeps the existing one
        // along with its cached results.
        if (!isNavigateBack() || busController == null) {
            busController = new BusDetailPresenter();
        }
        skipRouteReset = false;

        // Route type 3 stays set while this page lives. onDestroy resets it to 0 unless
        // skipRouteReset is true.
        RouteSearchUtils2.setRouteType(3);

        // The greenrobot EventBus delivers LoginEvent and Placeholder to the onEventMainThread
        // methods. BMEventBus delivers Placeholder through onEvent.
        EventBus.getDefault().register(this);
        BMEventBus.getInstance().regist(this, Placeholder.class);

        // Must run after busController is set, because it writes pendingUid and calls initData on
        // the presenter.
        readArguments();

        initAnimation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        //手动写的地图展现log
        StatisticsManager.getInstance().addLog(this.getPageLogTag()+".mapShow");
        rootView = (RelativeLayout) inflater.inflate(R.layout.realtime_bus_map_page,
                container, false);
        // Without a forward result that has details, the bare layout is returned and none of the
        // fields below are set. onViewCreated makes the same check and goes back.
        if (busController.getState().forwardResult == null || !busController.getState().forwardResult.hasDetails()) {
            return rootView;
        }
        setupMapLayout();
        setupMapController();

        titleText = (TextView) rootView.findViewById(R.id.tv_topbar_middle_detail);

        scrollView = (RouteCustomScrollView) rootView.findViewById(R.id.vw_scroll);

        updateTimeLayout = rootView.findViewById(R.id.realtime_bus_map_updatetime_relativelayout);
        updateTimeIcon = rootView.findViewById(R.id.realtime_bus_map_updatetime_icon);
        updateTimeText = (TextView) rootView.findViewById(R.id.realtime_bus_map_updatetime_textview);

        // The content holder is sized to the usable screen height before being placed in the
        // scroll view.
        contentLayout = (RelativeLayout) inflater.inflate(R.layout.common_relative_layout, null);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getUsableHeight(context)));

        scrollView.addContentView(contentLayout);

        // Created before initRefreshButton, which hides the panel's update time when the line has
        // no real-time buses.
        detailView = new BusLineMapView(context, busController);

        initRefreshButton();

        contentLayout.addView(detailView);

        updateBackArea();

        // Needs scrollView, which is assigned above. Without it the method skips the blank-height
        // setup.
        updateBlankHeight();

        scrollView.setScrollChangeListener(new RouteCustomScrollView.ScrollChangeListener() {
            @Override
            public void onScrolled(int dy) {

            }

            @Override
            public void onStatusChanged(PageScrollStatus st1,
                                        PageScrollStatus newSt) {
                // pendingUid holds the "from" argument read in readArguments. The three list and
                // station sources are logged as "boxSearch", and any other value is logged as it
                // is.
                String from = busController.pendingUid;
                if ("poi_list_page".equals(from) || "bus_line_list".equals(from) || "bus_station".equals(from)) {
                    from = "boxSearch";
                }
                // At TOP the panel's arrow and yellow tip are shown, plus the update-time area for
                // lines with real-time buses, and a detail-show log is written. Any other status
                // hides all of these and logs a map show.
                if (PageScrollStatus.TOP.equals(newSt)) {
                    detailView.setArrorUpDown(false);
                    detailView.showYellowTip();
                    if (busController.getState().forwardResult.hasRtBus) {
                        updateTimeLayout.setVisibility(View.VISIBLE);
                        detailView.setUpdateTimeVisible(true);
                    }
                    //内日志
                    ControlLogStatistics.getInstance().addArg("cityId", busController.getState().cityId);
                    ControlLogStatistics.getInstance().addArg("from", from);
                    ControlLogStatistics.getInstance().addLog("BusLineMapPG.detailShow");
                } else {
                    detailView.setArrorUpDown(true);
                    detailView.hideYellowTip();
                    updateTimeLayout.setVisibility(View.GONE);
                    detailView.setUpdateTimeVisible(false);
                    //内日志
                    ControlLogStatistics.getInstance().addArg("cityId", busController.getState().cityId);
                    ControlLogStatistics.getInstance().addArg("from", from);
                    ControlLogStatistics.getInstance().addLog("BusLineMapPG.mapShow");
                }
            }
        });

        // Redraws the current line with its stored draw JSON 200 ms after the view is built.
        // onDestroyView removes the same runnable, so it cannot run after the view is gone.
        if (refreshRunnable == null) {
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    busController.drawLine(busController.getCurrentLine(), busController.getDrawJson());
                }
            };
        }
        rootView.postDelayed(refreshRunnable, 200);

        return rootView;
    }

    /**
     * Shows the back hint only once: the first-subscribe flags are cleared before the hint is
     * shown, so later openings skip it.
     */
    private void updateBackArea() {
        if (RouteSettings.getInstance().isFirstSubscribeSuccess()) {
            RouteSettings.getInstance().clearFirstSubscribe();
            RouteSettings.getInstance().setFirstSubscribeSuccess(false);
            rootView.findViewById(R.id.realtime_bus_back_area).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.realtime_bus_back_area_arrow).setVisibility(View.VISIBLE);
        }
    }

    private void initRefreshButton() {
        // Refresh exists only for lines with real-time buses. Otherwise the time area is hidden
        // both on the page and in the panel.
        if (busController.getState().forwardResult.hasRtBus) {
            updateTimeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ControlLogStatistics.getInstance().addArg("cityId", busController.getState().cityId);
                    ControlLogStatistics.getInstance().addLog("BusLineMapPG.refleshBtnClick");
                    // Pausing auto refresh and marking the refresh as manual makes searchResponse
                    // show the success toast and turn auto refresh back on.
                    busController.setAutoRefreshEnabled(false);
                    busController.setManualRefresh(true);
                    String uid = busController.isForward() ? busController
                            .getState().forwardUid : busController.getState().backwardUid;
                    // The search goes through the event bus instead of being called directly. This
                    // page handles it in onEventMainThread(LoginEvent) with isAuto set to false.
                    EventBus.getDefault().post(new LoginEvent(uid, false));
                }
            });
            refreshUpdateTime();
        } else {
            updateTimeLayout.setVisibility(View.GONE);
            detailView.setUpdateTimeVisible(false);
        }
    }

    public void initAnimation() {
        // The linear interpolator keeps the refresh icon spinning at a constant speed.
        rotateAnimation = AnimationUtils.loadAnimation(AppContextHolder.getContext(),
                R.anim.rotate_realtimebus_refresh_icon);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (busController.getState().forwardResult == null || !busController.getState().forwardResult.hasDetails()) {
            goBack();
            return;
        }
        initTopBar();

        // On first entry the panel opens fully (TOP) without animation, once layout has run. When
        // returning, the time area and yellow tip are hidden instead.
        if (!isNavigateBack()) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollToStatus(PageScrollStatus.TOP, false);
                }
            });
        } else {
            updateTimeLayout.setVisibility(View.GONE);
            detailView.hideYellowTip();
        }
    }

    public void initTopBar() {
        String name = busController.getState().forwardResult.getDetails(0).name;
        try {
            name = name.split("-")[0];
            name = name.substring(0, name.indexOf("("));
        } catch (Exception e) {
            LogUtil2.e("zhangsan", "服务端标题字段异常");
        }
        titleText.setText(name);

        rootView.findViewById(R.id.iv_topbar_left_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        detailView.setUpDownOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the panel: from BOTTOM it scrolls to TOP, and from any other status it
                // scrolls to BOTTOM, with animation.
                PageScrollStatus targetStatus = scrollView.getStatus() == PageScrollStatus.BOTTOM
                        ? PageScrollStatus.TOP : PageScrollStatus.BOTTOM;
                scrollView.scrollToStatus(targetStatus, true);
            }
        });

    }

    @Override
    public void onDestroyView() {
        // Removes the pending redraw before the view is torn down.
        rootView.removeCallbacks(refreshRunnable);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!skipRouteReset) {
            RouteSearchUtils2.setRouteType(0);
        }
        EventBus.getDefault().unregister(this);
        BMEventBus.getInstance().unregist(this);
        // The overlays and auto refresh end with the page, even though the presenter may be reused
        // when navigating back.
        busController.clearOverlays();
        busController.stopAutoRefresh();
    }

    private void setupMapController() {
        final MapController mMapController = MapViewFactory.getInstance().getMapView()
                .getController();
        // Taps on the map are turned off while double-tap zoom stays available.
        mMapController.setMapClickEnable(false);
        mMapController.setDoubleClickZoom(true);
    }

    private void setupMapLayout() {
        mapLayout = (DefaultMapLayout) rootView.findViewById(R.id.map_layout);
        mapLayout.setPageTag(getPageLogTag());
        mapLayout.initLayout();
        mapLayout.setClearButtonVisible(false);
        mapLayout.setLayerButtonVisible(false);
        mapLayout.setFloorNotshow();
    }

    private void readArguments() {
        // The arguments are read without a null check, so the page must be opened with a Bundle. A
        // missing "from" becomes an empty string.
        Bundle bundle = getArguments();
        busController.pendingUid = bundle.getString("from", "");
        busController.initData();
    }

    @Override
    public boolean onBackPressed() {
        // With no "from" source the page does a plain goBack. Otherwise the source is handed back
        // under "back_state".
        if (busController == null) {
            return super.onBackPressed();
        } else if (TextUtils.isEmpty(busController.pendingUid)) {
            getTask().goBack();
            return true;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("back_state", busController.pendingUid);
            getTask().goBack(bundle);
            return true;
        }
    }

    /**
     * The blank area is the usable height minus 80dp for the bottom buttons and 44dp for the top
     * bar. If those come to 240px and 132px, a 1920px usable height leaves 1548px, which is used
     * as the blank height and as the first scroll offset.
     */
    private void updateBlankHeight() {
        if (context != null) {
            int topHeight = DisplayUtil.dipToPx(44, context);
            int bottombuttonHeight = DisplayUtil.dipToPx(80, context);
            int blank = DisplayUtil.getUsableHeight(context) - bottombuttonHeight - topHeight;
            if (scrollView != null) {
                scrollView.setBlankHeight(blank);
                scrollView.setScrollOffsets(blank, 0);
            }
        }
    }

    private void refreshUpdateTime() {
        // HH:mm uses the 24-hour clock, so 2:05 pm shows as "更新于14:05".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        updateTimeText.setText(Html.fromHtml(
                "更新于" + sdf.format(new Date())));
    }

    public void onEventMainThread(LoginEvent event) {
        // Handles both manual and automatic refreshes. event.isAuto tells the presenter which kind
        // it is.
        updateTimeIcon.startAnimation(rotateAnimation);
        busController.searchBusLine(event.uid, event.isAuto, searchResponse);
    }

    /**
     * Recomputes the blank height whenever a Placeholder event arrives.
     */
    public void onEventMainThread(Placeholder event) {
        if (context != null) {
            updateBlankHeight();
        }
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof Placeholder) {
            onEventMainThread((Placeholder) event);
        }
    }
}
