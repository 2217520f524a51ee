package com.baidu.baidumaps.route.page;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.event.Placeholder;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.adapter.SearchResultAdapter;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.detail.PoiOverlayController;
import com.baidu.baidumaps.route.result.RouteData;
import com.baidu.baidumaps.route.result.RouteNode;
import com.baidu.baidumaps.route.search.ResultDataCache;
import com.baidu.baidumaps.route.util.PoiMapTapListener;
import com.baidu.baidumaps.route.util.RouteEvent;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidumaps.route.util.SearchResultConverter;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.map.TrafficBtnRefreshEvent;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.route.RouteNewNaviController;
import com.baidu.mapframework.scenefw.SceneManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.CustomListView;
import com.baidu.mapframework.widget.CustomScrollView;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.BMEventBus;

import java.util.Stack;

public class RouteSearchResultListPage extends BasePage implements
        View.OnClickListener, CustomScrollView.OnScrollChangeListener, BMEventBus.OnEvent {
    public static final int RouteSearchInputPage = 1;
    public static final int RouteSearchPage = 2;
    public static final int RouteSearchResultListPage_2 = 3;
    public static final int DIRECTION_OPENAPI = 5;
    public static final int CROUTE_OPENAPI = 6;
    public static final int NAVI_OPENAPI = 4;
    public static final String FROM_PAGE = "from_page";
    public static final String BACK_NO_SLELCT = "back_no_select";
    public static final String FROM_PAGE_TYPE = "from_page_type";
    public static final String KEYWORD = "keyword";
    public static final String GO_ROUTE_SCENE = "go_route_scene";
    public static final int NAVI_CONTROLLER = 7;
    public static final int VOICE_OPENAPI = 8;

    private PageScrollStatus scrollStatus = PageScrollStatus.MID;
    private int titleBarHeight;
    private CustomScrollView scrollView;
    private View rootView;
    private View poiContainer;
    private MapStatus mapStatus;
    private boolean statusInitialized = true;
    private View emptyMapView;
    private PoiOverlayController resultController;
    private Handler handler = new Handler();
    private Context context;

    private int fromPage;
    private int inputStartEnd;
    private String keyword;
    private int fromPageType;

    private RouteData routeResult;
    private int screenHeight;
    private int statusBarHeight;
    private SearchResultAdapter adapter;
    private boolean hasSelected = false;
    private boolean isOpenApiEntry = false;
    private boolean goRouteScene = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        boolean isNavigateBack = super.isNavigateBack();
        context = AppContextHolder.getCachedContext();
        resultController = new PoiOverlayController(context);

        readArguments();
        // The view built earlier is reused only when navigating back. Arguments are still re-read,
        // and a new overlay controller is created each time.
        if (rootView == null || !isNavigateBack) {
            rootView = View.inflate(getActivity(), R.layout.route_search_result_list_page, null);
            initViews();
        }
        if (rootView == null) {
            goBack(null);
        }

        BMEventBus.getInstance().regist(this, Placeholder.class);

        return rootView;
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            fromPage = args.getInt(FROM_PAGE, 0);
            inputStartEnd = args.getInt("input_start_end", 0);
            keyword = args.getString(KEYWORD, "");
            fromPageType = args.getInt(FROM_PAGE_TYPE, -1);
            goRouteScene = args.getBoolean(GO_ROUTE_SCENE, false);
            removeInputPageRecord();
        }
    }

    /**
     * Only applies when the last vehicle type is above 10. The stack iterates from bottom to top,
     * so the last match is the most recently pushed input page, and only that one record is
     * removed.
     */
    private void removeInputPageRecord() {
        if (RouteSettings.getInstance().getLastVehicleType() > 10) {
            Stack<HistoryRecord> records = TaskManagerFactory.getTaskManager().getHistoryRecords();
            if (records != null && !records.isEmpty()) {
                HistoryRecord inputPageR = null;
                for (HistoryRecord r :
                        records) {
                    if (TextUtils.equals(r.pageName,
                            RouteSearchInputPage.class.getName())) {
                        inputPageR = r;
                    }
                }
                if (inputPageR != null) {
                    TaskManagerFactory.getTaskManager().removeStackRecord(inputPageR);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading is posted to the handler so it runs after onViewCreated returns and the list and
        // scroll view are attached. onDestroyView clears pending callbacks, so a destroyed page
        // never loads.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadSearchResult();
            }
        });
    }

    /**
     * 加载搜索结果
     */
    private void loadSearchResult() {

        if (fromPageType == 2) {
            BMEventBus.getInstance().post(new TrafficBtnRefreshEvent(false));
        }

        if (fromPage == NAVI_OPENAPI || fromPage == DIRECTION_OPENAPI
                || fromPage == NAVI_CONTROLLER || fromPage == VOICE_OPENAPI) {
            isOpenApiEntry = true;
        }

        // Only input-page, search-page and open-API entries load data. Any other fromPage value
        // leaves routeResult null, and the list stays empty.
        if (fromPage == RouteSearchInputPage) {
            routeResult = SearchResultConverter.fromPoiResult(ResultDataCache.getInstance().poiResult);
        } else if (fromPage == RouteSearchPage || isOpenApiEntry) {
            Object obj = SearchResolver.getInstance().querySearchResult(3, 0);
            // If the resolver returns no cache id or the cache has no entry, the method returns
            // early. routeResult then stays null and the scroll state is left untouched.
            if (obj == null || !(obj instanceof String)) {
                return;
            }
            String cid = (String) obj;
            ResultCache.Item item = ResultCache.getInstance().get(cid);
            if (item == null) {
                return;
            }
            routeResult = SearchResultConverter.fromAddrListResult((AddrListResult) item.entity, inputStartEnd);
        }

        if (routeResult != null) {
            // Results without rawBytes pin the panel at TOP and turn off touch scrolling, so the
            // map is never revealed for them.
            if (routeResult.rawBytes == null) {
                scrollStatus = PageScrollStatus.TOP;
                scrollView.setTouchable(false);
            }
            adapter.setData(routeResult);
            adapter.notifyDataSetChanged();

            scrollView.scrollToStatus(scrollStatus, false);
        }
    }

    private void initViews() {
        initTitleBar();
        initScrollView();
        initMapLayout();
        initList();
    }

    private void initList() {
        CustomListView mList = (CustomListView) rootView.findViewById(R.id.route_search_list);
        adapter = new SearchResultAdapter(context);

        mList.setAdapter(adapter);
        mList.setActivity(getActivity());

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen position indexes routeResult as set by loadSearchResult. The same
                // page exit follows as for a map tap.
                resultController.setRouteSearchNode(routeResult, position,
                        inputStartEnd);
                exitPage();

                ControlLogStatistics.getInstance().addArg("action", "table");
                ControlLogStatistics.getInstance().addArg("index", position);
                ControlLogStatistics.getInstance().addArg("type", getTypeForStatistics());
                ControlLogStatistics.getInstance().addLog("AddressListPG.addresslistcell");
            }
        });
    }


    public void goBackViaClick() {
        Bundle args = new Bundle();
        args.putBoolean("searchinput_isHasUpdate", true);  //传递回到上一级的参数,设置是否刷新回到页
        args.putInt("input_start_end", inputStartEnd);  //传递回到上一级的参数,标识起终点
        args.putInt(FROM_PAGE, RouteSearchResultListPage.RouteSearchResultListPage_2);

        // Types above 10 go back through the page stack unless goRouteScene is set. In that case
        // they are mapped to type 0 so a route scene target can still be resolved.
        int type = RouteSettings.getInstance().getLastVehicleType();
        addEntryArgs(args);
        if (goRouteScene) {
            if (type > 10) {
                type = 0;
            }
            String sceneTag = RouteNewNaviController.getRouteTargetByType(type, true);
            TaskManagerFactory.getTaskManager().navigateToScene(this.getContext(), sceneTag, args);
        } else {
            if (type <= 10) {
                // The current scene name is passed as from_scene only when a scene exists and its
                // name is non-empty.
                if (SceneManager.getInstance().getCurrentScene() != null) {
                    String sceneTag = SceneManager.getInstance().getCurrentScene().getName();
                    if (!TextUtils.isEmpty(sceneTag)) {
                        args.putString("from_scene", sceneTag);
                    }
                }
                String route_target = RouteNewNaviController.getRouteTargetByType(type, true);
                goBackToScene(route_target, args);
            } else {
                goBack(args);
            }
        }
    }

    private void addEntryArgs(Bundle args) {
        // car_type is added only when entry equals 7. entryType is always passed along.
        int entry = NavRoutePlanModel.getInstance().getEntry();
        if (entry == 7) {
            args.putInt("car_type", NavRoutePlanModel.getInstance().getPreference());
        }
        args.putInt("entryType", entry);
    }

    private void initTitleBar() {
        ImageView titleBack = (ImageView) rootView.findViewById(R.id.route_search_list_back);
        titleBack.setOnClickListener(this);

        TextView mTitlebarText = (TextView) rootView.findViewById(R.id.route_search_list_titlebar);
        if (!TextUtils.isEmpty(keyword)) {
            mTitlebarText.setText(keyword);
        }
    }

    private void initScrollView() {
        scrollView = (CustomScrollView) rootView.findViewById(R.id.vw_scroll);
        scrollView.setOnScrollChangeListener(this);

        View scrollContentView = View.inflate(getActivity(), R.layout.route_search_result_list_content, null);
        scrollView.addContentView(scrollContentView, 0);
        TextView scrolltitle = (TextView) scrollContentView.findViewById(R.id.scrolltitle);
        switch (inputStartEnd) {
            case 0:
                scrolltitle.setText("请选择起点");
                break;

            case 1:
                scrolltitle.setText("请选择终点");
                break;

            case 2:
                scrolltitle.setText("请选择途径点");
                break;
        }
        scrolltitle.setOnClickListener(this);
        poiContainer = scrollContentView.findViewById(R.id.poi_container);

        updateLayoutSize();
    }

    /**
     * Status heights are measured from the bottom. TOP fills everything below the title bar, MID
     * follows the 0.618 ratio, and BOTTOM is 0. With a 1920 px usable height and a 135 px title
     * bar (45 dp at density 3), top = 1785 and mid = (int)(1186.56) - 135 = 1051.
     */
    private void updateLayoutSize() {
        screenHeight = DisplayUtil.getUsableHeight(context);
        titleBarHeight = DisplayUtil.dipToPxDefault(45, context);
        statusBarHeight = DisplayUtil.getScreenWidth(context);

        int top = screenHeight - titleBarHeight;
        int mid = (int) (screenHeight * 0.618) - titleBarHeight;
        int bottom = 0;
        if (scrollView != null) {
            scrollView.setStatusHeights(top, mid, bottom);
            scrollView.setBlankHeight(top);
        }

        // The POI container is made as tall as the TOP height, so the list can fill the page when
        // fully expanded.
        if (poiContainer != null) {
            ViewGroup.LayoutParams lp = poiContainer.getLayoutParams();
            lp.height = top;
            poiContainer.setLayoutParams(lp);
        }
    }

    /**
     * 初始化mapview，获取mapview实例对象
     */
    private void initMapLayout() {
        DefaultMapLayout mMapLayout = (DefaultMapLayout) rootView.findViewById(R.id.maplayout);
        mMapLayout.setActivity(getActivity());

        PoiMapTapListener mapTapListener = new PoiMapTapListener(
                new PoiMapTapListener.PoiClickCallback() {
                    @Override
                    public void onPoiClicked(String uid, String name, Point p) {
                        // Every node whose uid matches the tapped POI selects that node and exits
                        // the page.
                        if (routeResult == null) {
                            return;
                        }
                        for (int i = 0; i < routeResult.nodes.size(); i++) {
                            RouteNode routeNode = routeResult.nodes.get(i);
                            if (TextUtils.equals(routeNode.uid, uid)) {
                                resultController.setRouteSearchNode(routeResult, i, inputStartEnd);
                                exitPage();

                                ControlLogStatistics.getInstance().addArg("action", "map");
                                ControlLogStatistics.getInstance().addArg("type", getTypeForStatistics());
                                ControlLogStatistics.getInstance().addLog("AddressListPG.addresslistcell");
                            }
                        }
                    }
                }
        );

        mMapLayout.setMapViewListener(mapTapListener);
        mMapLayout.setPageTag("RouteRLPG");

        emptyMapView = rootView.findViewById(R.id.maplayout_empty);
        emptyMapView.setOnClickListener(this);
    }

    private void exitPage() {
        if (isOpenApiEntry) {
            hasSelected = true;
            // The latest record is read before the event is posted and is then removed from the
            // stack. The open-API caller receives a sticky RouteEvent with hasSelected true
            // instead of a normal back navigation.
            HistoryRecord record = getTask().getTaskManager().getLatestRecord();
            postResultEvent();
            getTask().getTaskManager().removeStackRecord(record);
        } else {
            goBackViaClick();
        }
    }

    private void postResultEvent() {
        RouteEvent event = new RouteEvent();
        event.fromPage = fromPage;
        event.hasSelected = hasSelected;
        CommonSearchParam param = RouteSearchController.getInstance().getRouteSearchParam();
        event.searchParam = param;
        BMEventBus.getInstance().postSticky(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scrolltitle:
                // Tapping the title toggles only between MID and BOTTOM. At TOP it does nothing.
                if (scrollStatus == PageScrollStatus.MID) {
                    scrollView.scrollToStatus(PageScrollStatus.BOTTOM, true);
                } else if (scrollStatus == PageScrollStatus.BOTTOM) {
                    scrollView.scrollToStatus(PageScrollStatus.MID, true);
                }
                break;

            case R.id.route_search_list_back:
                ControlLogStatistics.getInstance().addArg("type", getTypeForStatistics());
                ControlLogStatistics.getInstance().addLog("AddressListPG.back");

                int type = RouteSettings.getInstance().getLastVehicleType();
                String routeTarget = RouteNewNaviController.getRouteTargetByType(type, false);
                Bundle args = new Bundle();
                args.putInt(FROM_PAGE, RouteSearchResultListPage.RouteSearchResultListPage_2);
                args.putBoolean(BACK_NO_SLELCT, true);

                // Back from the title bar mirrors onBackPressed: types above 10 pop the stack, and
                // other types return to the route scene with back_no_select set.
                if (RouteSettings.getInstance().getLastVehicleType() > 10) {
                    goBack(args);
                } else {
                    goBackToScene(routeTarget, args);
                }
                break;

            // The blank map area is visible only at MID, so a tap there can only collapse the
            // panel to BOTTOM.
            case R.id.maplayout_empty:
                if (scrollStatus == PageScrollStatus.MID) {
                    scrollView.scrollToStatus(PageScrollStatus.BOTTOM, true);
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Open-API entries always get a closing sticky RouteEvent here. If an item was picked,
        // hasSelected is already true, so a second event follows the one from postResultEvent.
        if (isOpenApiEntry) {
            RouteEvent event = new RouteEvent();
            event.fromPage = fromPage;
            event.hasSelected = hasSelected;
            BMEventBus.getInstance().postSticky(event);
        }

        BMEventBus.getInstance().unregist(this);
        statusInitialized = true;
        mapStatus = null;
        handler.removeCallbacksAndMessages(null);
        resultController.clearOverlay();
        RouteSearchUtils2.resetMapYOffset();
    }

    @Override
    public void onStatusChanged(PageScrollStatus oldSt, PageScrollStatus newSt) {
        this.scrollStatus = newSt;
        switch (newSt) {
            case TOP:
                emptyMapView.setVisibility(View.INVISIBLE);
                if (!statusInitialized && oldSt == PageScrollStatus.BOTTOM) {
                    mapStatus = MapInfoProvider.getMapInfo().getMapStatus();
                }
                handler.post(scrollMidRunnable);
                break;

            case MID:
                emptyMapView.setVisibility(View.VISIBLE);
                if (!statusInitialized && oldSt == PageScrollStatus.BOTTOM) {
                    mapStatus = MapInfoProvider.getMapInfo().getMapStatus();
                }
                handler.post(scrollMidRunnable);
                break;

            case BOTTOM:
                emptyMapView.setVisibility(View.INVISIBLE);
                // A saved map status takes precedence: the map animates to it over 300 ms and the
                // results are not refitted. Refitting to BOTTOM happens only while no status has
                // been saved.
                if (mapStatus != null) {
                    MapGLSurfaceView view = MapViewFactory.getInstance().getMapView();
                    view.animateTo(mapStatus, 300);
                } else {
                    handler.post(scrollBottomRunnable);
                }
                break;
        }
        statusInitialized = false;
    }

    private boolean scrollPositioned = false;
    /**
     * The first of the two runnables to run draws the POI overlay with showPoiResult. From then on
     * scrollPositioned stays true for this page instance, and both runnables only reapply the map
     * status. The MID padding uses 0.382 of the screen, e.g. (int)(1920 * 0.382) - 135 = 733 - 135
     * = 598 px.
     */
    private Runnable scrollMidRunnable = new Runnable() {
        @Override
        public void run() {
            if (scrollPositioned) {
                resultController.applyMapStatus(routeResult, statusBarHeight,
                        (int) (screenHeight * 0.382) - titleBarHeight, PageScrollStatus.MID);
            } else {
                resultController.showPoiResult(routeResult, statusBarHeight,
                        (int) (screenHeight * 0.382) - titleBarHeight, PageScrollStatus.MID);
                scrollPositioned = true;
            }
        }
    };

    /**
     * BOTTOM padding leaves two title bar heights, e.g. 1920 - 2 * 135 = 1650 px.
     */
    private Runnable scrollBottomRunnable = new Runnable() {
        @Override
        public void run() {
            if (scrollPositioned) {
                resultController.applyMapStatus(routeResult, statusBarHeight,
                        screenHeight - titleBarHeight * 2, PageScrollStatus.BOTTOM);
            } else {
                resultController.showPoiResult(routeResult, statusBarHeight,
                        screenHeight - titleBarHeight * 2, PageScrollStatus.BOTTOM);
                scrollPositioned = true;
            }
        }
    };

    @Override
    public void onScroll(int currentY) {

    }

    /**
     * Values of fromPageType not listed below, including the -1 default from readArguments, are
     * logged as "unknown".
     */
    public String getTypeForStatistics() {
        String type = "unknown";
        switch (fromPageType) {
            case 0:
                type = "car";
                break;
            case 1:
                type = "bus";
                break;
            case 2:
                type = "foot";
                break;
            case 3:
                type = "cycle";
                break;
            case 11:
                type = "vip";
                break;
            case 10:
                type = "uber";
                break;
            case 13:
                type = "taxi";
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Sizes are recomputed first, then the scroll is re-applied on a later message so it uses the
     * new heights.
     */
    private void refreshLayout() {
        updateLayoutSize();
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollToStatus(scrollStatus, true);
            }
        });
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof Placeholder) {
            refreshLayout();
        }
    }

    public static void startPage(CommonSearchParam param, int startEnd, int eventId,
                                 int fromPageType, BMEventBus.OnEvent eventReceiver,
                                 Context context) {
        if (context == null) {
            return;
        }
        RouteSearchController.getInstance().setRouteSearchParam(param);
        Bundle args = new Bundle();

        // startEnd selects the keyword source: 0 is the start node, 1 the end node, 2 the first
        // through node. Any other value leaves no keyword, and the title bar keeps its layout
        // text.
        switch (startEnd) {
            case 0:
                args.putString(KEYWORD, param.mStartNode.keyword);
                break;
            case 1:
                args.putString(KEYWORD, param.mEndNode.keyword);
                break;
            case 2:
                args.putString(KEYWORD, param.mThroughNodes.get(0).keyword);
                break;
        }

        args.putInt("input_start_end", startEnd);
        args.putInt(FROM_PAGE, eventId);
        args.putInt(FROM_PAGE_TYPE, fromPageType);

        // The receiver is registered for RouteEvent before the page opens, so it can get the
        // result posted by exitPage or onDestroyView.
        BMEventBus.getInstance().regist(eventReceiver, RouteEvent.class);

        // If this page is already on top, it is popped first, so at most one instance sits on top
        // of the stack after navigating.
        if (TaskManagerFactory.getTaskManager().getLatestRecord() != null) {
            if (TextUtils.equals(TaskManagerFactory.getTaskManager().getLatestRecord().pageName, RouteSearchResultListPage.class.getName())) {
                TaskManagerFactory.getTaskManager().onGoBack();
            }
        }
        TaskManagerFactory.getTaskManager().navigateTo(context, RouteSearchResultListPage.class.getName(), args);
    }

    /**
     * Always returns true, so the framework's default back handling never runs for this page.
     */
    @Override
    public boolean onBackPressed() {
        int lastType = RouteSettings.getInstance().getLastVehicleType();
        if (lastType > 10) {
            Bundle args = new Bundle();
            args.putInt(FROM_PAGE, RouteSearchResultListPage.RouteSearchResultListPage_2);
            goBack(args);
        } else {
            String routeTarget = RouteNewNaviController.getRouteTargetByType(lastType, false);
            Bundle args = new Bundle();
            args.putBoolean(BACK_NO_SLELCT, true);
            goBackToScene(routeTarget, args);
        }
        return true;
    }
}
