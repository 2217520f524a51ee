/*
 * Drives the route-detail list of a result page of type 9 or 25. It finds the list and header bar
 * inside the given root view and adds a footer holding a way-back entry and two navigation
 * entries. It fills the list from the FootBikeRoutePage controller: refreshDetailList reuses one
 * item list, creates the adapter once, sizes the list for the result type and applies any segment
 * selection the controller is holding. Tapping a row hands the items, summary titles and index to
 * RouteSearchManager and opens the segment map page, while the bar's arrow follows scroll-status
 * callbacks and the expandBar and collapseBar calls. All views are wired in the constructor, so
 * the root view must already contain the list and the header.
 */
package com.baidu.baidumaps.route.footbike.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.footbike.param.ScrollParam;
import com.baidu.baidumaps.route.footbike.card.BikeResultDetailCard;
import com.baidu.baidumaps.route.footbike.card.FootResultDetailCard;
import com.baidu.baidumaps.route.footbike.adapter.FootBikeDetailAdapter;
import com.baidu.baidumaps.route.footbike.result.FootBikeRoutePage;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.page.RouteResultDetailSegmentMapPage;
import com.baidu.baiduwalknavi.navigation.WalkNaviLauncher;
import com.baidu.baiduwalknavi.navigation.WalkNaviStarter;
import com.baidu.baiduwalknavi.util.GpsPermissionChecker;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.CustomScrollView;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.mapframework.widget.RouteCustomListView;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.ArrayList;
import java.util.HashMap;

public class FootBikeDetailPanel implements CustomScrollView.OnStatusChangeListener {
    /**
     * Set to true by expandBar and false by collapseBar; onStatusChanged changes the arrow without
     * updating this flag.
     */
    private boolean bottomExpanded;
    private Context context;
    private View rootView;
    private View headerView = null;
    private View fakeNavView = null;
    private View trackNavView = null;
    private View backwayView = null;
    private RouteCustomListView routeListView = null;
    private FootBikeDetailAdapter detailAdapter = null;
    private FootBikeCommonBar commonBar = null;
    /**
     * Created on the first refreshDetailList, then cleared and refilled in place, so the same list
     * object is kept across refreshes and is the one openSegmentDetail passes on.
     */
    private ArrayList<HashMap<String, Object>> detailItems = null;
    /**
     * Supplies the result type (only 9 and 25 are handled below), the route and summary items, and
     * a pending segment index.
     */
    private FootBikeRoutePage detailController = null;

    public FootBikeDetailPanel(Context context, View rootView, FootBikeRoutePage controller) {
        bindArguments(context, rootView, controller);
    }

    /**
     * The controller and root view must be stored before initViews, because initNaviBar reads the
     * result type and every lookup searches rootView.
     */
    private void bindArguments(Context context, View rootView, FootBikeRoutePage controller) {
        this.detailController = controller;
        this.context = context;
        this.rootView = rootView;
        initViews();
    }

    /**
     * The list view is looked up first because initFooterView attaches its footer to
     * routeListView.
     */
    private void initViews() {
        initListView();
        initHeaderView();
        initFooterView();
    }

    /**
     * Does nothing until refreshDetailList has created the adapter; the same holds for
     * collapseDetailList.
     */
    public void expandDetailList() {
        if (this.detailAdapter != null) {
            this.detailAdapter.registerEventBus();
        }
    }

    public void collapseDetailList() {
        if (this.detailAdapter != null) {
            this.detailAdapter.unregisterEventBus();
        }
    }

    /**
     * Delegates to the bar's updateDetails; in FootDetailBar that only fills values when its
     * result type is 9.
     */
    public void refreshCommonBar() {
        this.commonBar.updateDetails();
    }

    /**
     * Edits the list's current params in place, which requires the list to sit in a
     * RelativeLayout. setListLayout replaces the params entirely, so a margin set here lasts only
     * until the next refreshDetailList.
     */
    public void setListTopMargin(int topMargin) {
        RelativeLayout.LayoutParams listviewParams = (RelativeLayout.LayoutParams) this.routeListView.getLayoutParams();
        listviewParams.topMargin = topMargin;
        this.routeListView.setLayoutParams(listviewParams);
    }

    /**
     * The up arrow goes with the collapsed state and the down arrow with the expanded one, the
     * same pairing onStatusChanged uses for BOTTOM and TOP.
     */
    public void collapseBar() {
        this.commonBar.showArrowUp();
        this.bottomExpanded = false;
    }

    public void expandBar() {
        this.commonBar.showArrowDown();
        this.bottomExpanded = true;
    }

    private void initFooterView() {
        // Inflated without a parent and added as the list footer, so these entries scroll in below
        // the last route row.
        View fooerView = LayoutInflater.from(this.context).inflate(R.layout.route_footbike_fake_nav, null, false);
        this.routeListView.addFooterView(fooerView);
        this.backwayView = fooerView.findViewById(R.id.fl_route_backway);
        this.backwayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the BOTTOM scroll status first, then swaps the start and end nodes of the
                // shared search param and stores it back. This handler does not issue a search
                // itself. Only result types 9 and 25 write a log entry.
                BMEventBus.getInstance().post(new ScrollParam(PageScrollStatus.BOTTOM, true));
                // Swap start and end to search the way back
                CommonSearchParam commonSearchParam = RouteSearchController.getInstance().getRouteSearchParam();
                CommonSearchNode tempNode = commonSearchParam.mStartNode;
                commonSearchParam.mStartNode = commonSearchParam.mEndNode;
                commonSearchParam.mEndNode = tempNode;
                RouteSearchController.getInstance().setRouteSearchParam(commonSearchParam);
                if (FootBikeDetailPanel.this.detailController.getResultType() == 9) {
                    ControlLogStatistics.getInstance().addLog("WalkRouteSC.seeBack");
                } else if (FootBikeDetailPanel.this.detailController.getResultType() == 25) {
                    ControlLogStatistics.getInstance().addLog("CycleRouteSC.seeBack");
                }
            }
        });
        this.fakeNavView = fooerView.findViewById(R.id.fl_route_fake_nav);
        this.trackNavView = fooerView.findViewById(R.id.fl_route_track_nav);
        // 0 and 8 are View.VISIBLE and View.GONE: the track entry shows only while
        // GpsPermissionChecker reports track navigation enabled.
        if (GpsPermissionChecker.isTrackNaviEnabled()) {
            this.trackNavView.setVisibility(0);
        } else {
            this.trackNavView.setVisibility(8);
        }
        this.fakeNavView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the cached plan for the current result type from SearchResolver. Type 9
                // starts with WalkNaviStarter and type 25 with WalkNaviLauncher, passing mode 2
                // here and mode 3 in the track-entry handler below. Any other type does nothing.
                if (FootBikeDetailPanel.this.detailController.getResultType() == 9) {
                    WalkPlan mWalkPlan = (WalkPlan) SearchResolver.getInstance().queryMessageLiteResult(9);
                    WalkNaviStarter starter = new WalkNaviStarter(FootBikeDetailPanel.this.context, mWalkPlan);
                    starter.startNavi(2, 1, "BikeRouteResPG", null, null);
                } else if (FootBikeDetailPanel.this.detailController.getResultType() == 25) {
                    WalkPlan walkCyclePlan = (WalkPlan) SearchResolver.getInstance().queryMessageLiteResult(25);
                    WalkNaviLauncher launcher = new WalkNaviLauncher(FootBikeDetailPanel.this.context, walkCyclePlan);
                    launcher.launch(2, "BikeRouteResPG", null, null);
                }
            }
        });
        this.trackNavView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FootBikeDetailPanel.this.detailController.getResultType() == 9) {
                    WalkPlan mWalkPlan = (WalkPlan) SearchResolver.getInstance().queryMessageLiteResult(9);
                    WalkNaviStarter starter = new WalkNaviStarter(FootBikeDetailPanel.this.context, mWalkPlan);
                    starter.startNavi(3, 1, "BikeRouteResPG", null, null);
                } else if (FootBikeDetailPanel.this.detailController.getResultType() == 25) {
                    WalkPlan walkCyclePlan = (WalkPlan) SearchResolver.getInstance().queryMessageLiteResult(25);
                    WalkNaviLauncher launcher = new WalkNaviLauncher(FootBikeDetailPanel.this.context, walkCyclePlan);
                    launcher.launch(3, "BikeRouteResPG", null, null);
                }
            }
        });
    }

    private void initListView() {
        this.routeListView = (RouteCustomListView) this.rootView.findViewById(R.id.listview_navresult_route);
        // The raw list position is used directly as the segment index.
        this.routeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                FootBikeDetailPanel.this.openSegmentDetail(position);
            }
        });
    }

    private void initHeaderView() {
        this.headerView = this.rootView.findViewById(R.id.header_view);
        initNaviBar();
    }

    private void initNaviBar() {
        // setResultType is called right after the lookup; FootDetailBar looks up its child views
        // and binds its listeners there, so the bar's other methods depend on this call.
        this.commonBar = (FootBikeCommonBar) this.headerView.findViewById(R.id.route_footbike_detail_bar);
        this.commonBar.setResultType(this.detailController.getResultType());
    }

    private void openSegmentDetail(int segmentIndex) {
        // The segment page takes a list of item groups, so the single detail list becomes its only
        // group.
        ArrayList<ArrayList<HashMap<String, Object>>> listItem = new ArrayList<>();
        listItem.add(this.detailItems);
        Bundle paramBundle = new Bundle();
        paramBundle.putInt("routePlan", this.detailController.getResultType());
        ArrayList<HashMap<String, Object>> mGroupListItems = this.detailController.getSummaryItems();
        // The title list, segment list and index are stored on RouteSearchManager before
        // navigateTo, so they are in place when the segment page opens. The controller is then
        // flagged with refreshPending.
        RouteSearchManager.getInstance().setTitleList(mGroupListItems);
        RouteSearchManager.getInstance().setSegmentInfoList(listItem);
        RouteSearchManager.getInstance().setSegmentIndex(segmentIndex);
        TaskManagerFactory.getTaskManager().navigateTo(this.context, RouteResultDetailSegmentMapPage.class.getName(), paramBundle);
        this.detailController.refreshPending = true;
        if (this.detailController.getResultType() == 9) {
            ControlLogStatistics.getInstance().addLog("WalkRouteSC.segmentClick");
        } else if (this.detailController.getResultType() == 25) {
            ControlLogStatistics.getInstance().addLog("CycleRouteSC.segmentClick");
        }
    }

    /**
     * Reuses the existing list object when there is one instead of allocating a new list on each
     * refresh.
     */
    public void refreshDetailList() {
        if (this.detailItems == null) {
            this.detailItems = new ArrayList<>();
        } else {
            this.detailItems.clear();
        }
        // Type 9 fills with fillRouteItems and type 25 with fillBikeRouteItems. Case 9 calls
        // setItems only when the adapter is new, while case 25 calls it on every refresh. Any
        // other type leaves the list empty and the adapter unchanged.
        switch (this.detailController.getResultType()) {
            case 9:
                this.detailController.fillRouteItems(this.detailItems);
                if (this.detailAdapter == null) {
                    LogUtil2.e("yang12", "new FootBikeDetailAdapter");
                    this.detailAdapter = new FootBikeDetailAdapter(this.context, this.detailController);
                    this.detailAdapter.setItems(this.detailItems);
                    break;
                }
                break;
            case 25:
                this.detailController.fillBikeRouteItems(this.detailItems);
                if (this.detailAdapter == null) {
                    LogUtil2.e("yang12", "new FootBikeDetailAdapter");
                    this.detailAdapter = new FootBikeDetailAdapter(this.context, this.detailController);
                }
                this.detailAdapter.setItems(this.detailItems);
                break;
            default:
                break;
        }
        // The adapter is set again on each refresh so the list rebinds to the refilled items.
        this.routeListView.setAdapter(this.detailAdapter);
        setListLayout(this.detailController.getResultType());
        // A pending index is used once. For example, index 2 with 5 items selects row 2, then
        // resets the index to -1 so the next refresh starts at the top. An out-of-range index or
        // -1 selects row 0.
        int selectedIndex = this.detailController.getSegmentIndex();
        if (selectedIndex >= 0 && selectedIndex < this.detailItems.size()) {
            this.routeListView.setSelection(selectedIndex);
            this.detailController.setSegmentIndex(-1);
        } else {
            this.routeListView.setSelection(0);
        }
    }

    /**
     * Card height is 133dp for type 9 and 156dp for type 25. The list height is the usable screen
     * height minus bottomHeight dp, and the top margin is that same amount. For example, a usable
     * height of 1800 px with bottomHeight converting to 400 px gives a 1400 px list with a 400 px
     * margin. Other types keep the card height and take the full usable height with no margin.
     */
    public void setListLayout(int resultType) {
        int bottomHeight = 0;
        if (resultType == 9) {
            this.routeListView.setCardHeight(DisplayUtil.dipToPx(133, this.context));
            bottomHeight = FootResultDetailCard.bottomHeight;
        } else if (resultType == 25) {
            this.routeListView.setCardHeight(DisplayUtil.dipToPx(156, this.context));
            bottomHeight = BikeResultDetailCard.bottomHeight;
        }
        int usableHeight = DisplayUtil.getUsableHeight(this.context) - DisplayUtil.dipToPx(bottomHeight, this.context);
        // -1 is MATCH_PARENT, so the list spans the full width.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, usableHeight);
        params.topMargin = DisplayUtil.dipToPx(bottomHeight, this.context);
        this.routeListView.setLayoutParams(params);
    }

    @Override
    public void onStatusChanged(PageScrollStatus oldSt, PageScrollStatus newSt) {
        // Only TOP and BOTTOM change the arrow; any other status leaves it as it is.
        switch (newSt) {
            case TOP:
                this.commonBar.showArrowDown();
                return;
            case BOTTOM:
                this.commonBar.showArrowUp();
                return;
            default:
                return;
        }
    }

    /**
     * Scroll offsets are not used.
     */
    @Override
    public void onScroll(int top) {
    }
}
