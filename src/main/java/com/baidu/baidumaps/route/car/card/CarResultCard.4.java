package com.baidu.baidumaps.route.car.card;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.mapview.RouteDefaultMapLayout;
import com.baidu.baidumaps.common.mapview.RouteDefaultMapLayout.ActionType;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.car.config.CarRouteBannerHelper;
import com.baidu.baidumaps.route.car.config.CarRouteController;
import com.baidu.baidumaps.route.car.state.CarRouteState;
import com.baidu.baidumaps.route.result.RouteDataManager;
import com.baidu.baidumaps.route.detail.RouteNotifyManager;
import com.baidu.baidumaps.route.search.RouteResponseParser;
import com.baidu.baidumaps.route.search.RouteSearchResponse;
import com.baidu.baidumaps.route.util.CarRouteUtil;
import com.baidu.baidumaps.route.util.RouteMapController;
import com.baidu.baidumaps.route.widget.MapLayerFragment;
import com.baidu.baidunavis.control.NavLogUtils;
import com.baidu.baidunavis.ui.BNRouteReportMapPage;
import com.baidu.baidunavis.ui.NavFragmentManager;
import com.baidu.mapframework.common.card.RouteBottomBaseCard;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.action.v2.RouteLocationMapAction;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.module.longdistance.LongDistanceController;
import com.baidu.navisdk.util.statistic.RoutePlanStatItem;
import com.baidu.navisdk.util.statistic.userop.UserOPController;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.util.BMEventBus;
import java.util.HashMap;
import java.util.Observer;

public class CarResultCard extends RouteBottomBaseCard
        implements BMEventBus.OnEvent, Observer {

    private SearchCallback mSearchCallback;

    public static final String TAG = "CarResultCard";

    /**
     * Static, so this value is shared by every card instance.
     */
    public static boolean isCarRouteActive = false;

    public static boolean canShowFragment = false;

    private BaseMapViewListener mapViewListener;
    private MapClickListener cardMapViewListener;

    private View footerView;
    private View contentView;
    private View headerView;
    private View headerView2;

    private VisibilityCallback visibilityListener = null;

    private RelativeLayout mOverlayLayout = null;

    private long lastRequestTime = -1L;

    private RoutePlanStatItem routePlanStat;

    private LinearLayout cardLayout;

    private Context context = null;
    private CarRouteController routeController = null;
    private View mMapPanel = null;
    private LinearLayout backgroundLayout = null;
    private View closeButtonView = null;
    private RouteDefaultMapLayout mapLayout = null;
    private RouteLocationMapAction locationMapAction = null;
    private MapLayerFragment routeWidget = null;
    private FragmentActivity activity = null;

    /**
     * Starts at INVALID, so the first highlight call always takes the switching branch.
     */
    private RouteDefaultMapLayout.ActionType currentAction = RouteDefaultMapLayout.ActionType.INVALID;
    private View overlayView = null;
    private boolean isInteractionLocked = false;
    private boolean cardHidden = false;

    public interface PageScrollCallback {
        void expand();

        void collapse();

        void scrollTo(PageScrollStatus status, boolean smooth);

        PageScrollStatus getScrollStatus();

        void onVisibilityChanged(boolean visible);
    }

    /**
     * Visibility listener interface.
     */
    public interface VisibilityCallback {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Receives the route search result and dispatches success or failure.
     */
    class SearchCallback implements SearchResponse {
        @Override
        public void onSearchComplete(SearchResponseResult result) {
            // The progress dialog is dismissed first on both success and error, so it never stays
            // over a result or error.
            MProgressDialog.dismiss();
            // The raw result type is mapped to a result key before parsing. The parser selects its
            // data by that key.
            int resultType = SearchControl.typeToResultKey(result.getResultType());
            RouteSearchResponse resultResponse = RouteResponseParser.getInstance().parse(resultType);
            if (resultResponse.isSuccess) {
                CarResultCard.this.onSearchSuccess(resultResponse);
            } else {
                CarResultCard.this.onSearchFailed(resultResponse);
            }
        }

        @Override
        public void onSearchError(SearchError error) {
            MProgressDialog.dismiss();
            RouteSearchResponse response = RouteResponseParser.getInstance().parseError(error);
            CarResultCard.this.onSearchFailed(response);
        }
    }

    /**
     * Toggles the card between bottom and top scroll status.
     */
    public class ScrollToggleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // With no bottomCardLayout, a click does nothing. Only BOTTOM moves to TOP and is
            // logged; any other status goes back to BOTTOM.
            if (CarResultCard.this.bottomCardLayout != null && CarResultCard.this.getStatus() == PageScrollStatus.BOTTOM) {
                CarResultCard.this.setScrollStatus(PageScrollStatus.TOP, true);
                UserOPController.getInstance().add("2.3");
            } else if (CarResultCard.this.bottomCardLayout != null) {
                CarResultCard.this.setScrollStatus(PageScrollStatus.BOTTOM, true);
            }
        }
    }

    public void initMapLayout() {
        // Does nothing until fragments may be shown and a map layout is attached.
        if (!canShowFragment || mapLayout == null) {
            return;
        }
        mapLayout.setPageTag(getPageLogTag());
        mapLayout.prepare();
        mapLayout.setClearButtonVisible(false);
        // 底部图标按钮区域 alpha
        mapLayout.findViewById(R.id.ll_map_buttons).setAlpha(1.0F);
        mapLayout.findViewById(R.id.ll_map_buttons).setVisibility(View.VISIBLE);

        // 保存 地图View 原来的监听
        mapViewListener = mapLayout.getMapViewListener();
        if (cardMapViewListener == null) {
            cardMapViewListener = new MapClickListener();
        }
        mapLayout.setMapViewListener(cardMapViewListener);

        // When entering with route cars, neither the map observer nor the location-button handler
        // is installed.
        if (!CarRouteState.getInstance().isComeinWithRouteCars()) {
            registerMapObserver();
        }

        locationMapAction = mapLayout.getRouteLocationMapAction();

        if (!CarRouteState.getInstance().isComeinWithRouteCars()) {
            mapLayout.findViewById(R.id.vs_location).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserOPController.getInstance().add("2.j.2");
                    handleRouteResult(
                            CarRouteState.getInstance().isCarResultFullviewInYellowBar(),
                            CarRouteBannerHelper.FROM_LOCATION);
                }
            });
        }

        // locationMapAction is used without a null check, so the layout must supply one.
        locationMapAction.changeCarIcon();

        mapLayout.setLayerButtonVisible(false);

        mapLayout.setFloorNotshow();
        mapLayout.findViewById(R.id.map_street).setVisibility(View.GONE);

        // Update long-distance action buttons.
        updateLongDisActions();

        // 放大缩小按钮出现的层次往下移动
        LinearLayout location = (LinearLayout) mapLayout.findViewById(R.id.location);
        // The casts follow the parent type: location sits in a LinearLayout and ll_zoom in a
        // RelativeLayout. A mismatched cast throws ClassCastException. Both get a 7 dp bottom
        // margin, converted to pixels.
        LinearLayout.LayoutParams locationLayoutParams = (LinearLayout.LayoutParams) location.getLayoutParams();
        locationLayoutParams.bottomMargin = DisplayUtil.dipToPxDefault(7);
        location.setLayoutParams(locationLayoutParams);
        LinearLayout zoom = (LinearLayout) mapLayout.findViewById(R.id.ll_zoom);
        RelativeLayout.LayoutParams zoomLayoutParams = (RelativeLayout.LayoutParams) zoom.getLayoutParams();
        zoomLayoutParams.bottomMargin = DisplayUtil.dipToPxDefault(7);
        zoom.setLayoutParams(zoomLayoutParams);
    }

    /**
     * Puts the yellow tips banner into the map layout.
     */
    private void updateYellowBanner() {
        ViewGroup yellowBannerVg = (ViewGroup) mapLayout.findViewById(R.id.route_banner_yellow_tips_layout);
        if (yellowBannerVg != null) {
            View mChildView = CarRouteBannerHelper.getInstance().getBannerView(getActivity(), 0);
            // Android throws if a child already has a parent, so the banner is detached first.
            // Note that this clears every view in the old parent, not just the banner.
            if (mChildView != null && mChildView.getParent() != null) {
                ((ViewGroup) mChildView.getParent()).removeAllViews();
            }
            if (mChildView != null) {
                yellowBannerVg.removeAllViews();
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitted to the
                // banner.
                yellowBannerVg.addView(mChildView, new ViewGroup.LayoutParams(-1, -2));
            }
        }
    }

    public void refreshIfLoaded() {
        if(canShowFragment){
            searchAgain();
        }
    }

    private TextView favoriteLabel = null;

    private static final String LONG_DIS_GUIDE_KEY = "key_pref_has_long_dis_guide_shown";

    public void cancelLoadingTimeout() {
        // Marks the data manager suspended and removes every pending message and callback on
        // mErrorHandler, including the 10 s loading timeout.
        RouteDataManager.getInstance().suspended = true;
        mErrorHandler.removeCallbacksAndMessages(null);
    }

    private void showNoServiceAreaTip() {
        UserOPController.getInstance().add("2.a", "2", null, null);
        MToast.show(getActivity(), "沿途没有服务区，试试其他分类");
        // Ensures routeWidget exists before its visibility is checked. Then the detail view is
        // toggled: hidden if visible, otherwise shown after a delay.
        ensureSearchTab();
        if (routeWidget != null && routeWidget.isVisible()) {
            hideDetailFragment();
        } else {
            showDetailFragmentDelayed();
        }
    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideDetailFragment();
        }
    };


    private void handleServiceAreaSelected() {
        // Tips are shown only when non-empty. Pending tips and the type-3 notification are set
        // either way.
        clearMessageBadges();
        String serviceTips = RouteDataManager.getInstance().getServiceTips();
        if (!TextUtils.isEmpty(serviceTips)) {
            showRouteTips(3, serviceTips);
            UserOPController.getInstance().add("2.f.5", "2", null, null);
        }
        RouteDataManager.getInstance().tipsPending = true;
        RouteNotifyManager.getInstance().notify(3, context);
    }

    /**
     * Shows highways along the route.
     */
    private void handleHighwaySelected() {
        clearMessageBadges();
        if (!RouteDataManager.getInstance().hasHighway()) {
            resetLongDisState();
            // Together with the caller's own updateActionHighlight(ROADS) afterwards, the same
            // action is passed twice. When another action was current, the first call highlights
            // ROADS and the second toggles it off, so the button ends up unhighlighted.
            updateActionHighlight(RouteDefaultMapLayout.ActionType.ACTION_LONG_DIS_ROADS);
            MToast.show(AppContextHolder.getContext(), "沿途没有高速");
            return;
        }

        // The numeric tip and notify types match across handlers: 1 cities, 2 highways, 3 service
        // areas.
        String routeTips = RouteDataManager.getInstance().getRouteTips();
        if (!TextUtils.isEmpty(routeTips)) {
            showRouteTips(2, routeTips);
            UserOPController.getInstance().add("2.f.5", "3", null, null);
        }

        RouteDataManager.getInstance().tipsPending = true;
        RouteNotifyManager.getInstance().notify(2, context);
    }

    /**
     * Shows cities along the route.
     */
    private void handleCitySelected() {
        // Show cities.
        clearMessageBadges();
        if (!RouteDataManager.getInstance().hasCities()) {
            resetLongDisState();
            // As with highways, the caller's second call with CITIES toggles this highlight off
            // again, so the button is left unhighlighted.
            updateActionHighlight(RouteDefaultMapLayout.ActionType.ACTION_LONG_DIS_CITIES);
            MToast.show(AppContextHolder.getContext(), "沿途没有大中型城市");
            return;
        }
        RouteDataManager.getInstance().tipsPending = true;
        RouteNotifyManager.getInstance().notify(1, context);

        // While this flag is false, the stored weather tips are shown directly. While it is true,
        // weather for the route's city is fetched first.
        if (!RouteDataManager.getInstance().weatherFetched) {
            String weatherTips = RouteDataManager.getInstance().getWeatherTips();
            if (!TextUtils.isEmpty(weatherTips)) {
                showRouteTips(1, weatherTips);
                UserOPController.getInstance().add("2.f.5", "1", null, null);
            }
        } else {
            String cityString = RouteDataManager.getInstance().getCityName();
            LongDistanceController.getInstance().fetchWeather(cityString, new LongDistanceController.FetchWeatherCallback() {
                @Override
                public void onGetData(LongDistanceController.WeatherData weatherData) {
                    // Only a reply with errno 0 is stored and shown. Any other reply, or null, is
                    // dropped with no message.
                    if (weatherData != null && weatherData.errno == 0) {
                        RouteDataManager.getInstance().setWeatherData(weatherData);
                        RouteNotifyManager.getInstance().notify(context, null);
                        String weatherTips = RouteDataManager.getInstance().getWeatherTips();
                        if (!TextUtils.isEmpty(weatherTips)) {
                            showRouteTips(1, weatherTips);
                            UserOPController.getInstance().add("2.f.5", "1", null, null);
                        }
                    }
                }
            });
            // The flag is cleared when the fetch is started, not when data arrives. A second tap
            // in the meantime takes the stored-tips branch above.
            RouteDataManager.getInstance().weatherFetched = false;
        }
    }

    /**
     * Whether the given action is highlighted.
     */
    private boolean isActionVisible(RouteDefaultMapLayout.ActionType action) {
        // With no map layout, every action reads as not highlighted, so a click takes the opening
        // branch.
        if (mapLayout == null) {
            return false;
        }

        return mapLayout.isActionHighlight(action);
    }

    /**
     * Toggle long-distance action visibility.
     */
    private void setLongDisActionsVisible(boolean isVisible) {
        // For routes that are not long-distance, nothing changes. mapLayout is not checked here,
        // so callers must have one.
        if (RouteDataManager.getInstance().isLongDistance) {
            mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_LONG_DIS_CITIES, isVisible);
            mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_LONG_DIS_ROADS, isVisible);
            mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_LONG_DIS_SERVICE_AREA, isVisible);
        }
    }

    /**
     * Update long-distance action buttons.
     */
    private void updateLongDisActions() {
        // Skipped while interaction is locked, so the action buttons keep their last visibility.
        if (mapLayout == null || isInteractionLocked) {
            return;
        }
        NavLogUtils.e(TAG, "updateLongDisActions: isLongDistance --> " + RouteDataManager.getInstance().isLongDistance);
        if (RouteDataManager.getInstance().isLongDistance) {
            mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_LONG_DIS_CITIES, true);
            mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_LONG_DIS_ROADS, true);
            mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_LONG_DIS_SERVICE_AREA, true);
            // Entering long-distance mode passes INVALID. This clears the current highlight and
            // leaves currentAction as INVALID.
            updateActionHighlight(RouteDefaultMapLayout.ActionType.INVALID);
        } else {
            mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_LONG_DIS_CITIES, false);
            mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_LONG_DIS_ROADS, false);
            mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_LONG_DIS_SERVICE_AREA, false);
        }
    }

    /**
     * Reset the long-distance selection state.
     */
    private void resetLongDisState() {
        // Clears the selection, pending tips, notifications and sort order as one step. The three
        // long-distance handlers rely on this to close any open view.
        RouteDataManager.getInstance().selectedIndex = 0;
        RouteDataManager.getInstance().tipsPending = false;
        RouteNotifyManager.getInstance().clear();
        RouteDataManager.getInstance().sortType = 0;
    }

    /**
     * Update action highlight status.
     *
     * @param newAction
     */
    private void updateActionHighlight(RouteDefaultMapLayout.ActionType newAction) {
        if (mapLayout != null) {
            NavLogUtils.e(TAG, "updateActionHighlightState: --> newAction: " + newAction + ", mCurrentAction: " + currentAction);
            // Switching actions turns the old highlight off and the new one on. Passing the
            // current action again toggles it instead.
            if (currentAction != newAction) {
                mapLayout.setActionHighlight(currentAction, getActivity(), false);
                mapLayout.setActionHighlight(newAction, getActivity(), true);
                currentAction = newAction;
            } else {
                mapLayout.toggleActionHighlight(currentAction, getActivity());
            }
        }
    }

    public void startRouteSearch(HashMap<String, Object> extParams, int entry) {
        RouteSearchController.getInstance().updateAndFixParam();
        // Created lazily and reused for every later search.
        if (mSearchCallback == null) {
            mSearchCallback = new SearchCallback();
        }
        // Null until initMapLayout has run.
        if (locationMapAction != null) {
            locationMapAction.setUseMapLocation(true);
        }
        prepareSearch();
        int ret = routeController.search(extParams, entry);
        // Reset to -1 after every search attempt, whatever the result.
        BNRoutePlaner.getInstance().mEntryCache = -1;
        // Only results of zero or below are treated as failures here. -1 gets its own toast, and
        // any other non-positive value gets the generic one. Positive results show no toast.
        if (ret <= 0) {
            if (ret == -1) {
                MToast.show(getActivity(),
                        "\u7f51\u7edc\u6682\u65f6\u65e0\u6cd5\u8fde\u63a5\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            } else {
                MToast.show(getActivity(), "\u641c\u7d22\u5931\u8d25");
            }
        }
    }

    private void ensureSearchTab() {
        // The tab is built only once. Later calls just re-attach the close listener if it has
        // gone.
        if (routeWidget == null) {
            // mOverlayLayout and activity must be set before the first call.
            backgroundLayout = (LinearLayout) mOverlayLayout.findViewById(R.id.route_search_tab);
            routeWidget = new MapLayerFragment();
            try {
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.add(R.id.route_search_tab, routeWidget);
                // The fragment is added hidden. commitAllowingStateLoss avoids the exception a
                // commit throws after the activity state is saved. Any exception from the
                // transaction is ignored and setup continues.
                ft.hide(routeWidget);
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
            }

            closeButtonView = LayoutInflater.from(activity).inflate(R.layout.maplayer_close_btn, null);
            ImageView closeBtn = (ImageView) closeButtonView.findViewById(R.id.map_layers_close);
            if (closeBtn != null) {
                closeBtn.setOnClickListener(closeClickListener);
            }

            cardLayout = new LinearLayout(activity);
            cardLayout.setTag("empty");
            cardLayout.addView(closeButtonView);
            // The close button row starts hidden inside the background container, which is cleared
            // first so only this row remains.
            cardLayout.setVisibility(View.GONE);
            backgroundLayout.removeAllViews();
            backgroundLayout.addView(cardLayout);
            backgroundLayout.setOnClickListener(closeClickListener);
            // setOnClickListener makes a view clickable, so this call must come after it; swapping
            // the two lines would leave the background catching taps.
            backgroundLayout.setClickable(false);

        } else {
            if (closeButtonView != null) {
                ImageView closeBtn = (ImageView) closeButtonView.findViewById(R.id.map_layers_close);
                // Adds the listener only when none is set, so repeated calls never replace an
                // existing one.
                if (closeBtn != null && !closeBtn.hasOnClickListeners()) {
                    closeBtn.setOnClickListener(closeClickListener);
                }
            }
        }
    }



    private static final int BOTTOM_MARGIN_DP = 5;

    private static final int MAX_ITEMS = 50;

    private static final String ROUTE_RECALC_SUCCESS_TIP = "偏航算路成功。";
    private static final int MSG_DELAY_RESET = 201;

    public static final int PASS_TYPE_ROAD = 2;

    private void bindMapActions() {
        if (mapLayout == null) {
            return;
        }

        bindToolBoxListeners();

        // Report event.
        mapLayout.setActionClickListener(ActionType.ACTION_TOOL_REPORT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blocked international case returns before the click is logged or the page
                // opens.
                if (isInternationalBlocked()) {
                    return;
                }
                onToolBoxMessageClick();

                // Add log.
                UserOPController.getInstance().add("2.e", "1", null, null);

                RouteMapController.getInstance().setDrawEnabled(true);
                Bundle bundle = new Bundle();
                bundle.putInt("intent_source",256);
                NavFragmentManager.getInstance().showNavMapMapPage(BNRouteReportMapPage.class.getName(),bundle);
            }


        });

        // Long distance search cities, roads, service areas.
        mapLayout.setActionClickListener(ActionType.ACTION_LONG_DIS_CITIES, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeToolBox();

                // Add log.
                UserOPController.getInstance().add("2.f.2");

                // A true result aborts the click before any state or highlight changes.
                if (checkStartNodeShift()) {
                    return;
                }

                if (isActionVisible(ActionType.ACTION_LONG_DIS_CITIES)) {
                    // Close city view.
                    clearMessageBadges();
                    resetLongDisState();
                    RouteDataManager.getInstance().requestType = 0;
                    NavLogUtils.e(RouteDataManager.TAG,"ACTION_CITIES close");
                } else {
                    if (RouteDataManager.getInstance().isReady()) {
                        handleCitySelected();
                        NavLogUtils.e(RouteDataManager.TAG,"ACTION_CITIES select");
                    } else {
                        // Data not ready: start loading and return before the highlight update,
                        // leaving the button state unchanged.
                        startLoadingForType(1);
                        NavLogUtils.e(RouteDataManager.TAG,"ACTION_CITIES not ready");
                        return;
                    }
                }
                updateActionHighlight(ActionType.ACTION_LONG_DIS_CITIES);
            }
        });
        mapLayout.setActionClickListener(ActionType.ACTION_LONG_DIS_ROADS, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeToolBox();

                // Add log.
                UserOPController.getInstance().add("2.f.3");

                if (checkStartNodeShift()) {
                    return;
                }

                if (isActionVisible(ActionType.ACTION_LONG_DIS_ROADS)) {
                    // Close highway detail view.
                    resetLongDisState();
                    clearMessageBadges();
                    RouteDataManager.getInstance().requestType = 0;
                    NavLogUtils.e(RouteDataManager.TAG,"ACTION_ROADS close");
                } else {
                    if (RouteDataManager.getInstance().isReady()) {
                        handleHighwaySelected();
                        NavLogUtils.e(RouteDataManager.TAG,"ACTION_ROADS select");
                    } else {
                        startLoadingForType(2);
                        NavLogUtils.e(RouteDataManager.TAG,"ACTION_ROADS notready");
                        return;
                    }
                }
                updateActionHighlight(ActionType.ACTION_LONG_DIS_ROADS);
            }
        });
        mapLayout.setActionClickListener(ActionType.ACTION_LONG_DIS_SERVICE_AREA, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeToolBox();

                // Add log.
                UserOPController.getInstance().add("2.f.4");

                if (checkStartNodeShift()) {
                    return;
                }

                if (isActionVisible(ActionType.ACTION_LONG_DIS_SERVICE_AREA)) {
                    resetLongDisState();
                    clearMessageBadges();
                    RouteDataManager.getInstance().requestType = 0;
                    NavLogUtils.e(RouteDataManager.TAG,"ACTION_SERVICE close");
                } else {
                    if (RouteDataManager.getInstance().isReady()) {
                        if (RouteDataManager.getInstance().hasServiceArea()) {
                            handleServiceAreaSelected();
                            NavLogUtils.e(RouteDataManager.TAG,"ACTION_SERVICE select");
                        } else {
                            // No service area for this route.
                            clearMessageBadges();
                            resetLongDisState();
                            showNoServiceAreaTip();
                            // The caller calls updateActionHighlight(SERVICE_AREA) again after
                            // this branch. Two calls with the same action highlight it and then
                            // toggle it back off.
                            updateActionHighlight(ActionType.ACTION_LONG_DIS_SERVICE_AREA);
                            NavLogUtils.e(RouteDataManager.TAG,"ACTION_SERVICE 0 service");
                        }
                    } else {
                        startLoadingForType(3);
                        NavLogUtils.e(RouteDataManager.TAG,"ACTION_SERVICE noready");
                        return;
                    }
                }
                updateActionHighlight(ActionType.ACTION_LONG_DIS_SERVICE_AREA);
            }
        });

        // Nearby search.
        mapLayout.setActionClickListener(ActionType.ACTION_TOOL_NEARY_SEARCH, mSearchInRouteClickListener);



        mapLayout.setActionClickListener(ActionType.ACTION_ROUTE_SORT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserOPController.getInstance().add("2.i.5", null, "2", null);
                // Sorting is offered only while online. Offline, a toast is shown instead.
                if(CarRouteUtil.isOnline()){
                    showRouteSortView();
                }else{
                    MToast.show(context, "离线状态无法修改，请在线状态重试");
                }
        }
        });

        updatePadding();
        updateYellowBanner();
        initRouteSortViews();
    }

    private void startLoadingForType(int requestType) {
        // Any earlier timeout is cleared first, so at most one timeout message is pending. The
        // requestType set below records which action (1 cities, 2 highways, 3 service areas) is
        // waiting.
        cancelLoadingTimeout();
        RouteDataManager.getInstance().requestType = requestType;
        MProgressDialog.show(getActivity(), null, "加载中", cancelListener2);
        Message msg = mErrorHandler.obtainMessage(2);
        // Message 2 fires after 10 * 1000 = 10000 ms unless cancelLoadingTimeout removes it first.
        mErrorHandler.sendMessageDelayed(msg, 10 * 1000);
    }

    public DialogInterface.OnCancelListener cancelListener2 = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {

        }
    };


}
