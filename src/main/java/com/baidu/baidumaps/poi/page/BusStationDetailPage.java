/*
 * Shows a bus or subway station: the lines passing through it and the other stations share one
 * sectioned list, and subway stations also get a subway-map entry and a list of exits. A
 * BusStationController does the searches, and the page observes it through update, reacting to
 * result keys 6 and 12. setArguments creates a fresh controller, and onCreateView builds the view
 * once and reuses it afterwards. onViewCreated registers the page, searches on its first run and
 * only refreshes realtime data after that. onResume and onPause register and unregister the page
 * with EventBus and the search resolver, and onDestroyView stops realtime updates. Tapping a line
 * row starts a search for that line.
 */
package com.baidu.baidumaps.poi.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.event.LoginEvent;
import com.baidu.baidumaps.common.navigator.CityPoiNavigator;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.common.util.ErrorReportParams;
import com.baidu.baidumaps.favoritesync.FavoriteSyncHelper;
import com.baidu.baidumaps.poi.adapter.BlInfoAdapter;
import com.baidu.baidumaps.poi.adapter.OtherStationAdapter;
import com.baidu.baidumaps.poi.adapter.SectionedAdapter;
import com.baidu.baidumaps.poi.adapter.SubwayExitAdapter;
import com.baidu.baidumaps.poi.item.PoiResultListener;
import com.baidu.baidumaps.poi.model.ExitGroupResult;
import com.baidu.baidumaps.poi.model.ExitModel;
import com.baidu.baidumaps.poi.search.ExitResponseHandler;
import com.baidu.baidumaps.poi.search.SubwayExitRequest;
import com.baidu.baidumaps.poi.item.PoiBundleFactory;
import com.baidu.baidumaps.poi.search.BusStationController;
import com.baidu.baidumaps.route.RouteMessage;
import com.baidu.baidumaps.route.util.RouteNaviUtils;
import com.baidu.mapframework.app.fpstack.BaseFragment;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.search.BusDetailResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeSet;

public class BusStationDetailPage extends BaseFragment implements AdapterView.OnItemClickListener, Observer {
    /**
     * Kept for the life of the fragment, so a recreated view reuses the same widgets and adapters.
     */
    View rootView = null;
    private ListView stationListView = null;
    private RelativeLayout subwayCityLayout = null;
    TextView subwayMapText = null;
    TextView priceText = null;

    public BlInfoAdapter blInfoAdapter = null;

    public OtherStationAdapter otherStationAdapter = null;

    private SubwayExitAdapter exitAdapter = null;

    /**
     * Replaced in setArguments. The adapters built in onCreateView hold whichever instance exists
     * at that moment, so arguments must be set before the first view is built.
     */
    private BusStationController busStationModel = new BusStationController();

    /**
     * Given to dipToPx as a dp amount for adjustListView.
     */
    static final int  BUS_STATION_PAGE_TYPE = 47;
    /**
     * Delay in milliseconds before the list is scrolled back to its first row after new data
     * arrives.
     */
    static final int SCROLL_DELAY_MILLIS = 100;

    /**
     * Holds the line section first and the other-stations section second, in the order added in
     * onCreateView.
     */
    SectionedAdapter sectionAdapter = new SectionedAdapter() {

        @Override
        protected View getSectionView(String section, int position, View convertView,
                                      ViewGroup parent) {
            return null;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The first call inflates and wires everything. Later calls detach the cached view from
        // its old parent, because Android refuses to add a view that already has a parent.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.poibusstationdetail, container, false);

            subwayCityLayout = (RelativeLayout) rootView.findViewById(R.id.SubwayCity);
            subwayCityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSubwayCityClicked(v);
                }
            });
            subwayMapText = (TextView) subwayCityLayout.findViewById(R.id.tv_listitem_singleline_text);
            stationListView = (ListView) rootView.findViewById(R.id.PassbySubwayline);
            priceText = (TextView) rootView.findViewById(R.id.bussubwayprice);

            blInfoAdapter = new BlInfoAdapter(this.getActivity(), busStationModel);
            blInfoAdapter.setFromStationPage(true);
            otherStationAdapter = new OtherStationAdapter(getActivity(), busStationModel);
            // Cleared first so the two sections are never added twice.
            sectionAdapter.sections.clear();
            sectionAdapter.addSection("blinfo", blInfoAdapter);
            sectionAdapter.addSection("otherstations", otherStationAdapter);
            stationListView.setAdapter(sectionAdapter);
            stationListView.setOnItemClickListener(this);
            exitAdapter = new SubwayExitAdapter(getActivity());
            ((ListView) rootView.findViewById(R.id.exit_poi_list)).setAdapter(exitAdapter);
            rootView.findViewById(R.id.exit_list_controller).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows every exit, or again the first five.
                    boolean showAll = !"收起".contentEquals(((TextView) v).getText());
                    // The label decides the state: while it reads "查看全部出口" a click expands the
                    // list and the label becomes "收起", and the next click reverses both.
                    exitAdapter.setShowAll(showAll);
                    exitAdapter.notifyDataSetChanged();
                    ((TextView) v).setText(showAll ? "收起" : "查看全部出口");
                }
            });
        } else {
            ViewGroup vg = (ViewGroup)rootView.getParent();
            if (vg != null) {
                vg.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered on every view creation, matching unRegisterView in onDestroyView.
        busStationModel.registerView(this);
        // hasLoaded lives on the fragment, so the arguments are read and the detail search sent
        // only once, even when the view is rebuilt.
        if (!hasLoaded) {
            hasLoaded = true;
            busStationModel.busLineLoading = false;
            // 初始化 PoiDetailState 中保存的地图状态
            Bundle bundle = getArguments();
            if (bundle != null) {
                PoiBundleFactory.fillDetailState(bundle, busStationModel.getPoiDetailState());
            }
            busStationModel.setActivity(getActivity());
            // 触发对节点的检索
            busStationModel.searchCurrentPoiDetail();
            // 更新UI显示
            if (busStationModel.getPoiDetailState().poiInfo != null) {
                // The page is filled at once only when the station is already known; otherwise it
                // waits for key 6 in update.
                registerFragmentClassInClassMap();
            }
        } else if (busStationModel.getPoiDetailState().poiInfo != null) {
            // On a rebuilt view, only the realtime data is refreshed from the stored station.
            busStationModel.updateRealtime();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        busStationModel.stopRealtime();
        busStationModel.unRegisterView(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume, so the onEventMainThread handlers and search results reach the page
        // only while it is resumed.
        EventBus.getDefault().unregister(this);
        SearchResolver.getInstance().unRegSearchModel(busStationModel);

        // 离开公交站点页面时，同步一次收藏夹
        FavoriteSyncHelper.getInstance().autoSyncIfAllowed(FavoriteSyncHelper.FavoriteType.POI);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        SearchResolver.getInstance().regSearchModel(busStationModel);
    }

    /**
     * 根据参数配置指定的POI详情命令修改页面展示
     */
    private void registerFragmentClassInClassMap() {
        // Adapters are filled before the type check, so line rows appear even for the "not a
        // station" toast case.
        fillAdapters();
        if (busStationModel.getPoiDetailState().poiInfo.type == 1) {// 公交
            subwayCityLayout.setVisibility(View.GONE);
            priceText.setVisibility(View.GONE);
        } else if (busStationModel.getPoiDetailState().poiInfo.type == 3) {// 地铁
            subwayCityLayout.setVisibility(View.VISIBLE);
            priceText.setVisibility(View.GONE);
            showSubwayEntry();
            // Exits are fetched only for subway stations, by the station uid.
            loadExits(busStationModel.getPoiDetailState().poiInfo.uid);
        } else {
            Toast.makeText(getActivity(), "此POI非站点", Toast.LENGTH_LONG).show();
        }

        if (sectionAdapter != null) {
            sectionAdapter.notifyDataSetChanged();

            // Runs after the notify and the delay, bringing the list back to its top row.
            stationListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stationListView.setSelection(0);
                }
            }, SCROLL_DELAY_MILLIS);

        }
        ErrorReportParams.adjustListView(stationListView, DisplayUtil.dipToPx(BUS_STATION_PAGE_TYPE, getActivity()));
    }

    private void fillAdapters() {
        // Each adapter is updated only when its list is non-empty; an empty or null list leaves
        // its previous content.
        List<PoiDetailInfo.BusLine> blbuslines = busStationModel.getPoiDetailState().poiInfo.getAllBusLines();
        if (blbuslines != null && blbuslines.size() > 0) {
            int stationType = busStationModel.getPoiDetailState().poiInfo.type;
            blInfoAdapter.setBusLines(blbuslines, stationType);
        }

        List<PoiDetailInfo.BusLine> otherstations = busStationModel.getPoiDetailState().poiInfo.getArrayOtherStations();
        if (otherstations != null && !otherstations.isEmpty()) {
            int stationType = busStationModel.getPoiDetailState().poiInfo.type;
            otherStationAdapter.setStations(otherstations, stationType);
        }

        // Realtime data is requested after the adapters hold the lines it applies to.
        busStationModel.updateRealtime();
    }

    /**
     * 显示地铁图入口
     */
    private void showSubwayEntry() {
        subwayCityLayout.setVisibility(View.VISIBLE);
        subwayMapText.setText("地铁图");
    }

    /** The station's exits and the places at each, from the subway station service. */
    private void loadExits(String uid) {
        // Groups are read in sorted name order and joined. For example, {"B":[b1], "A":[a1,a2]}
        // becomes [a1,a2,b1]; a null map gives an empty list. The expand control shows only when
        // there are more exits than collapsedCount. Errors leave the exit list as it was.
        new SubwayExitRequest().queryByUid(uid, new ExitResponseHandler(new PoiResultListener() {
            @Override
            public void onDataLoaded(BaseObject obj) {
                Map<String, List<ExitModel>> groups = ((ExitGroupResult) obj).exitGroups;
                List<ExitModel> exits = new ArrayList<ExitModel>();
                for (String name : groups == null ? new TreeSet<String>() : new TreeSet<String>(groups.keySet())) {
                    exits.addAll(groups.get(name));
                }
                exitAdapter.setExits(exits);
                exitAdapter.notifyDataSetChanged();
                rootView.findViewById(R.id.exit_list_controller).setVisibility(exits.size() > exitAdapter.collapsedCount ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onDataError(BaseObject obj) {
            }
        }));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int pos, long rowId) {

        // blInfoAdapter is the first section and counts its own header row, so only list header
        // views are taken off the click position. The section titles find no line.
        PoiDetailInfo.BusLine busLineItem = (PoiDetailInfo.BusLine)blInfoAdapter.getItem(pos - stationListView.getHeaderViewsCount());
        if (busLineItem != null) {
            MProgressDialog.show(this.getActivity(), null, "正在搜索您所需的信息...");
            busStationModel.searchBusLine(busLineItem);
        }
    }

    @Override
    public void update(Observable observable, Object data) {

        // Observers must be notified with an Integer result key; any other type fails this cast.
        int key = (Integer) data;

        switch (key) {
            case 6:
                PoiDetailInfo poiDetailInfo = (PoiDetailInfo) SearchResolver.getInstance()
                        .querySearchResult(6,1);
                if (poiDetailInfo != null) {
                    // While a line search is loading, a key-6 result opens the detail page instead
                    // of redrawing this one; the flag is cleared in onViewCreated and after login.
                    if (busStationModel.busLineLoading) {
                        busStationModel.openPoiDetail();
                        return;
                    }
                    // The new station is stored before the redraw, which reads it back from the
                    // detail state.
                    busStationModel.poiDetailState.setPoi(poiDetailInfo);
                    registerFragmentClassInClassMap();
                }
                break;

            case 12:
                BusDetailResult busDetailResult = (BusDetailResult)SearchResolver.getInstance().
                        querySearchResult(12,1);
                if (busDetailResult != null) {
                    // The line detail page opens only when a result is stored under key 12.
                    busStationModel.openBusDetailPage();
                }
                break;
        }
    }

    @Override
    public void updateStatus(PageScrollStatus from, PageScrollStatus to) {

    }

    private void onSubwayCityClicked(View v) {
        switch (v.getId()) {
            case R.id.SubwayCity:
                // The layout is shown only after a subway station has been stored, so poiInfo is
                // set whenever this runs.
                PoiDetailInfo poiDetailInfo = busStationModel.getPoiDetailState().poiInfo;
                {
                    CityPoiNavigator.getInstance().openSubwayPage(0,
                            poiDetailInfo.cityId,
                            "",
                            poiDetailInfo.geo.getIntX(),
                            poiDetailInfo.geo.getIntY());
                }
                break;
        }
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        Bundle argumentsBundle = getArguments();
        // Every call starts a new controller and drops earlier state; fromMap is false when the
        // key is absent.
        busStationModel = new BusStationController();
        if (argumentsBundle != null)
            busStationModel.getPoiDetailState().fromMap = argumentsBundle.getBoolean("from_map");
    }


    //登录成功更新公交站点数据
    public void onEventMainThread(LoginEvent event) {
        if (event != null
                && getActivity() != null
                && event != null) {
            // After login the station detail is requested again, and the loading flag is cleared
            // so the key-6 result redraws this page.
            busStationModel.refreshPoiDetail(); // 请求 PoiDetail 检索
            busStationModel.busLineLoading = false;
        }
    }

    public void onEventMainThread(RouteMessage event) {
        // Only this message code opens the realtime bus page, with "search" as its source.
        if (event.what == 1053) {
            RouteNaviUtils.openRtBusPage("search");
        }
    }

    private boolean hasLoaded = false; // 防止重复请求 PoiDetail


    @Override
    public void onPageBack() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onStatusChanged(PageScrollStatus pageScrollStatus,
                                PageScrollStatus pageScrollStatus2) {

    }

    @Override
    public void onScroll(int i) {

    }

    @Override
    public void setIsNavigateBack(boolean b) {
    }

}
