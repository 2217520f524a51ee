/*
 * Shows a paged list of bus lines for a search key and opens a line's realtime detail when a row
 * is tapped. onCreate sets up a BusListController and reads the key and the realtime-bus flag from
 * the arguments. onViewCreated then builds the top bar and the list, whose adapter reads the
 * controller's bus list. Pulling down or up calls requestBusLines with the page index minus or
 * plus one. A single searchCallback serves both list and detail searches: list results go through
 * the controller into the adapter, and detail results open the realtime bus page. The controller
 * is registered with the page only between onResume and onPause.
 */
package com.baidu.baidumaps.poi.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.adapter.BusLineAdapter2;
import com.baidu.baidumaps.poi.search.BusListController;
import com.baidu.baidumaps.route.util.RouteNaviUtils;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.BusLineDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.BusLineListSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.pulltofresh.OnRefreshListener;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshBase;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;
import com.baidu.mapframework.widget.pulltofresh.StateModeInfo;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.favorite.FavHistoryInfo;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;

/**
 * 更多线路列表页
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class BusLineListPage extends BaseGPSOffPage {

    private ListView listView;
    private PullToRefreshListView pullRefreshListView;

    /**
     * Sent as the keyword of every list request, and saved as the history value after a detail
     * result; stays empty when the arguments lack it.
     */
    private String searchKey = "";
    private boolean fromRealtimeBus = false;

    /**
     * Owns the page indices, the city name and the loaded lines, and is read by the click handler,
     * both pull handlers and searchCallback.
     */
    private BusListController busLineModel;
    private BusLineAdapter2 busLineAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built only when absent, so a repeated onCreate keeps the same controller, but
        // reloadBusList still runs every time.
        if (busLineModel == null) {
            busLineModel = new BusListController();
        }
        busLineModel.reloadBusList();

        Bundle bundle = getArguments();
        // Missing arguments or missing keys leave the defaults set on the fields.
        if (bundle != null){
                if (bundle.containsKey("search_key")) {
                    searchKey = bundle.getString("search_key");
                }
                if (bundle.containsKey("from_realtime_bus")) {
                    fromRealtimeBus = bundle.getBoolean("from_realtime_bus", false);
                }
            }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(this.getActivity(), R.layout.bus_line_list_page, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initTopBar and initListView dereference getView() directly, so they run only when a view
        // exists.
        if (getView() != null) {
            initTopBar();
            initListView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (busLineModel != null) {
            busLineModel.registerView(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (busLineModel != null) {
            busLineModel.unRegisterView(this);
        }
    }

    private void initTopBar() {
        ((TextView)getView().findViewById(R.id.tv_topbar_middle_detail)).setText("更多线路");
        getView().findViewById(R.id.iv_topbar_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    private void initListView() {
        // 初始化下拉刷新列表
        pullRefreshListView = (PullToRefreshListView)getView().findViewById(R.id.pull_refresh_list);
        // Pulling down asks for the previous page and pulling up for the next one; each guards its
        // own bounds.
        pullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPrevPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNextPage();
            }
        });

        // 设置下拉刷新列表模式
        listView = pullRefreshListView.getRefreshableView();
        // Must come after pullRefreshListView is assigned, since updateRefreshMode dereferences
        // it.
        updateRefreshMode();

        // 设置下拉刷新listview的数据处理
        busLineAdapter = new BusLineAdapter2(this.getActivity(), busLineModel.getBusList());
        listView.setAdapter(busLineAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //添加统计，单击某线路
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".busLineCell");
                ControlLogStatistics.getInstance().addArg("listitem_index",position);
                // True only when the field is present and equals 1; a missing field counts as no
                // realtime service.
                boolean hasRtbus;
                if (busLineAdapter.getContent(position).hasHasRtbus()){
                    if (busLineAdapter.getContent(position).getHasRtbus() == 1) {
                        hasRtbus = true;
                    } else {
                        hasRtbus = false;
                    }
                } else{
                    hasRtbus = false;
                }
                // The toast appears only for a line without realtime when the page was opened from
                // realtime bus; in every other case the detail search still runs.
                if (!hasRtbus && fromRealtimeBus){
                    ControlLogStatistics.getInstance().addLog("RealtimeBusResultPG.notFindShow");
                    MToast.show(getActivity(), "本线路暂未开通实时公交，敬请期待" );
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putInt("rtbus_version", 1);
                    // "pos" is sent only with a valid fix, formatted longitude first, e.g.
                    // "116.4,39.9".
                    if (LocationManager.getInstance().isLocationValid()) {
                        bundle.putString("pos", LocationManager.getInstance().getCurLocation(null).longitude + "," + LocationManager.getInstance().getCurLocation(null).latitude);
                    }

                    // Looks up the line by the clicked position; the progress dialog shown next is
                    // dismissed in searchCallback on success or error.
                    SearchControl.searchRequest(new BusLineDetailSearchWrapper(busLineModel.getAreaId(), busLineModel.getUidAt(position), bundle), searchCallback);
                    MProgressDialog.show(BusLineListPage.this.getActivity(), null, "正在搜索您所需的信息...");
                }
            }
        });

    }

    /**
     * Stamps the record with the current time in milliseconds; extra is stored only when
     * non-empty, and nothing is stored when no search history instance exists.
     */
    public void saveSearchHistory(String startValue, String extra, String uID) {
        FavHistoryInfo info = new FavHistoryInfo();
        info.addTimesec = String.valueOf(System.currentTimeMillis());
        info.bIsSync = false;
        info.nActionType = 8;
        info.nID = 0;
        info.nVersion = 4;
        info.strHisValue = startValue;
        info.floorId = "";
        info.buildingId = "";
        if (!TextUtils.isEmpty(extra)) {
            info.strHisExtraValue = extra;
        }
        info.uid = uID;
        if (FavoriteHistory.getSearchHistoryInstance() != null) {
            FavoriteHistory.getSearchHistoryInstance().addSearchHisInfo(startValue, info, 8);
        }
    }

    /**
     * Chooses the branch by the result key of the response and dismisses the progress dialog
     * before either branch.
     */
    SearchResponse searchCallback = new SearchResponse() {
        @Override
        public void onSearchComplete(SearchResponseResult response) {
            int type = SearchControl.typeToResultKey(response.getResultType());
            MProgressDialog.dismiss();
            switch (type) {
                // 单条线路详情检索
                case 12:
                     onBusLineDetailReady();
                    break;

                // 多条线路检索
                case 21:
                    // The controller takes in the new page first; the list and the refresh mode
                    // update only when both the list and the adapter exist.
                    busLineModel.loadPage();
                    if (busLineModel.getBusList() != null && busLineAdapter != null) {
                        updateRefreshMode();

                        // 更新UI显示
                        busLineAdapter.setBusList(busLineModel.getBusList());
                        busLineAdapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onSearchError(SearchError error) {
            MProgressDialog.dismiss();
            // A null error just closes the dialog, with no toast.
            if (error != null)
                MToast.show(BusLineListPage.this.getActivity(), SearchResolver.getInstance().getSearchErrorInfo(error.getErrorCode()));
        }
    };

    private void loadPrevPage() {
        // Nothing is requested on the first displayed page; for example, page index 3 requests 2.
        // The flip state is set before the request: 1 here, 2 in loadNextPage.
        if (busLineModel.getDisplayPage() > 1) {
            busLineModel.setFlipState(1);
            requestBusLines(busLineModel.getPageIndex()-1);
        }
    }

    private void loadNextPage() {
        // Nothing is requested when the controller reports no further pages.
        if (busLineModel.hasMorePages()) {
            busLineModel.setFlipState(2);
            requestBusLines(busLineModel.getPageIndex() + 1);
        }
    }

    /**
     * 响应单条线路搜索结果
     */
    private void onBusLineDetailReady() {

        Bundle busDetailBundle = new Bundle();
        // History is saved only when the page came from realtime bus, keyed by the original search
        // key.
        if (fromRealtimeBus) {
            saveSearchHistory(searchKey, "", "");
            busDetailBundle.putBoolean("from_realtime_bus", true);
        }
        RouteNaviUtils.openRtBusPage("bus_line_list");
    }

    public void requestBusLines(int apageIndex){
        LocationManager.LocData la = LocationManager.getInstance().getCurLocation(null);

        // No request is made without a location. The GeoPoint is built latitude first, and the
        // city name is taken from the map centre only when it is still empty.
        if (la != null) {
            GeoPoint geoPoint = new GeoPoint(la.latitude, la.longitude);
            int rtbus = 0 ;
            if (TextUtils.isEmpty(busLineModel.getCityName())) {
                busLineModel.setCityName(String.valueOf(MapInfoProvider.getMapInfo().getMapCenterCity()));
            }
            // Requests 10 lines per page with rtbus fixed at 0.
            SearchControl.searchRequest(new BusLineListSearchWrapper(geoPoint, busLineModel.getCityName(), searchKey, apageIndex, 10,rtbus), searchCallback);
        }
    }

    /**
     * 更新listview刷新模式:下拉刷新、上拉加载更多
     */
    private void updateRefreshMode() {
        // 获取刷新页码
        int currentPage = busLineModel.getDisplayPage();
        // The page label is updated and the refresh indicator ended before the mode is chosen.
        pullRefreshListView.setCurPageText(currentPage);
        pullRefreshListView.onRefreshComplete();

        // Examples: page 1 with more pages allows pull up only; page 3 as the last page allows
        // pull down only; page 2 of 4 allows both.
        if (currentPage == 1) {             // 刷新到第一页的时候，支持上拉加载
            pullRefreshListView.setMode(StateModeInfo.Mode.PULL_UP_TO_REFRESH);
        } else if(!busLineModel.hasMorePages()) { // 加载完时，只支持下拉刷新
            pullRefreshListView.setMode(StateModeInfo.Mode.PULL_DOWN_TO_REFRESH);
        } else {
            pullRefreshListView.setMode(StateModeInfo.Mode.BOTH);
        }

        // A single page of results overrides the branch above and turns pulling off.
        if (currentPage == 1 && !busLineModel.hasMorePages()) {
            pullRefreshListView.setMode(StateModeInfo.Mode.DISABLED);
        }

    }


    @Override
    public String getPageLogTag() {
        // Also the prefix of the row-click log, giving "MoreBusPG.busLineCell".
        return "MoreBusPG";
    }

}
