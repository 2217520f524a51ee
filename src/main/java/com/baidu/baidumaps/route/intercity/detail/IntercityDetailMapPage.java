/*
 * A map page with a draggable detail sheet (CustomScrollView) over the map that snaps between TOP,
 * MID and BOTTOM. onCreate registers with both event buses and reads the page arguments.
 * onCreateView either reuses the retained rootView when navigating back or builds the views, then
 * recreates the runnables. onViewCreated posts them to restore the sheet status and draw the
 * route, and onDestroy unregisters and cancels them. Status changes update the header arrow, the
 * mask and the map zoom, and scroll offsets past a threshold hide the map layout.
 */
package com.baidu.baidumaps.route.intercity.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.util.MapAnimationUtils;
import com.baidu.baidumaps.common.event.LayoutChangedEvent;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.StreetRoadClickListener;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.intercity.plan.IntercityRoutePlan;
import com.baidu.baidumaps.route.intercity.plan.IntercityRouteUtil;
import com.baidu.baidumaps.route.util.RouteMapController;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.map.TrafficBtnRefreshEvent;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.CustomScrollView;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.ThreadUtil;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Observer;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class IntercityDetailMapPage extends BasePage implements View.OnClickListener, CustomScrollView.OnScrollChangeListener, BMEventBus.OnEvent, Observer {
    private IntercityDetailArgs pageArgsHelper = new IntercityDetailArgs();
    private Context containerContext;

    private View rootView;
    private IntercityDetailView headerView;

    private RelativeLayout contentLayout;
    private CustomScrollView scrollView;
    private DefaultMapLayout mapLayout;
    private View maskLayer;

    /**
     * Last sheet status, MID at first. scrollRunnable reads it to restore the sheet after the view
     * is shown again.
     */
    public PageScrollStatus pageStatus = PageScrollStatus.MID;
    /**
     * Ensures the hide or show animation runs only once per threshold crossing, not on every
     * scroll callback.
     */
    private boolean mapLayerHidden = false;

    // Due to view not be recreated if navigating back from sub page,
    // so we have to manually manage view attach to its parent

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        BMEventBus.getInstance().regist(this, LayoutChangedEvent.class);
        pageArgsHelper.setFrom(getArguments());
        containerContext = TaskManagerFactory.getTaskManager().getContainerActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView != null && isNavigateBack()) {
            // A retained view still attached to its old parent must be detached, or adding it to
            // the new container throws IllegalStateException.
            if(rootView.getParent() != null) {
                ViewGroup viewParent = (ViewGroup)rootView.getParent();
                viewParent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.bus_custom_anim_layout,container,false);
            rootView.findViewById(R.id.iv_second_back).setOnClickListener(this);
            initViews(inflater);
            initMapLayout();
            applyLayoutHeights();
        }
        // Runs on both paths so onViewCreated always posts runnables built for the current view.
        initRunnables();
        return rootView;
    }

    private void initRunnables() {
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Jumps to the saved status without animation.
                scrollView.scrollToStatus(pageStatus,false);
            }
        };
        loadRunnable = new Runnable() {
            @Override
            public void run() {
                // Draws the selected route and its popup overlay items from the plan singleton.
                RouteMapController.getInstance().showIntercityRoute(IntercityRoutePlan.getInstance().selectedIndex);
                RouteMapController.getInstance().showPopupItems(IntercityRoutePlan.getInstance().overlayItems);
            }
        };
    }

    private void initViews(LayoutInflater inflater) {
        scrollView = (CustomScrollView)rootView.findViewById(R.id.vw_scroll);
        maskLayer = rootView.findViewById(R.id.mask_layer);
        maskLayer.setOnClickListener(this);
        scrollView.setOnScrollChangeListener(this);
        contentLayout = (RelativeLayout)inflater.inflate(R.layout.common_relative_layout, null);
        // Content height equals the usable screen height so the sheet can be dragged up to full
        // screen.
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DisplayUtil.getUsableHeight(containerContext)));
        scrollView.addContentView(contentLayout);
        headerView = new IntercityDetailView(containerContext);
        contentLayout.addView(headerView);
    }

    /**
     * Heights in pixels. Example: usable height 2000 gives top 2000 and mid 1040, bottom is 100dp,
     * and the mask's minimum height is 960, the 48% left above a MID sheet. maskLayer must already
     * exist, so this runs after initViews, and it runs again on each LayoutChangedEvent.
     */
    private void applyLayoutHeights() {
        int blankHeight = DisplayUtil.getUsableHeight(containerContext);
        final int bottom = DisplayUtil.dipToPxDefault(100);
        final int mid = (int)(DisplayUtil.getUsableHeight(containerContext) * 0.52);
        final int top = blankHeight;
        if(scrollView != null) {
            scrollView.setStatusHeights(top,mid,bottom);
            scrollView.setBlankHeight(blankHeight);
        }
        maskLayer.setMinimumHeight((int) (DisplayUtil.getUsableHeight(containerContext) * 0.48));

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ThreadUtil.post(scrollRunnable);
        // The route overlay is loaded 200 ms after the status restore is posted.
        ThreadUtil.postDelayed(loadRunnable,200);
        BMEventBus.getInstance().post(new TrafficBtnRefreshEvent(false));
    }

    Runnable scrollRunnable;
    Runnable loadRunnable;

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        BMEventBus.getInstance().unregist(this);
        // Pending runnables are cancelled so none run after the page is destroyed.
        ThreadUtil.removeCallbacks(scrollRunnable);
        ThreadUtil.removeCallbacks(loadRunnable);
        RouteSearchUtils2.resetMapYOffset();
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press, so only onBack's navigation happens.
        onBack();
        return true;
    }

    public void onBack() {
        // Map POIs and plan details are cleared before leaving. The result arguments are then
        // built by the args helper and handed to goBack.
        RouteMapController.getInstance().clearPoi();
        IntercityRoutePlan.getInstance().clearDetails();
        Bundle bundle = pageArgsHelper.buildHandleResultArgs();
        goBack(bundle);
    }

    private void initMapLayout() {
        mapLayout = (DefaultMapLayout)rootView.findViewById(R.id.map_layout);
        mapLayout.setActivity(getActivity());
        mapLayout.setPageTag(this.getPageLogTag());
        mapLayout.init();
        mapLayout.setClearButtonVisible(false);
        mapLayout.setLayerButtonVisible(false);
        mapLayout.setFloorNotshow();
        mapLayout.setMapViewListener(new MapEventListener());
    }

    /**
     * Three map click callbacks are overridden with empty bodies, so clicks on POIs, markers and
     * reverse-geocoded points do nothing on this page.
     */
    private class MapEventListener extends StreetRoadClickListener {
        @Override
        public void onClickedPoiObj(List<MapObj> pois) {
        }
        @Override
        protected void onPoiMarkerClick(MapObj obj) {
        }
        @Override
        public final void onReGeoPoiClick(GeoPoint geoPt) {
        }
    }

    @Override
    public void onStatusChanged(PageScrollStatus oldSt,PageScrollStatus newSt) {
        // The mask shows only in MID, where a tap on it collapses the sheet to BOTTOM. pageStatus
        // is updated after the map is re-centred.
        if (PageScrollStatus.TOP.equals(newSt)) {
            ControlLogStatistics.getInstance().addLog("ICBusDetailPG.upToDetail");
            headerView.setArrowImg(R.drawable.icon_bus_arror_down);
            maskLayer.setVisibility(View.GONE);
            headerView.setTopShadowBack(View.VISIBLE);
        } else if (PageScrollStatus.MID.equals(newSt)) {
            headerView.setArrowImg(R.drawable.icon_bus_arror_middle);
            maskLayer.setVisibility(View.VISIBLE);
            headerView.setTopShadowBack(View.INVISIBLE);
        } else {
            headerView.setArrowImg(R.drawable.icon_bus_arror_up);
            maskLayer.setVisibility(View.GONE);
            headerView.setTopShadowBack(View.INVISIBLE);
            ControlLogStatistics.getInstance().addLog("ICBusDetailPG.downToBusMap");
        }
        updateMapCenter(newSt);
        pageStatus = newSt;
    }

    @Override
    public void onScroll(int l) {
        // l is the scroll offset. The map hides at threshold + 5 or more and shows again below it.
        // With a threshold of 300, 305 hides it and 304 shows it.
        if (l >= scrollView.scrollThreshold + 5 && !mapLayerHidden) {
            MapAnimationUtils.hideView(mapLayout, 0);
            mapLayerHidden = true;
        } else if (l < scrollView.scrollThreshold + 5 && mapLayerHidden) {
            MapAnimationUtils.showView(mapLayout, 0);
            mapLayerHidden = false;
        }
    }

    @Override
    public void onEvent(Object o) {
        if(o instanceof LayoutChangedEvent) {
            applyLayoutHeights();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.mask_layer:
                // A tap on the mask acts only in MID. The sheet then animates to BOTTOM, and
                // onStatusChanged follows.
                if (PageScrollStatus.MID.equals(pageStatus)) {
                    ControlLogStatistics.getInstance().addLog("ICBusDetailPG.clickHeader");
                    scrollView.scrollToStatus(PageScrollStatus.BOTTOM,true);
                }
                break;
            case R.id.iv_second_back:
                onBack();
                break;
        }
    }

    /**
     * The parameter shadows the field and carries the new status. Example: screen 2000 px with
     * 100dp = 300 px gives viewHeight 1700. MID zooms with 850 and 425, BOTTOM with 1700 and 0,
     * and TOP leaves the map as it is.
     */
    private void updateMapCenter(PageScrollStatus pageStatus) {
        int viewHeight = DisplayUtil.getScreenHeight(containerContext) - DisplayUtil.dipToPxDefault(100);
        if (PageScrollStatus.MID.equals(pageStatus)) {
            IntercityRouteUtil.zoomToBound(IntercityRouteUtil.getRouteBound(), viewHeight / 2, viewHeight / 4);
        } else if (PageScrollStatus.BOTTOM.equals(pageStatus)) {
            IntercityRouteUtil.zoomToBound(IntercityRouteUtil.getRouteBound(), viewHeight, 0);
        }
    }
}
