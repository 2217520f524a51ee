/*
 * Shows a route's segments on the map with a swipeable strip of instruction cards, keeping the
 * map, the cards and the arrow buttons on the same segment. The card pager, the previous/next
 * buttons and taps on route lines all write the current segment into the SegmentDetailController,
 * which then redraws that segment. With more than one segment the pager holds two extra edge pages
 * so that swiping past either end wraps around. A card's street-view button shows a progress
 * dialog and starts a ten-second timeout; whichever arrives first (a load event, a failure event
 * or the timeout) dismisses the dialog. EventBus is registered in onCreateView and unregistered in
 * onDestroyView, and map layers hidden at setup are shown again in onStop.
 */
package com.baidu.baidumaps.route.page;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.StreetRoadClickListener;
import com.baidu.baidumaps.poi.utils.PoiDetailLoader;
import com.baidu.baidumaps.route.RouteMessage;
import com.baidu.baidumaps.route.detail.SegmentDetailController;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.util.CarRouteUtil;
import com.baidu.baiduwalknavi.event.StreetScapeLoadEvent;
import com.baidu.baiduwalknavi.event.StreetScapeLoadFailEvent;
import com.baidu.baiduwalknavi.navigation.WalkNaviManager;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.beans.PositionStatusEvent;
import com.baidu.mapframework.common.beans.map.CompassLayerEvent;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.MapViewConfig.PositionStatus;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.navisdk.util.statistic.userop.UserOPController;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.ItsMapObj;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.util.BMEventBus;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteResultDetailSegmentMapPage extends BasePage implements
        ViewPager.OnPageChangeListener, OnClickListener {

    public static final String TAG = RouteResultDetailSegmentMapPage.class.getSimpleName();

    private static final String CCTC_KEY = "cctc";
    /**
     * Delay in milliseconds before the first segment highlight runs after the view is restored.
     */
    private static final int SEGMENT_DELAY = 1000;
    /**
     * Street-view timeout in milliseconds; when it passes, a load-failure event is posted.
     */
    public static final int DELAY = 10000;

    private ViewPager mViewPager;
    private ImageView preButton = null;
    private ImageView nextButton = null;
    private DefaultMapLayout mapLayout = null;
    /**
     * The map layout's own listener, saved in initViews so that onDetach can put it back after
     * this page swaps in its own.
     */
    private BaseMapViewListener mapViewListener;
    private SegmentDetailController routeManager = null;
    /**
     * Posted once on rootView in onViewStateRestored; stopRefreshTask removes it if it has not run
     * yet.
     */
    private RouteRefreshTask refreshTask;
    private SegmentPagerAdapter pagerAdapter;
    private View rootView = null;

    /**
     * Daemon timer, created on the first street-view tap and cancelled and cleared in
     * onDestroyView, because a cancelled Timer cannot schedule again.
     */
    private Timer streetScapeTimer;
    /**
     * Only the most recent timeout is kept, so each new street-view tap, a cancel, a successful
     * load or an event cancels this one.
     */
    private StreetScapeTimeoutTask timeoutTask;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_busroute_detail_segment_map,
                container, false);
        if (container != null) {
            container.setClickable(false);
        }
        // Must stay paired with the unregister in onDestroyView, or the onEventMainThread handlers
        // keep receiving events after the view is gone.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The controller survives view recreation; it is only created when missing, so returning
        // to this page keeps its segment state.
        if (routeManager == null) {
            routeManager = new SegmentDetailController();
        }

        Bundle bundle = getArguments();
        // Arguments are read only on a fresh entry; on navigate-back the controller keeps the
        // segment the user was already on.
        if (!isNavigateBack() && bundle != null) {
            if (!routeManager.init(bundle)) {
                goBack();
            }
        }

        // initViews reads the route name and the segment index from the controller, so it has to
        // run after init.
        initViews();

        routeManager.dispatchRouteAction(getActivity());
        routeManager.clearTapListeners();

        refreshTask = new RouteRefreshTask();
        // The first highlight waits one second instead of running immediately with the dispatch
        // above.
        rootView.postDelayed(refreshTask, SEGMENT_DELAY);

        updateArrowButtons();
    }

    private void initViews() {
        mapLayout = (DefaultMapLayout) rootView.findViewById(R.id.map_layout);
        // getPageLogTag depends on routeManager, which is already set here, so the tag reflects
        // the route plan type.
        mapLayout.setPageTag(getPageLogTag());

        mapViewListener = mapLayout.getMapViewListener();
        mapLayout.a();
        // Hide the default clear overlay button
        mapLayout.setClearButtonVisible(false);
        mapLayout.setMapViewListener(new MapObjClickListener());
        // 路线详情页不显示室内图楼层信息
        mapLayout.setFloorNotshow();

        rootView.findViewById(R.id.iv_topbar_left_back).setOnClickListener(this);
        rootView.findViewById(R.id.tv_topbar_right_map_layout).setVisibility(View.INVISIBLE);

        // 非检索进入时，屏蔽【我的位置】、【实时路况】按钮和图层按钮
        hideMapLayers();

        TextView title = (TextView) rootView.findViewById(R.id.tv_topbar_middle_detail);
        title.setText(routeManager.getRouteName());

        rootView.findViewById(R.id.tv_topbar_right_map).setVisibility(View.INVISIBLE);
        preButton = (ImageView) rootView.findViewById(R.id.btn_buslinedetail_map_pre_step);
        preButton.setOnClickListener(this);
        nextButton = (ImageView) rootView.findViewById(R.id.btn_buslinedetail_map_next_step);
        nextButton.setOnClickListener(this);

        mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
        pagerAdapter = new SegmentPagerAdapter();
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        // Opens on the card for the controller's segment, e.g. with 3 segments the pager has 5
        // pages and segment 0 maps to page 1.
        mViewPager.setCurrentItem(pagerAdapter.getNextPageIndex(
                routeManager.getSegmentIndex()), true);
    }

    private void hideMapLayers() {
        // Layers are hidden only when the page was not opened from search; onStop shows them again
        // under the same condition.
        if (!routeManager.isPageFromSearch && mapLayout != null) {
            mapLayout.findViewById(R.id.location).setVisibility(View.INVISIBLE);
            mapLayout.findViewById(R.id.road_condition).setVisibility(View.INVISIBLE);
            mapLayout.findViewById(R.id.road_condition_container).setVisibility(View.GONE);
            mapLayout.findViewById(R.id.rl_layer).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onBackPressed() {

        if (routeManager != null) {

            if (routeManager.routePlanType == 9) {
                if (routeManager.isPageFromSearch) {
                    ControlLogStatistics.getInstance().addLog("FootRouteSegPG.back");
                } else {
                    ControlLogStatistics.getInstance().addLog("FootNaviRoutePG.back");
                }
            }
            // The segment bundle is handed to the previous page as backward arguments, so it can
            // pick up at the segment shown here.
            routeManager.setFromParam(getClass().getSimpleName());
            // 导航回跳
            Bundle bundle = routeManager.buildSegmentBundle();
            setBackwardArguments(bundle);
        }

        UserOPController.getInstance().add("1.5", "2", null, null);
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {

            // The top-bar back button also clears the map overlays and passes the bundle straight
            // to goBack, unlike the system back key.
            case R.id.iv_topbar_left_back:// 【返回键】
                if (routeManager != null) {
                    if (routeManager.routePlanType == 9) {
                        if (routeManager.isPageFromSearch) {
                            ControlLogStatistics.getInstance().addLog("FootRouteSegPG.back");
                        } else {
                            ControlLogStatistics.getInstance().addLog("FootNaviRoutePG.back");
                        }
                    }
                    bundle = routeManager.buildSegmentBundle();
                    routeManager.clearMapOverlays();
                    getTask().goBack(bundle);
                } else {
                    getTask().goBack();
                }
                break;

            // 【前一段按钮】
            case R.id.btn_buslinedetail_map_pre_step:
                ControlLogStatistics.getInstance().addLog("RouteSegmentMapPG.routePrevBtn");

                // The controller moves first; the pager move then fires onPageSelected, which sets
                // the index again from the new page and redraws it.
                routeManager.showPreviousSegment();
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);

                BMEventBus.getInstance().post(new PositionStatusEvent(
                        PositionStatus.NORMAL));
                break;

            // 【后一段按钮】
            case R.id.btn_buslinedetail_map_next_step:
                ControlLogStatistics.getInstance().addLog("RouteSegmentMapPG.routeNextBtn");
                routeManager.showNextSegment();
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);

                BMEventBus.getInstance().post(new PositionStatusEvent(
                        PositionStatus.NORMAL));
                break;

            default:
                break;
        }
    }



    /**
     * Wraps the cards in a loop: with n > 1 segments there are n + 2 pages, page 0 repeats the
     * last segment and page n + 1 repeats the first.
     */
    class SegmentPagerAdapter extends PagerAdapter {

        /**
         * For n = 3 the count is 5, so segment 0 gives page 1 and segment 2 gives page 3; only an
         * index one below the count wraps to page 1.
         */
        public int getNextPageIndex(int realIndex) {
            final int count = getCount();
            final int index = (realIndex + 1) == count ? 1 : realIndex + 1;
            return index;
        }

        @Override
        public int getCount() {
            if (routeManager.getSegmentCount() > 1) {
                return routeManager.getSegmentCount() + 2;
            }
            // With zero or one segment there are no extra edge pages, so pages and segments match
            // one to one.
            return routeManager.getSegmentCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View rootView = View.inflate(getActivity(),
                    R.layout.bottom_layer_segment_page, null);
            // Edge pages get the same content as the segment they repeat, e.g. with 3 segments
            // page 0 shows segment 2 and page 4 shows segment 0.
            int index = toSegmentIndex(position);

            TextView tv = (TextView) rootView
                    .findViewById(R.id.tv_buslinedetail_map_route_info);
            tv.setText(routeManager.getInstructionAt(index));

            RelativeLayout ss = (RelativeLayout) rootView.findViewById(R.id.ItemStreetscape_ly);
            ss.setOnClickListener(getStreetScapeClickListener());

            // A count of zero or less hides the street-view button on that card.
            int num = routeManager.getStreetScapeAt(index);
            if (num <= 0) {
                ss.setVisibility(View.GONE);
            } else {
                if (routeManager.isPageFromSearch) {
                    ControlLogStatistics.getInstance().addLog("FootRouteSegPG.streeScapeShow");
                } else {
                    ControlLogStatistics.getInstance().addLog("FootNaviRoutePG.streeScapeShow");
                }
                ss.setVisibility(View.VISIBLE);
            }

            container.addView(rootView, 0);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so
            // instruction text and street-view visibility follow the controller's current data.
            return POSITION_NONE;
        }

        private OnClickListener streetScapeClickListener = null;

        /**
         * Built once and shared by every card, so a tap does the same thing whatever page it came
         * from.
         */
        private OnClickListener getStreetScapeClickListener() {
            if (streetScapeClickListener == null) {
                streetScapeClickListener = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (routeManager.isPageFromSearch) {
                            ControlLogStatistics.getInstance().addLog("FootRouteSegPG.streeScape");
                        } else {
                            ControlLogStatistics.getInstance().addLog("FootNaviRoutePG.streeScape");
                        }

                        if (getActivity() != null) {
                            MProgressDialog.show(getActivity(), null, "正在加载街景",
                                    cancelListener);
                            if (streetScapeTimer == null) {
                                // The true argument makes the timer thread a daemon, so it never
                                // keeps the process alive.
                                streetScapeTimer = new Timer(true);
                            }
                            if (streetScapeTimer != null) {
                                if (timeoutTask != null) {
                                    timeoutTask.cancel();
                                }
                            }
                            timeoutTask = new StreetScapeTimeoutTask();
                            // If no load event arrives within DELAY, the timeout task posts a
                            // failure event and the dialog is dismissed with a toast.
                            streetScapeTimer.schedule(timeoutTask, DELAY);
                            // 步行虚拟显示，索引值从1开始
                            WalkNaviManager.getInstance().setIsRendered(routeManager.isPageFromSearch);
                            int index = routeManager.getSegmentIndex() - 1;
                            // Segment index 0 gives -1 here, so nothing is entered and only the
                            // timeout or a load event ends the dialog.
                            if (index >= 0) {
                                boolean result = WalkNaviManager.getInstance().enterStreetScapeView(index);
                                // A true result opens street view at once; otherwise the page
                                // waits for StreetScapeLoadEvent or for the timeout.
                                if (result) {
                                    if (timeoutTask != null) {
                                        timeoutTask.cancel();
                                    }
                                    MProgressDialog.dismiss();
                                    Bundle bundle = WalkNaviManager.getInstance().getStreetScapeArguments();
                                    WalkNaviManager.startStreetScapePage(getActivity(), bundle);
                                }
                            }
                        }
                    }
                };
            }
            return streetScapeClickListener;
        }

    }

    /**
     * Turns a pager position into a segment index; with one segment or none the position is used
     * unchanged.
     */
    private int toSegmentIndex(int pageIndex) {
        int ret = pageIndex;
        if (routeManager.getSegmentCount() > 1) {
            if (pageIndex == 0) {
                ret = routeManager.getSegmentCount() - 1;
            } else if (pageIndex == routeManager.getSegmentCount() + 1) {
                ret = 0;
            } else {
                ret = pageIndex - 1;
            }
        }
        return ret;
    }

    /**
     * Reverse of toSegmentIndex for the inner pages only: with n > 1 segment k is page k + 1,
     * never an edge page.
     */
    private int toPagerPosition(int segmentIndex) {
        if (routeManager.getSegmentCount() > 1) {
            return segmentIndex + 1;
        }
        return segmentIndex;
    }

    private class RouteRefreshTask implements Runnable {

        @Override
        public void run() {
            if (routeManager != null) {
                routeManager.highlightSegment();
            }
        }

    }

    /**
     * With more than one segment both buttons stay enabled because the pager wraps; with one
     * segment or none they follow the index bounds.
     */
    private void updateArrowButtons() {
        // 设置上一步、下一步按钮的状态
        if (routeManager.getSegmentIndex() > 0 || routeManager.getSegmentCount() > 1) {
            preButton.setEnabled(true);
        } else {
            preButton.setEnabled(false);
        }

        if (routeManager.getSegmentIndex() < routeManager.getSegmentCount() - 1
                || routeManager.getSegmentCount() > 1) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    private void refreshNavigationLocation() {
        // Does nothing unless CarRouteUtil reports the current state as available.
        if (!CarRouteUtil.isAvailable(CarRouteUtil.getCurrentState())) {
            return;
        }

        // Only plan type 18 redraws, and it uses the segment index held by RouteSearchManager
        // rather than this page's own.
        if (routeManager.routePlanType == 18) {
            routeManager.showSegmentOnMap(RouteSearchManager.getInstance().getSegmentIndex());
        }
    }

    /**
     * Turns most map taps into no-ops so that they do not open other map details over the segment
     * view; route lines, the background and route labels react only when the page came from
     * search.
     */
    private class MapObjClickListener extends StreetRoadClickListener {

        @Override
        public void onClickedItem(int itemIndex, GeoPoint geoPoint, int id) {
        }

        @Override
        public void onClickedItsMapObj(List<ItsMapObj> mapObjList) {
        }

        @Override
        public void onClickedPoiObj(List<MapObj> poiObjList) {
        }

        @Override
        public void onClickedPopup(int popupIndex) {
        }

        @Override
        public void onClickedRouteObj(List<MapObj> mapObjects) {
            if (!routeManager.isPageFromSearch) {
                return;
            }
            // Only the first tapped object counts, and only when it is an "mcar" route object with
            // status 2.
            if (mapObjects == null || mapObjects.size() <= 0) {
                return;
            }

            MapObj obj = mapObjects.get(0);
            if (obj != null && "mcar".equals(obj.routeType)
                    && obj.status == 2) {
                routeManager.setSegmentIndex(obj.index);
                routeManager.refreshCurrentSegment();
                // Moves the pager to the tapped segment so that the card matches the map.
                mViewPager.setCurrentItem(toPagerPosition(obj.index), true);
                BMEventBus.getInstance().post(new PositionStatusEvent(
                        PositionStatus.NORMAL));
            }
        }

        @Override
        protected void onLocationPointClick(MapObj mapObj) {
        }

        @Override
        protected void onFavouritePoiClick(MapObj mapObj) {
        }

        @Override
        protected void onPoiMarkerClick(MapObj mapObj) {
        }

        @Override
        protected void onReGeoPoiClick(GeoPoint geoPt) {
        }

        @Override
        public void onClickedBackground(int x, int y) {
            if (routeManager.isPageFromSearch) {
                super.onClickedBackground(x, y);
            }
        }

        @Override
        public void onClickedRouteLabelObj(List<MapObj> routeObjArray) {
            if (routeManager.isPageFromSearch) {
                super.onClickedRouteLabelObj(routeObjArray);
            }
        }

        /**
         * 显示运营活动点显示图标
         */
        @Override
        public void onClickedOPPoiEventMapObj(MapObj mapObj) {
            PoiDetailLoader.fetchPoiEventDetail(mapLayout, mapObj.strUid,
                    mapObj.geoPt.getDoubleX(),
                    mapObj.geoPt.getDoubleY(), getActivity(),
                    "RouteResultDetailSegmentMapPage");
        }

        /**
         * 显示交通ugc事件点图标
         */
        @Override
        public void onClickedTrafficUgcEventMapObj(MapObj mapObj, boolean isFromLive) {
            if (mapLayout != null) {
                mapLayout.showUgcDetailPopup(mapObj.strUid, isFromLive);
            }
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerSearchModel in onResume.
        if (routeManager != null) {
            routeManager.unregisterSearchModel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        routeManager.registerSearchModel();
        // 发送事件到DefaultMapLayout设置指南针的位置
        sendCompassLayerEvent();
    }

    @Override
    public void onStart() {
        super.onStart();
        WalkNaviManager.getInstance().registerNotify();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The pending highlight must not run after the view is torn down.
        stopRefreshTask();

        if (streetScapeTimer != null) {
            streetScapeTimer.cancel();
            streetScapeTimer = null;
        }

        EventBus.getDefault().unregister(this);

        // Clears this page's overlays from the map and detaches the controller's observer.
        releaseRouteData();
    }

    @Override
    public void onStop() {
        WalkNaviManager.getInstance().unregisterNotify();
        // Shows again the layers that hideMapLayers hid, under the same not-from-search condition,
        // before the map is handed on.
        if (!routeManager.isPageFromSearch && mapLayout != null) {
            mapLayout.findViewById(R.id.location).setVisibility(View.VISIBLE);
            mapLayout.findViewById(R.id.road_condition).setVisibility(View.VISIBLE);
            mapLayout.findViewById(R.id.road_condition_container).setVisibility(View.VISIBLE);
            mapLayout.findViewById(R.id.rl_layer).setVisibility(View.VISIBLE);
            super.onStop();
        } else {
            super.onStop();
        }
    }

    private void stopRefreshTask() {
        if (rootView != null) {
            rootView.removeCallbacks(refreshTask);
        }
    }

    @Override
    public void onDetach() {
        if (mapLayout != null) {
            // Gives the shared map layout back its original listener so that this page's
            // MapObjClickListener does not outlive it.
            mapLayout.setMapViewListener(mapViewListener);
        }
        super.onDetach();
    }

    public void onEventMainThread(RouteMessage routeMessage) {
        switch (routeMessage.what) {
            // Data for the route changed: every card is rebuilt, through POSITION_NONE, with the
            // new instructions.
            case 1013: {
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }
                BMEventBus.getInstance().post(new PositionStatusEvent(
                        PositionStatus.NORMAL));
                break;
            }
            case 1014: {
                refreshNavigationLocation();
                break;
            }
        }
    }

    /**
     * Reached both from a real load failure and from StreetScapeTimeoutTask; it does nothing once
     * the page has no activity.
     */
    public void onEventMainThread(StreetScapeLoadFailEvent event) {
        if (event == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        MProgressDialog.dismiss();
        MToast.show(getActivity(), "街景加载失败");
    }

    public void onEventMainThread(final StreetScapeLoadEvent event) {
        if (event == null) {
            return;
        }

        // An event without a bundle is ignored, so the dialog stays until the timeout fires.
        if (event.getBundle() == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        MProgressDialog.dismiss();
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }

        // 启动街景界面
        WalkNaviManager.startStreetScapePage(getActivity(), event.getBundle());
    }

    /**
     * Cancelling the dialog also cancels the timeout, so no failure toast appears later.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            MProgressDialog.dismiss();
            if (timeoutTask != null) {
                timeoutTask.cancel();
            }
        }
    };

    class StreetScapeTimeoutTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the timer thread; the handler above receives it on the main thread, where
            // the dialog and toast may be touched.
            EventBus.getDefault().post(new StreetScapeLoadFailEvent());
        }

    }

    @Override
    public String getPageLogTag() {
        // Plan type 9 gets its own tag depending on where the page was opened from; all other
        // types share one tag.
        if (routeManager != null && routeManager.routePlanType == 9) {
            if (routeManager.isPageFromSearch) {
                return "FootRouteSegPG";
            } else {
                return "FootNaviRoutePG";
            }
        }

        return "RouteSegmentMapPG";
    }

    private void releaseRouteData() {
        if (routeManager != null) {
            routeManager.clearMapOverlays();
            routeManager.unregisterObserver();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Once a swipe settles on an edge page, jumps without animation to the inner page showing
        // the same segment, e.g. with 3 segments page 0 becomes page 3 and page 4 becomes page 1.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            int position = mViewPager.getCurrentItem();
            if (position == 0) {
                mViewPager.setCurrentItem(routeManager.getSegmentCount(), false);
            } else if (position == routeManager.getSegmentCount() + 1) {
                mViewPager.setCurrentItem(1, false);
            }

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        // Edge pages map to real segments here, so the brief stop on page 0 or n + 1 still selects
        // the right segment before the jump.
        routeManager.setSegmentIndex(toSegmentIndex(index));
        updateArrowButtons();
        routeManager.refreshCurrentSegment();
        BMEventBus.getInstance().post(new PositionStatusEvent(
                PositionStatus.NORMAL));
    }

    /**
     * 发送事件到DefaultMapLayout设置指南针的位置
     */
    private void sendCompassLayerEvent() {
        Resources res = AppContextHolder.getContext().getResources();
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 12.6 becomes 13.
        int compassX = (int) (res.getDimension(R.dimen.default_compass_x) + 0.5);
        int compassY = (int) (res.getDimension(R.dimen.default_compass_route_segment_y) + 0.5);
        BMEventBus.getInstance().post(new CompassLayerEvent(compassX, compassY));
    }
}
