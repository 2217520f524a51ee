/*
 * Shows a pull-to-refresh list of nearby realtime bus stations and lets the user open a line's
 * realtime page, add a new reminder, or add a desktop shortcut. onCreate makes the
 * RealtimeBusShortcutPage and registers for events only if realtime bus works in the city.
 * onCreateView must run before onViewCreated, which starts the first refresh through
 * requestNearbyData. Each refresh, whether from a pull, a RouteMessage or the first load, goes
 * through refreshCallback, which reads the cached Rtbl into busLineData, fills the list and
 * restarts the shortcut timer that onDestroy stops. A RouteSearchEvent starts a line detail search
 * whose searchCallback opens the realtime bus page.
 */
package com.baidu.baidumaps.route.rtbus.page;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.RouteMessage;
import com.baidu.baidumaps.route.RouteSearchEvent;
import com.baidu.baidumaps.route.rtbus.adapter.NearbyRealtimeBusAdapter;
import com.baidu.baidumaps.route.rtbus.core.RealtimeBusShortcutPage;
import com.baidu.baidumaps.route.result.RouteStationManager;
import com.baidu.baidumaps.route.util.BusLineDetailRequest;
import com.baidu.baidumaps.route.util.RouteNaviUtils;
import com.baidu.baidumaps.route.util.RtblSearchHelper;
import com.baidu.entity.pb.Rtbl;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.pulltofresh.OnRefreshListener;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshBase;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshExpandListView;
import com.baidu.mapframework.widget.pulltofresh.RtbusHeaderLoadingLayout;
import com.baidu.mapframework.widget.pulltofresh.StateModeInfo;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.ThreadUtil;

import de.greenrobot.event.EventBus;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
@SuppressLint("NewApi")
public class BusLineSubscribeRemindPage extends BasePage {
    public static final int TOP = 20;
    public static final int MAX_NUM = 10;
    /**
     * Created in onCreate and used by onViewCreated and all the click and search callbacks, so
     * those depend on onCreate having run first.
     */
    private RealtimeBusShortcutPage shortcutPage;

    private View rootView;

    private PullToRefreshExpandListView listView;
    private NearbyRealtimeBusAdapter adapter;
    private View emptyView;

    /**
     * Holds the cityCode of the last RouteSearchEvent, and destination below holds its lineUid.
     */
    private String origin;
    private String destination;


    /**
     * The latest Rtbl result, replaced only when a refresh brings a cached Rtbl; hasNearbyContent
     * and populateNearbyList read it.
     */
    private Rtbl busLineData;
    private SearchResponse searchCallback = new SearchResponse() {
        @Override
        public void onSearchComplete(SearchResponseResult response) {
            // The response itself is not read: on success it only opens the realtime bus page with
            // this class name as the source, then drops the progress dialog.
            RouteNaviUtils.openRtBusPage(BusLineSubscribeRemindPage.class.getName());
            MProgressDialog.dismiss();
        }

        @Override
        public void onSearchError(SearchError error) {
            MProgressDialog.dismiss();
            // The error code is turned into a readable message by SearchResolver and shown as a
            // toast.
            MToast.show(AppContextHolder.getContext(), SearchResolver.getInstance()
                    .getSearchErrorInfo(error.getErrorCode()));
        }
    };

    /**
     * Shared by every refresh path, which are pull-down, the first load and RouteMessage 1052.
     * Each outcome (no usable cache, success, error) dismisses the dialog, ends the pull animation
     * and restarts the shortcut timer.
     */
    private SearchResponse refreshCallback = new SearchResponse() {
        @Override
        public void onSearchComplete(SearchResponseResult result) {

            // 33: cached realtime bus (Rtbl) search result
            ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(33);
            // Only a cached Rtbl message is used. Any other cache content ends the refresh here
            // and keeps the previous list and busLineData.
            if (item == null || item.messageLite == null || !(item.messageLite instanceof Rtbl)) {
                MProgressDialog.dismiss();
                listView.onRefreshComplete();
                shortcutPage.startTimer();
                return;
            }

            Rtbl rtbl = (Rtbl) item.messageLite;
            MProgressDialog.dismiss();

            busLineData = rtbl;
            // The list is rebuilt and the pull animation ends 200 ms later, while the timer below
            // restarts at once.
            ThreadUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                    populateNearbyList();
                }
            }, 200L);
            shortcutPage.startTimer();
        }

        @Override
        public void onSearchError(SearchError error) {

            MProgressDialog.dismiss();
            listView.onRefreshComplete();
            shortcutPage.startTimer();
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        shortcutPage = new RealtimeBusShortcutPage();
        // When realtime bus is unavailable the page only shows a toast and never registers for
        // events, so no RouteMessage or RouteSearchEvent reaches it.
        if (!shortcutPage.isRealtimeBusAvailable()) {
            Toast.makeText(getActivity(), "当前城市暂不支持实时公交，敬请期待！", Toast.LENGTH_SHORT).show();
        } else {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (shortcutPage != null) {
            shortcutPage.stopTimer();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Checks availability again so that an unsupported city leaves the page after 100 ms
        // through goBack instead of loading data.
        if (!shortcutPage.isRealtimeBusAvailable()) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goBack();
                }
            }, 100L);
        } else {
            requestNearbyData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up from rootView right after inflation, so listView and emptyView
        // exist before onViewCreated calls requestNearbyData.
        rootView = inflater.inflate(R.layout.busline_subscribe_remind_page, container, false);
        bindClickListeners();
        listView = (PullToRefreshExpandListView) rootView.findViewById(R.id.nearby_expandablelistview);
        setupPullToRefresh(listView, new OnRefreshListener<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Pulling down runs the same search as the first load; pull-up does nothing
                // because the mode below allows pull-down only.
                RtblSearchHelper.searchRtbl(refreshCallback);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

            }
        });
        emptyView = rootView.findViewById(R.id.realtime_bus_nearby_empty_view);

        return rootView;
    }

    private void bindClickListeners() {
        rootView.findViewById(R.id.realtime_back_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MProgressDialog.dismiss();
                // Drops any open progress dialog before leaving so it does not stay on screen over
                // the previous page.
                getTask().goBack();
            }
        });
        //添加实时公交按钮
        rootView.findViewById(R.id.tv_enter_realtime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RealtimeBusPG.addBt");
                Bundle bundle = new Bundle();
                bundle.putString("favorite_remind_type", "custom");
                bundle.putString("traffic_remind_setting_page_from_type", "traffic_remind_setting_page_from_type_add_new");
                // Opens RealtimeSearchPage with a bundle marking the reminder as custom and the
                // entry as adding a new one.
                TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContainerActivity(), RealtimeSearchPage.class.getName(), bundle);
            }
        });

        //添加至桌面
        rootView.findViewById(R.id.realtime_addto_desktop_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance()
                        .addArg("cityId", GlobalConfig.getInstance().getLastLocationCityCode());
                ControlLogStatistics.getInstance().addLog("BusLineSubscribeRemindPage.addToDeskTop");
                shortcutPage.addShortcut();
            }
        });
    }

    private void setupPullToRefresh(PullToRefreshExpandListView refreshExpandListView, OnRefreshListener<ExpandableListView> listViewOnRefreshListener) {
        refreshExpandListView.setUseCustomHeaderLayout(new RtbusHeaderLoadingLayout(getActivity(), StateModeInfo.Mode.PULL_DOWN_TO_REFRESH, null, R.layout.ptr_rtbus_header_loadingview));
        refreshExpandListView.setMode(StateModeInfo.Mode.PULL_DOWN_TO_REFRESH);
        refreshExpandListView.setRefreshingLabel("加载中...");
        refreshExpandListView.setReleaseLabel("松开刷新");
        refreshExpandListView.setPullLabel("下拉即可刷新");
        refreshExpandListView.setUseCustomLabel(true);
        // The 73 dp header height is turned into pixels for the current screen and used both as
        // the pull distance and as the minimum height of the list.
        int pullDownRefreshDP = DisplayUtil.dipToPx(73, AppContextHolder.getContext());
        refreshExpandListView.setPullDownRefreshHeight(pullDownRefreshDP);
        refreshExpandListView.setMinimumHeight(pullDownRefreshDP);
        ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes each group click, so tapping a header never collapses
                // it; along with populateNearbyList expanding every group, the stations stay open.
                return true;
            }
        };
        refreshExpandListView.getRefreshableView().setOnGroupClickListener(onGroupClickListener);
        refreshExpandListView.setOnRefreshListener(listViewOnRefreshListener);
    }

    private void requestNearbyData() {
        // Any leftover progress dialog is closed first, since the pull-to-refresh header shows the
        // loading state here.
        MProgressDialog.dismiss();
        ControlLogStatistics.getInstance().addArg("cityId", GlobalConfig.getInstance().getLastLocationCityCode());
        ControlLogStatistics.getInstance().addLog("BusLineSubscribeRemindPage.nearbyRealTimeBusShow");
        listView.setVisibility(View.VISIBLE);
        // Shows the refreshing header while the search runs; refreshCallback ends it through
        // onRefreshComplete.
        listView.setRefreshing();
        RtblSearchHelper.searchRtbl(refreshCallback);
    }

    private void populateNearbyList() {
        // Without stations only the empty view is shown; the old adapter stays set, so rows from
        // an earlier refresh can remain beneath it.
        if (hasNearbyContent()) {
            // The same station list goes to RouteStationManager, so other code using that manager
            // sees the stations this page shows.
            RouteStationManager.getInstance().setStations(busLineData.getContent().getStationsList());
            emptyView.setVisibility(View.GONE);

            // A new adapter is made on each refresh, not updated in place, and then every group is
            // expanded.
            adapter = new NearbyRealtimeBusAdapter(getActivity(), busLineData.getContent().getStationsList());
            listView.getRefreshableView().setAdapter(adapter);
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                listView.getRefreshableView().expandGroup(i);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onBackPressed() {
        MProgressDialog.dismiss();
        // Returning true consumes the back press, so this page alone decides to close the dialog
        // and go back.
        getTask().goBack();
        return true;
    }

    public void onEventMainThread(RouteMessage msg) {
        switch (msg.what) {
            // 1052: request to refresh the realtime bus data
            case 1052:
                RtblSearchHelper.searchRtbl(refreshCallback);
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(RouteSearchEvent event) {
        origin = event.cityCode;
        destination = event.lineUid;
        // The search runs only when both values are present; otherwise the event is ignored and no
        // dialog appears.
        if (origin != null && destination != null) {
            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
            BusLineDetailRequest.searchBusLineDetail(origin, destination, searchCallback);
        }
    }

    /**
     * False when there is no data yet, when the content or station list is null, or when the list
     * is empty; for example a result with 0 stations shows the empty view.
     */
    public boolean hasNearbyContent() {
        return busLineData != null && busLineData.getContent() != null
                && busLineData.getContent().getStationsList() != null
                && busLineData.getContent().getStationsList().size() > 0;
    }
}
