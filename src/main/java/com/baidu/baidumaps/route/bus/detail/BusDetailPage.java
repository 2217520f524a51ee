/*
 * Shows a bus route detail screen: a detail view sits inside a scroll view with three positions
 * (top, middle, bottom), over a map layout. On a fresh entry, onCreateView runs setUpPage. It
 * loads route state from the arguments into the shared BusRouteController singleton, registers on
 * both event buses, then builds the scroll content, the scroll listener, the heights and the map
 * layout, in that order. Navigating back reuses the cached root view and skips setup. Scroll
 * status changes drive the mask, the arrow drawable, the pager swipe flag, the logs and the map
 * zoom, and the new status is stored in the controller so later events can reapply it to the map.
 */
package com.baidu.baidumaps.route.bus.detail;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.anim.MapAnimationUtils;
import com.baidu.baidumaps.common.event.Placeholder;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.StreetRoadClickListener;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.favoritesync.FavoriteSyncHelper;
import com.baidu.baidumaps.route.RouteMessage;
import com.baidu.baidumaps.route.bus.adapter.BusDetailPagerAdapter;
import com.baidu.baidumaps.route.bus.helper.BusRouteController;
import com.baidu.baidumaps.route.bus.manager.BusRouteManager;
import com.baidu.baidumaps.route.bus.widget.RouteMapHelper;
import com.baidu.baidumaps.route.intercity.plan.IntercityRouteUtil;
import com.baidu.baidumaps.route.result.BusRouteRecommendModel;
import com.baidu.baidumaps.route.util.RouteLayerManager;
import com.baidu.baidumaps.route.util.RouteMapController;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.beans.map.CompassLayerEvent;
import com.baidu.mapframework.common.beans.map.TrafficBtnRefreshEvent;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.MapViewLogStaticstics;
import com.baidu.mapframework.widget.CustomScrollView;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.util.BMEventBus;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * <p/>线路详情页
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class BusDetailPage extends BasePage implements View.OnClickListener, BMEventBus.OnEvent {

    /**
     * Application context taken from AppContextHolder in the constructor; used for screen sizing
     * and to create the detail view.
     */
    private Context context;
    private RelativeLayout rootLayout;
    private CustomScrollView scrollView;
    private View maskLayer;

    private RelativeLayout contentLayout;
    private BusRouteDetailView resultView;
    private DefaultMapLayout mapLayout;

    private BusRouteController routeController;
    /**
     * Extra vertical offset in dp that updateCompassLayer adds to the default compass y position.
     */
    private static final int COMPASS_OFFSET_DP = 20;

    /**
     * Records whether the scroll-up map animation has played, so onScroll plays each animation
     * once per crossing of the threshold instead of on every scroll tick.
     */
    private boolean mapLayerShown = false;

    public BusDetailPage() {
        context = AppContextHolder.getContext();
    }

    /**
     * initScrollView must run before setUpScrollListener and updateLayoutHeights, because both use
     * scrollView and maskLayer, which it assigns. If the arguments cannot initialise the
     * controller, the page navigates back.
     */
    private void setUpPage() {
        routeController = BusRouteController.getInstance();
        if (!routeController.initFromBundle(getArguments())) {
            onBackPressed();
        }

        BusRouteManager.getInstance().logDepotShown(getPageLogTag());

        // The greenrobot bus delivers RouteMessage to onEventMainThread on the main thread.
        // BMEventBus is registered only for Placeholder, which arrives through onEvent. Both are
        // unregistered in releasePage and in onDestroy.
        EventBus.getDefault().register(this);
        BMEventBus.getInstance().regist(this, Placeholder.class);

        rootLayout.findViewById(R.id.iv_second_back).setOnClickListener(this);
        initScrollView();
        setUpScrollListener();
        updateLayoutHeights();
        initMapLayout();
    }

    /**
     * Full teardown, used only when this page class is no longer in the stack. Afterwards
     * routeController is null, and shouldDisableScanScroll returns true in that case.
     */
    private void releasePage() {
        ControlLogStatistics.getInstance().addLog("busplan_list");

        EventBus.getDefault().unregister(this);
        BMEventBus.getInstance().unregist(this);
        // The controller is a singleton from getInstance, so it is reset before this page drops
        // its reference.
        routeController.reset();
        routeController = null;

        resultView.onHide();
        resultView = null;
        RouteMapController.getInstance().resetRouteOverlays();

        FavoriteSyncHelper.getInstance().autoSyncIfAllowed(FavoriteSyncHelper.FavoriteType.ROUTE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (BusRouteManager.getInstance().innerCity) {
            ControlLogStatistics.getInstance().addLog("BusRouteDPG.interCityDetailShow");
        }
        // The root view is kept across navigation. If it is still attached to an old parent it
        // must be detached first, because Android throws IllegalStateException when a view that
        // already has a parent is added to another.
        if (rootLayout == null) {
            rootLayout = (RelativeLayout) inflater.inflate(R.layout.bus_custom_anim_layout, container, false);
        } else if (rootLayout.getParent() != null) {
            ViewGroup parent = (ViewGroup) rootLayout.getParent();
            parent.removeView(rootLayout);
        }
        // Setup runs only on a fresh entry. On navigating back, the existing views, listeners and
        // controller state are kept.
        if (!isNavigateBack()) {
            setUpPage();
        }
        return rootLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RouteSearchUtils2.notifyPageDestroy();
        // If this page class is still in the stack, only this instance's bus registrations and
        // detail view are dropped, and the shared controller and overlays stay intact.
        if (!RouteSearchUtils2.isPageInStack(BusDetailPage.class.getName())) {
            releasePage();
        } else {
            EventBus.getDefault().unregister(this);
            BMEventBus.getInstance().unregist(this);
            if (resultView != null) {
                resultView.onHide();
                resultView = null;
            }
        }
    }

    private void initScrollView() {
        scrollView = (CustomScrollView) rootLayout.findViewById(R.id.vw_scroll);
        maskLayer = rootLayout.findViewById(R.id.mask_layer);
        maskLayer.setOnClickListener(BusDetailPage.this);
        contentLayout = (RelativeLayout) LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.common_relative_layout, null);
        // The content gets exactly the usable screen height, so the detail view fills one screen
        // inside the scroll view.
        contentLayout.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getUsableHeight(context)));
        scrollView.addContentView(contentLayout);
        resultView = new BusRouteDetailView(context);
        resultView.onShow();
        // 给BusRouteDetailView所依赖的Fragment添加
        resultView.setFather(this);
        contentLayout.addView(resultView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The initial position is posted so it applies after the view is laid out, without
        // animation: TOP when isCallTarget is true, otherwise MID. On back navigation the scroll
        // view keeps its own position.
        if (!isNavigateBack()) {
            if (routeController.isCallTarget()) {
                rootLayout.post(new Runnable() {
                    public void run() {
                        scrollView.updateStatus(PageScrollStatus.TOP, false);
                    }
                });
            } else {
                rootLayout.post(new Runnable() {
                    public void run() {
                        scrollView.updateStatus(PageScrollStatus.MID, false);
                    }
                });
            }
        }

        if (!routeController.isFromResultList()) {
            // Map style mode 3 is set only when the page was not opened from the result list.
            RouteSearchUtils2.setMapStyleMode(3);
        }

        // After 100 ms the selected route is drawn with a false flag and a traffic button refresh
        // event is posted. On back navigation the saved status is reapplied to the map, since no
        // status change may fire to do it.
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                BusRouteManager.getInstance().showFirstRoute(
                        BusRouteManager.getInstance().selectedIndex, false);
                BMEventBus.getInstance().post(new TrafficBtnRefreshEvent(false));
                if (isNavigateBack()) {
                    adjustMapForStatus(routeController.scrollStatus);
                }
            }
        }, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateCompassLayer();
        MapViewLogStaticstics.getInstance().start();
        // Logs the map load using the route distance from the controller.
        MapViewLogStaticstics.getInstance().addRouteLoadMapLog(routeController.getDistance());
        ControlLogStatistics.getInstance().addLog("routeSearch_busMap");
    }

    @Override
    public void onPause() {
        super.onPause();
        MapViewLogStaticstics.getInstance().stopAndaddLog(getPageLogTag());
        MapViewLogStaticstics.getInstance().addExitMapLog(getPageLogTag());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultView != null) {
            resultView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Logs the selected index and redis key, then returns to the previous page with the bundle
        // the controller builds; returning true consumes the back key.
        HashMap<String, Object> logMap = new HashMap<String, Object>();
        logMap.put("index", BusRouteManager.getInstance().selectedIndex);
        logMap.put("redis_key", BusRouteManager.getInstance().getRedisKey());
        ControlLogStatistics.getInstance().addLogWithArgs(getPageLogTag() + ".back", new
                JSONObject(logMap));
        goBack(BusRouteController.getInstance().buildResultBundle());
        return true;
    }

    /**
     * 滚动由外层ScrollView主导，需要监听其状态变化与滚动，并作出相应处理
     */
    private void setUpScrollListener() {
        CustomScrollView.OnScrollChangeListener changeListener = new CustomScrollView.OnScrollChangeListener() {
            @Override
            public void onStatusChanged(PageScrollStatus oldSt, PageScrollStatus newSt) {
                // The item view is looked up at selectedIndex + 1; for example, selectedIndex 0
                // reads itemViews.get(1). If that lookup gives null, nothing below runs, including
                // saving the new status.
                int currentIndex = BusRouteManager.getInstance().selectedIndex + 1;
                View itemView = BusRouteManager.getInstance().itemViews.get(currentIndex);
                if (itemView != null) {
                    routeController.routePlan = (BusDetailPagerAdapter.ViewHolder) itemView.getTag();

                    //切换draw绘制方向箭头
                    ImageView ivTopArrow = (ImageView) resultView.findViewById(
                            R.id.icon_route_result_up_arrow);
                    //当前状态为屏幕顶部
                    if (PageScrollStatus.TOP.equals(newSt)) {
                        HashMap<String, Object> logMap = new HashMap<String, Object>();
                        logMap.put("index", BusRouteManager.getInstance().selectedIndex);
                        logMap.put("redis_key", BusRouteManager.getInstance().getRedisKey());
                        ControlLogStatistics.getInstance().addLogWithArgs(
                                getPageLogTag() + ".detailShow", new JSONObject(logMap));

                        //控制是否可以左滑
                        resultView.getPager().setScanScroll(shouldDisableScanScroll());
                        //关闭遮罩
                        maskLayer.setVisibility(View.GONE);
                        resultView.setTopShadowBack(View.VISIBLE);

                        // 切换drawable
                        if (isVisible()) {
                            ivTopArrow.setImageDrawable(getResources().getDrawable(
                                    R.drawable.icon_bus_arror_down));
                        }
                        // fromTag records the current position: "list" at top, "middleMap" at
                        // middle, and empty at bottom.
                        routeController.fromTag = "list";
                    } else if (PageScrollStatus.MID.equals(newSt)) {// 当前状态为屏幕中间
                        StatisticsManager.getInstance().addLog("BusRouteDPG.middleMapShow");
                        //控制左滑
                        resultView.getPager().setScanScroll(shouldDisableScanScroll());
                        //打开遮罩层
                        maskLayer.setVisibility(View.VISIBLE);
                        resultView.setTopShadowBack(View.INVISIBLE);
                        // 切换drawable
                        if (isVisible()) {
                            ivTopArrow.setImageDrawable(getResources().getDrawable(
                                    R.drawable.icon_bus_arror_middle));
                        }
                        routeController.fromTag = "middleMap";
                    } else {
                        // At the bottom position, routes opened from favorites keep whatever pager
                        // flag they already had.
                        if (!routeController.isFromFavorite()) {
                            resultView.getPager().setScanScroll(shouldDisableScanScroll());
                        }
                        // 切换drawable
                        if (isVisible()) {
                            ivTopArrow.setImageDrawable(
                                    getResources().getDrawable(R.drawable.icon_bus_arror_up));
                        }
                        //关闭遮罩
                        maskLayer.setVisibility(View.GONE);
                        resultView.setTopShadowBack(View.INVISIBLE);

                        routeController.fromTag = "";
                        HashMap<String, Object> logMap = new HashMap<String, Object>();
                        logMap.put("index", BusRouteManager.getInstance().selectedIndex);
                        logMap.put("redis_key",
                                BusRouteManager.getInstance().getRedisKey());
                        ControlLogStatistics.getInstance().addLogWithArgs(
                                getPageLogTag() + ".mapShow", new JSONObject(logMap));
                    }
                    // The map is re-zoomed for the new status, and the status is stored so
                    // onViewCreated, message 1015 and mask clicks can use it later.
                    adjustMapForStatus(newSt);
                    routeController.scrollStatus = newSt;
                }
            }

            @Override
            public void onScroll(int scrollY) {
                // The boundary is the scroll view's threshold plus 5 px. With a threshold of 200,
                // scrollY 205 plays the scroll-up animation once; any later value below 205 plays
                // the scroll-down animation once.
                if (scrollY >= scrollView.scrollThreshold + 5 && !mapLayerShown) {
                    MapAnimationUtils.playScrollUpAnimation(mapLayout, 0);
                    mapLayerShown = true;
                } else if (scrollY < scrollView.scrollThreshold + 5 && mapLayerShown) {
                    MapAnimationUtils.playScrollDownAnimation(mapLayout, 0);
                    mapLayerShown = false;
                }
            }
        };

        //设置滚动变化监听
        scrollView.setOnScrollChangeListener(changeListener);
    }

    /**
     * 初始化mapview
     */
    private void initMapLayout() {
        // Hides the clear button, the layer button and the floor display, and installs a listener
        // that ignores POI clicks.
        mapLayout = (DefaultMapLayout) rootLayout.findViewById(R.id.map_layout);
        mapLayout.setPageTag(getPageLogTag());
        mapLayout.initLayout();
        mapLayout.setClearButtonVisible(false);
        mapLayout.setMapViewListener(new BusMapViewListener());
        mapLayout.setLayerButtonVisible(false);
        mapLayout.setFloorNotshow();
    }

    /**
     * 内部类,对mapview的监听处理
     */
    private class BusMapViewListener extends StreetRoadClickListener {
        @Override
        protected void onPoiMarkerClick(MapObj mapObj) {
        }

        @Override
        public final void onReGeoPoiClick(GeoPoint geoPt) {
        }

        @Override
        public void onClickedPoiObj(List<MapObj> list) {
        }
    }

    @Override
    public String getPageLogTag() {
        return "BusDMapPG";
    }

    @Override
    public void onEvent(Object o) {
        // BMEventBus callback; only Placeholder events are handled, and other types are ignored.
        if (o instanceof Placeholder) {
            onEventMainThread((Placeholder) o);
        }
    }

    /**
     * Dispatches on msg.what. For 1015 it redraws the selected route with a true flag and
     * reapplies the zoom for the saved status. For 1018 it toggles, animated, between BOTTOM and
     * TOP. For 1045 it branches on the integer in msg.obj. Other ids are ignored.
     */
    public void onEventMainThread(RouteMessage msg) {
        int msgId = msg.what;
        switch (msgId) {
            case 1015:
                BusRouteManager.getInstance().showFirstRoute(
                        BusRouteManager.getInstance().selectedIndex, true);
                adjustMapForStatus(routeController.scrollStatus);
                break;

            //按钮方式控制滚动，在底部时滚到顶，否则滚到底
            case 1018:
                if (PageScrollStatus.BOTTOM.equals(scrollView.getStatus())) {
                    scrollView.updateStatus(PageScrollStatus.TOP, true);
                    ControlLogStatistics.getInstance().addLog("BusDMapPG.upToDetail");
                } else {
                    scrollView.updateStatus(PageScrollStatus.BOTTOM, true);
                    ControlLogStatistics.getInstance().addLog("BusRouteDPG.downToBusMap");
                }
                break;

            case 1045:
                // msg.obj must be an Integer here; 0 only logs type 0. Any other value logs type
                // 1, shows the recommendation for the selected route, then clears and refreshes
                // the route layers.
                if (((Integer) msg.obj) == 0) {
                    ControlLogStatistics.getInstance().addArg("type", 0);
                } else {
                    ControlLogStatistics.getInstance().addArg("type", 1);
                    BusRouteRecommendModel.getInstance().showRecommendAt(
                            BusRouteManager.getInstance().selectedIndex);
                    RouteLayerManager.getInstance().removeAll();
                    RouteLayerManager.getInstance().refresh();
                }
                ControlLogStatistics.getInstance().addLog("BusDMapPG.routeRefreshShow");
                break;

            default:
                break;
        }
    }

    /**
     * 响应占位变化的消息，更新布局高度
     *
     * @param event 占位变化消息
     */
    public void onEventMainThread(Placeholder event) {
        updateLayoutHeights();
    }

    /**
     * Example with a usable height of 2000 px: top is 2000, mid is 1040, and the mask's minimum
     * height is 960, the 48% left above the middle position. Bottom is a fixed 110 dp converted to
     * pixels.
     */
    public void updateLayoutHeights() {
        int blankHeight = DisplayUtil.getUsableHeight(context);
        int bottom = DisplayUtil.dipToPxDefault(110);
        int mid = (int) (DisplayUtil.getUsableHeight(context) * 0.52);
        int top = blankHeight;
        // The scroll view is guarded because Placeholder events can trigger this method as well as
        // setup.
        if (scrollView != null) {
            scrollView.setStatusHeight(top, mid, bottom);
            scrollView.setBlankHeight(blankHeight);
        }
        maskLayer.setMinimumHeight((int) (DisplayUtil.getUsableHeight(context) * 0.48));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mask_layer:
                // A mask tap only collapses the middle position to the bottom; at other positions
                // it does nothing.
                if (PageScrollStatus.MID.equals(routeController.scrollStatus)) {
                    scrollView.updateStatus(PageScrollStatus.BOTTOM, true);
                }
                break;
            case R.id.iv_second_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when the controller or its route plan is missing. Otherwise it returns true
     * only when the route is not from favorites, the plan does not have exactly one route, and the
     * search is not innerCity. For example, 3 routes that are not from favorites and not innerCity
     * give true, while exactly 1 route gives false.
     */
    public boolean shouldDisableScanScroll() {
        if (routeController == null) {
            return true;
        }
        if (routeController.getRoutePlan() == null) {
            return true;
        }
        return !routeController.isFromFavorite()
                && routeController.getRoutePlan().getRoutesCount() != 1
                && !(BusRouteManager.getInstance().innerCity);
    }
    
    private void adjustMapForStatus(PageScrollStatus pageStatus) {
        // Example: with a 1920 px screen and 110 dp at 330 px, the map area is 1590. MID passes
        // 795 and 397 (integer division), BOTTOM passes 1590 and 0, and TOP leaves the map as it
        // is.
        int mapAreaHeight = DisplayUtil.getScreenHeight(context) - DisplayUtil.dipToPxDefault(110);
        if (PageScrollStatus.MID.equals(pageStatus)) {
            IntercityRouteUtil.zoomToBound(RouteMapHelper.getRouteBound(), mapAreaHeight / 2,
                    mapAreaHeight / 4);
        } else if (PageScrollStatus.BOTTOM.equals(pageStatus)) {
            IntercityRouteUtil.zoomToBound(RouteMapHelper.getRouteBound(), mapAreaHeight,
                    0);
        }
    }

    @Override
    public int[] getCustomAnimations() {
        // Returns four zero entries for the page transition animations.
        int[] animations = new int[4];
        animations[0] = 0;
        animations[1] = 0;
        animations[2] = 0;
        animations[3] = 0;
        return animations;
    }

    /**
     * 更新指南针位置
     */
    public void updateCompassLayer() {
        Resources resource = AppContextHolder.getContext().getResources();

        // Dimensions are rounded by adding 0.5 before truncating to int. The y value also adds the
        // 20 dp offset, and the position is posted as a CompassLayerEvent.
        int x = (int) (resource.getDimension(R.dimen.default_compass_x) + 0.5);
        int y = (int) (resource.getDimension(R.dimen.default_compass_y)
                + DisplayUtil.dipToPx(COMPASS_OFFSET_DP, AppContextHolder.getContext()) + 0.5);
        BMEventBus.getInstance().post(new CompassLayerEvent(x, y));
    }

}
