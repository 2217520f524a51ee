package com.baidu.baidumaps.route.car.card;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.notice.YellowNoticeManager;
import com.baidu.baidumaps.common.mapview.RouteDefaultMapLayout;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.car.config.CarRouteBannerHelper;
import com.baidu.baidumaps.route.car.widget.RouteCarCacheViews;
import com.baidu.baidumaps.route.car.widget.RouteCarDetailBottomBar;
import com.baidu.baidumaps.route.car.widget.RouteCarDetailNewBottomBar;
import com.baidu.baidumaps.route.car.widget.RouteCarWidget;
import com.baidu.baidumaps.route.result.RouteDataManager;
import com.baidu.baidumaps.route.util.CarRouteUtil;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.control.NavCommonFuncController;
import com.baidu.baidunavis.control.NavLogUtils;
import com.baidu.baidunavis.control.NavMapManager;
import com.baidu.baidunavis.control.NavTrajectoryController;
import com.baidu.baidunavis.model.CarNaviTrajectoryModel;
import com.baidu.baidunavis.ui.BNSettingPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.card.RouteBottomBaseCard;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.mapframework.widget.RouteCustomListView;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.module.car.BNYellowBannerTipsController;
import com.baidu.navisdk.util.statistic.RoutePlanStatItem;
import com.baidu.navisdk.util.statistic.userop.UserOPController;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.NetworkUtil;
import java.util.Observer;

public class CarResultCard extends RouteBottomBaseCard implements BMEventBus.OnEvent, Observer {

    public static final String TAG = "CarResultCard";

    private TextView titleText;

    private RouteCustomListView routeListView;

    private View fakeNavView;

    private RouteCarDetailBottomBar bottomBar2;

    private RouteCarDetailNewBottomBar newBottomBar;

    private LinearLayout bottomLayout;

    private View contentView;

    private View headerView;

    private View footerView;

    private View mReportView;

    private View topView;
    private RoutePlanStatItem routePlanStat;
    private SearchCallback mSearchCallback;

    private static final int BOTTOM_MARGIN_DP = 5;

    private RelativeLayout mCardLoadLayout = null;

    private RouteCarWidget carWidget = null;

    private RelativeLayout mOverlayLayout = null;

    /**
     * Stays -1 until the card is first shown; after that it holds the show time in milliseconds.
     */
    private long lastRequestTime = -1L;

    public static boolean isCarRouteActive = false;

    // 区分车路线是否在前台
    public static boolean canShowFragment = false;
    private Context context = null;
    private VisibilityCallback visibilityListener = null;
    private com.baidu.baidumaps.route.car.config.CarRouteController routeController = null;
    private PageScrollCallback scrollCallback = null;

    private View routeView = null;

    private RouteDefaultMapLayout mapLayout = null;
    private FragmentActivity activity = null;
    private boolean canDrag = false;
    private RouteDefaultMapLayout.ActionType currentAction = RouteDefaultMapLayout.ActionType.INVALID;
    private View bottomContainer = null;
    private View bannerView = null;
    private RelativeLayout bottomBar = null;
    private boolean cardHidden = false;
    private TextView tipsText = null;


    class SearchCallback implements SearchResponse {

        @Override
        public void onSearchComplete(final SearchResponseResult result) {
            // The progress dialog is dismissed first on both the result path and the error path.
            MProgressDialog.dismiss();
            int resultType = SearchControl.typeToResultKey(result.getResultType());
            com.baidu.baidumaps.route.search.SearchResponse2 resultResponse = com.baidu.baidumaps.route.search.SearchResultManager.getInstance()
                    .fetchResponse(resultType);
            if (resultResponse.success) {
                onRouteSuccess(resultResponse);
            } else {
                onRouteError(resultResponse);
            }
        }

        @Override
        public void onSearchError(SearchError error) {
            MProgressDialog.dismiss();
            // Search errors are turned into the same response type as results, so onRouteError
            // handles both.
            com.baidu.baidumaps.route.search.SearchResponse2 response = com.baidu.baidumaps.route.search.SearchResultManager.getInstance().createSearchErrorResponse(error);
            onRouteError(response);
        }
    }

    public class ScrollToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Clicks are ignored until the cached bottom layout exists. Only the expand direction
            // records the "2.3" user operation.
            if (bottomLayout == null) {
                // do nothing
            } else if (getStatus() == PageScrollStatus.BOTTOM) {
                setScrollStatus(PageScrollStatus.TOP, true);
                UserOPController.getInstance().add("2.3");
            } else {
                setScrollStatus(PageScrollStatus.BOTTOM, true);
            }
        }
    }

    private void setMapButtonState(boolean enable) {

        int visibility = enable ? View.VISIBLE : View.GONE;

        // The banner is hidden on disable only. Enabling does not show it again; that is left to
        // later banner refreshes.
        if (!enable) {
            CarRouteBannerHelper.getInstance().setBannerVisible(routeController.getCarFocus(), false);
        }
        if (mapLayout != null) {
            updateMapButtons(enable);

            mapLayout.findViewById(R.id.car_tool_container).setVisibility(visibility);
            mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_TOOL_BOX, enable);
            // The sort action is left alone while the card is hidden, so enabling the buttons
            // cannot bring it back over a hidden card.
            if(!cardHidden) {
                mapLayout.setSortActionVisible(RouteDefaultMapLayout.ActionType.ACTION_ROUTE_SORT, enable);
            }
        }
    }



    /**
     * Runs its body only once per card. Once a controller exists, later calls neither reset
     * isCarRouteActive nor register the banner listener again.
     */
    private void initCardState() {
        if (routeController == null) {
            routeController = new com.baidu.baidumaps.route.car.config.CarRouteController();
            CarResultCard.isCarRouteActive = false;

            CarRouteBannerHelper.getInstance().setBannerListener(new CarRouteBannerHelper.BannerListener() {

                @Override
                public void onRetry() {
                    UserOPController.getInstance().add("2.c", "1", null, null);
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        // The entry value is set only around the call and put back to -1 straight
                        // after, so only the request that searchRoute starts in this call carries
                        // it. Later plans do not inherit it. Retry does nothing without a network.
                        BNRoutePlaner.getInstance().mEntryCache = 27;
                        searchRoute(null, 1);
                        BNRoutePlaner.getInstance().mEntryCache = -1;
                    }
                }

                @Override
                public void onRedDotChanged(boolean show) {
                    setYellowBannerVisible(show);
                }

                @Override
                public void onBannerHeightChanged(boolean isOpen, int bannerHeightDp) {
                }

                @Override
                public void onMessageChanged() {
                    refreshToolBoxMessage();
                }

                @Override
                public boolean isCardHidden() {
                    return cardHidden;
                }

                @Override
                public void onCloseToolBox() {
                    closeToolBox();
                }
            });
        }
    }


    private void getCacheViews() {
        topView = RouteCarCacheViews.topView;
        contentView = RouteCarCacheViews.contentView;
        bottomLayout = RouteCarCacheViews.bottomLayout;
        newBottomBar = RouteCarCacheViews.newBottomBar;
        bottomBar2 = RouteCarCacheViews.bottomBar;
        fakeNavView = RouteCarCacheViews.fakeNavView;
        // The list view is shared through static cache fields, so its old rows are cleared before
        // this card adopts it.
        if (RouteCarCacheViews.routeListView != null) {
            RouteCarCacheViews.routeListView.clearViews();
        }
        routeListView = RouteCarCacheViews.routeListView;
        carWidget = RouteCarCacheViews.carWidget;
    }

    public void onCardShow() {
        CarNaviTrajectoryModel.getInstance().isBackground = false;
        CarResultCard.canShowFragment = true;
        lastRequestTime = System.currentTimeMillis();

        if (routeController != null) {
            // Cleared on every show; the settings action sets it to true before leaving the page.
            routeController.mNaviStarted = false;
        }
        resetToolBox();
        // mapLayout is used here without a null check, so setMapLayout must be called before the
        // card is shown.
        mapLayout.setCarNaviLocateAction(true);
        updateRoadConditionIcon();

        CarNaviTrajectoryModel.getInstance().isCarNaviPageVisible = true;
        NavTrajectoryController.getInstance().startRecordCarNavi(true);
        com.baidu.baidumaps.route.car.config.CarRouteManager.getInstance().onStart();
        NavLogUtils.e(TAG, "onStart: isComeinWithRouteCars --> " + com.baidu.baidumaps.route.car.state.CarRouteState.getInstance().isComeinWithRouteCars());

        if (contentView != null) {
            // The deferred setup runs 100 ms after showing, and only when cached content exists.
            // With no contentView, scroll state and map layout are not restored.
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    restoreScrollState();
                    showCommonPlaceDialog();
                    initOptionalViews();
                    initMapLayout();
                }
            },100L);
        }

    }

    public void restoreRouteState(Bundle bundle) {
        if (routeController != null) {
            routeController.restoreFromBundle(bundle);
        }
    }

    private void adjustMapViewport(boolean animate) {

        // Sizes are summed in dp and only converted to px at the end. The top is 5+25+130+40 = 200
        // dp when the full view sits in the yellow bar, otherwise 5+2+130+40 = 177 dp.
        int topHeight = com.baidu.baidumaps.route.car.state.CarRouteState.getInstance().isCarResultFullviewInYellowBar()
                ? (BOTTOM_MARGIN_DP + 25)
                : (BOTTOM_MARGIN_DP + 2);
        topHeight += 130;
        topHeight += 40;

        // The bottom is the peek height plus 13 dp, e.g. a peek of 200 gives 213, so the combined
        // top and bottom for the yellow-bar case is 413 dp before conversion.
        int bottomHeight = com.baidu.baidumaps.route.car.state.CarRouteState.fullPeekHeight + 13;
        routeController.setTopBottomHeight(DisplayUtil.dipToPxDefault(topHeight + bottomHeight));
        routeController.setBottomHeight(DisplayUtil.dipToPxDefault(bottomHeight));
        // The overview is drawn with the heights set just above, so both setters must run before
        // this call.
        routeController.showRouteOverview(routeController.getCarFocus(), animate);
    }

    private void setupListeners() {
        routeController.showThroughOverlays(mItemTapListener);

        bindMapActions();

        refreshRouteInfo();
        refreshBottomBar();
        refreshBottomToast();
        updateRouteSortName();

        updatePadding();
        updateFavoriteState();
    }


    public void registerTrafficObserver() {
        // When resetOnClear is set, the cached route is cleared before the observer is added, so
        // the observer never sees the old route.
        if (com.baidu.baidumaps.route.car.state.CarRouteState.getInstance().resetOnClear) {
            com.baidu.baidumaps.route.car.config.CarRouteManager.getInstance().clearRouteCache(true, null);
        }
        com.baidu.baidumaps.route.car.config.CarRouteManager.getInstance().addObserver(mMapObserver);
    }

    /**
     * 展现所有消息提示
     */
    private void refreshBottomToast() {
        refreshToolBoxMessage();

        if(BNYellowBannerTipsController.getInstance().shouldShowOfflineDataTips(getActivity())){
            // The same offline-data banner is added for each of the slots 0, 1 and 2. The banners
            // are refreshed once after the loop, not per slot.
            for (int i=0; i<3; i++) {
                CarRouteBannerHelper.getInstance().addBanner(i, 4660, -1, "导航离线数据已更新，请升级使用", null, null, 4096);
            }
            CarRouteBannerHelper.getInstance().refreshBanners();
        }


        String message = CarRouteUtil.getNetToast();
        // Branches are ordered by priority. A net toast wins over the offline-plan tip, which wins
        // over the network banner. Only one kind of tip is added per call.
        if (CarRouteBannerHelper.getInstance().netToastEnabled && !TextUtils.isEmpty(message)) {

            // A message starting with "未找到" is filed as tip type 1, any other net toast as type 0.
            if (message.trim().startsWith("未找到")) {
                CarRouteBannerHelper.getInstance()
                        .addTip(1, message);
            } else {
                CarRouteBannerHelper.getInstance().addTip(0, message);
            }
            CarRouteBannerHelper.getInstance().refreshBanner(routeController.getCarFocus());
        } else if (CarRouteUtil.isOfflineResult() && BNSettingManager.getPrefRoutPlanMode() == 2) {
            CarRouteBannerHelper.getInstance()
                    .addTip(16, "当前离线算路，无法展示实时路况");
            CarRouteBannerHelper.getInstance().refreshBanner(routeController.getCarFocus());
        } else if (YellowNoticeManager.getInstance().isShowNetworkBanner()){
            // This branch adds tip 2 without refreshing the banner, unlike the other three
            // branches.
            CarRouteBannerHelper.getInstance().addTip(2, null);
        } else {
            // With nothing to show, tip 2 is removed and the banner redrawn, so a stale network
            // tip does not stay up.
            CarRouteBannerHelper.getInstance().removeTip(2);
            CarRouteBannerHelper.getInstance().refreshBanner(routeController.getCarFocus());
        }
    }

    private void showRouteTips(int type, String message) {
        RouteDataManager.getInstance().setHasPassTip(true);
        RouteDataManager.getInstance().setPassType(type);
        RouteDataManager.getInstance().setPassTips(message);

        showTipsIfValid(type, message);
    }

    private void showTipsIfValid(int routeTipsType, String routeTips) {

        // A type of -1 or an empty message means there is no tip to show. showRouteTips still
        // records both values in RouteDataManager either way.
        if (routeTipsType != -1 && !TextUtils.isEmpty(routeTips)) {

            showPassTip(routeTipsType, routeTips);

        }
    }

    private void clearMessageBadges() {
        CarRouteBannerHelper.getInstance().removeTip(11);
        CarRouteBannerHelper.getInstance().removeTip(12);
        CarRouteBannerHelper.getInstance().removeTip(17);
    }

    private void delayRefreshBottomToast() {
        // Without a route nothing happens. With one, a valid route is focused first, and the
        // banners are rebuilt 300 ms later on the main thread.
        if (CarRouteUtil.getCarRoute() == null) {
            // do nothing
        } else {
            if (CarRouteUtil.isValidRoute(CarRouteUtil.getCarRoute())) {
                routeController.focusRouteItem(routeController.getCarFocus());
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshBottomToast();
                }
            }, 300);
        }
    }

    public interface VisibilityCallback {
        public void onVisibilityChanged(boolean isVisible);
    }

    public interface PageScrollCallback {
        public void expand();

        public void collapse();

        public void scrollTo(PageScrollStatus status, boolean animate);

        public PageScrollStatus getScrollStatus();

        public void onVisibilityChanged(boolean isVisible);
    }

    public void setBottomDragListener(VisibilityCallback listener) {
        this.visibilityListener = listener;
        // A new listener is told right away only when dragging is off. When dragging is on, it
        // hears nothing until the next notifyDragChange.
        if (visibilityListener != null && !canDrag) {
            visibilityListener.onVisibilityChanged(canDrag);
        }
    }

    private void notifyDragChange(boolean isDragEnable) {
        this.canDrag = isDragEnable;
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(isDragEnable);
        }
    }

    public void collapseCard() {
        collapseNow();
    }

    public void setMapLayout(RouteDefaultMapLayout mapLayout) {
        this.mapLayout = mapLayout;
    }


    /**
     * Besides the views, this keeps isToolBoxShown in step. closeToolBox, refreshToolBoxMessage
     * and the red-dot placement all read that flag.
     */
    private void setToolBoxState(boolean isShow) {
        final int visible = isShow ? View.VISIBLE : View.GONE;
        mapLayout.findViewById(R.id.car_tool_first_part).setVisibility(visible);
        mapLayout.findViewById(R.id.car_road_condition).setVisibility(visible);

        mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_TOOL_SETTING, isShow);
        mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_TOOL_ROAD_CONDITION, isShow);
        mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_TOOL_NEARY_SEARCH, isShow);
        mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_TOOL_REPORT, isShow);
        isToolBoxShown = isShow;
    }

    private boolean isToolBoxShown = false;

    /**
     * Always returns the toolbox to its closed look. bottomBar is fetched again here, so later
     * size and background changes use the current layout.
     */
    public void resetToolBox() {
        isToolBoxShown = false;
        ImageButton imageButton = (ImageButton) mapLayout.findViewById(R.id.car_tool_box);
        imageButton.setImageResource(R.drawable.car_tool_box);
        mapLayout.setRoadConditionVisible(false);
        mapLayout.findViewById(R.id.car_road_condition).setVisibility(View.GONE);
        mapLayout.findViewById(R.id.car_tool_first_part).setVisibility(View.GONE);
        mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_TOOL_BOX, true);
        bottomBar = (RelativeLayout) mapLayout.findViewById(R.id.car_tool_box_layout);
        if(bottomBar !=null){
            bottomBar.setBackgroundResource(R.drawable.bmskin_main_icon_bg_stretchable_normal);
            setToolBoxSize(true);
        }

    }

    private void onToolBoxMessageClick() {
        toggleToolBox(-1);
    }

    /**
     * Does nothing when the toolbox is already closed, so repeated closes are harmless.
     */
    private void closeToolBox(){
        if (isToolBoxShown) {

            ImageButton imageButton = (ImageButton) mapLayout.findViewById(R.id.car_tool_box);
            setToolBoxState(false);
            imageButton.setImageResource(R.drawable.car_tool_box);
            if(bottomBar !=null){

                bottomBar.setBackgroundResource(R.drawable.bmskin_main_icon_bg_stretchable_normal);
                setToolBoxSize(true);
            }
        }
    }

    private void setToolBoxSize(boolean isClose){
        // The box is 40 dp wide when closed and 36 dp when open.
        int width = isClose ? 40 : 36;
        LinearLayout.LayoutParams params;
        params = (LinearLayout.LayoutParams)bottomBar.getLayoutParams();
        params.width = DisplayUtil.dipToPxDefault(width);
        bottomBar.setLayoutParams(params);
    }

    private void toggleToolBox(int fromWhich) {

        ImageButton imageButton = (ImageButton) mapLayout.findViewById(R.id.car_tool_box);
        if (isToolBoxShown) {
            closeToolBox();
        } else {
            UserOPController.getInstance().add("2.j.1");
            setToolBoxState(true);

            // The message row and its action are shown only while the focused route has a tool
            // message.
            if(CarRouteBannerHelper.getInstance().hasToolMessage(routeController.getCarFocus())){
                mapLayout.findViewById(R.id.car_first_line).setVisibility(View.VISIBLE);
                mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_TOOL_MSG, true);
            }else{
                mapLayout.findViewById(R.id.car_first_line).setVisibility(View.GONE);
                mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_TOOL_MSG, false);
            }

            imageButton.setImageResource(R.drawable.car_box_close_bg);
            if(bottomBar !=null){
                bottomBar.setBackgroundResource(R.drawable.car_box_right_bg);
                setToolBoxSize(false);
            }
        }

        // The red dot is placed again after every toggle because its position depends on whether
        // the toolbox is open.
        setYellowBannerVisible(CarRouteBannerHelper.getInstance().hasRedDot(routeController.getCarFocus()));
    }

    public void refreshToolBoxMessage() {
        // The message action is updated only while the toolbox is open; the dot is recomputed in
        // either state.
        if (isToolBoxShown) {
            if (CarRouteBannerHelper.getInstance().hasToolMessage(routeController.getCarFocus())) {
                mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_TOOL_MSG, true);
            } else {
                mapLayout.setActionVisible(RouteDefaultMapLayout.ActionType.ACTION_TOOL_MSG, false);
            }
        }
        setYellowBannerVisible(CarRouteBannerHelper.getInstance().hasRedDot(routeController.getCarFocus()));
    }

    /**
     * When open, the dot goes on the message view (header); when closed, it goes on the toolbox
     * button (footer). At most one of the two is visible.
     */
    public void setYellowBannerVisible(boolean visible) {
        if (!visible) {
            // Hiding acts only once both dot views have been bound in bindToolBoxListeners.
            if (headerView != null && footerView != null) {
                headerView.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
            }
        } else {
            if (isToolBoxShown) {
                if (headerView != null) {
                    headerView.setVisibility(View.VISIBLE);
                }
                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
            } else {
                if (footerView != null) {
                    footerView.setVisibility(View.VISIBLE);
                }
                if (headerView != null) {
                    headerView.setVisibility(View.GONE);
                }
            }
        }

    }

    private void bindToolBoxListeners() {
        if (mapLayout != null) {
            mapLayout.findViewById(R.id.car_tool_container).setVisibility(View.VISIBLE);
            resetToolBox();

            mapLayout.setActionClickListener(RouteDefaultMapLayout.ActionType.ACTION_TOOL_MSG, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarRouteBannerHelper.getInstance().onMessageClick();
                    onToolBoxMessageClick();
                }
            });
            mapLayout.setActionClickListener(RouteDefaultMapLayout.ActionType.ACTION_TOOL_BOX, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleToolBox(2);

                }
            });
            mapLayout.setActionClickListener(RouteDefaultMapLayout.ActionType.ACTION_TOOL_SETTING, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marked as started before leaving for the settings page; onCardShow clears it
                    // on return.
                    if (routeController != null) {
                        routeController.mNaviStarted = true;
                    }
                    onToolBoxMessageClick();
                    BaiduNaviManager.getInstance().sendNaviStatistics(null, null, "settings", "map_set");
                    NavCommonFuncController.getInstance().addEnterSettingPageOPStat(3);
                    Bundle args = new Bundle();
                    args.putInt("NAVIGAT_FROM_TYPE", 3);
                    TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getCachedContext(), BNSettingPage.class.getName(), args);
                    ControlLogStatistics.getInstance().addLog("RouteSearchPG.carNaviSetting");
                }
            });
            mapLayout.findViewById(R.id.car_road_condition).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the international check blocks the tap, the traffic state, the icon and
                    // the toolbox are all left untouched.
                    if (isInternationalBlocked()) {
                        return;
                    }
                    // The toolbox closes one second after the tap. The traffic change below takes
                    // effect at once.
                    mSelectHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeToolBox();
                        }
                    }, 1000);

                    ImageView imageView = (ImageView) mapLayout.findViewById(R.id.car_road_condition_icon);
                    boolean hasTrafficOn = NavMapManager.getInstance().isMapConfigTrafficOn();

                    // Both the stored map config and the live map view are switched, so the icon
                    // read by updateRoadConditionIcon matches what is drawn.
                    hasTrafficOn = !hasTrafficOn;

                    MapViewConfig.getInstance().setTraffic(hasTrafficOn);
                    MapViewFactory.getInstance().getMapView().setTraffic(hasTrafficOn);
                    imageView.setImageResource(hasTrafficOn ? R.drawable.car_road_condition_on : R.drawable.car_road_condition_off);
                    if (hasTrafficOn) {
                        UserOPController.getInstance().add("2.8", "1", null, null);
                    } else {
                        UserOPController.getInstance().add("2.8", "2", null, null);
                    }

                }
            });
            // These are the only assignments of the dot views, so setYellowBannerVisible has no
            // effect until this method has run with a map layout.
            headerView = mapLayout.findViewById(R.id.yellow_banner_red_msg);
            footerView = mapLayout.findViewById(R.id.yellow_banner_red_tool);
        }
    }

    private void updateRoadConditionIcon() {
        ImageView imageView = (ImageView) mapLayout.findViewById(R.id.car_road_condition_icon);
        // The icon follows the stored config, and the map's traffic layer is synced to that config
        // afterwards.
        boolean hasTrafficOn = NavMapManager.getInstance().isMapConfigTrafficOn();
        imageView.setImageResource(hasTrafficOn ? R.drawable.car_road_condition_on : R.drawable.car_road_condition_off);
        NavMapManager.getInstance().syncMapTraffic();
    }

    /**
     * Pair with unregisterMapObserver on the same NavMapManager, using the same observer instance.
     */
    public void registerMapObserver() {
        NavMapManager.getInstance().addMapObserver(mMapObserver);

    }

    public void unregisterMapObserver() {
        NavMapManager.getInstance().deleteMapObserver(mMapObserver);
    }

}
