/*
 * Shows the bus or subway lines that pass a station and lets the user start a search for one of
 * them. The page copies its arguments into a BusStationController, which runs the detail search.
 * Results come back through update, which either navigates on to PoiDetailMapPage or stores the
 * POI and fills the list via registerFragmentClassInClassMap, loadBusLines and mergeBusLines.
 * Between onResume and onPause the page is registered with EventBus and the controller with
 * SearchResolver. onViewCreated and onDestroyView pair registering the page as the controller's
 * view with starting and stopping realtime updates.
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
import com.baidu.baidumaps.common.subway.SubwayNavigator;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.common.util.ErrorReportParams;
import com.baidu.baidumaps.favoritesync.FavoriteSyncHelper;
import com.baidu.baidumaps.poi.adapter.BlInfoAdapter;
import com.baidu.baidumaps.poi.search.BusStationController;
import com.baidu.baidumaps.poi.item.PoiBundleFactory;
import com.baidu.baidumaps.route.RouteMessage;
import com.baidu.baidumaps.route.util.RouteNaviUtils;
import com.baidu.mapframework.app.fpstack.BaseFragment;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class BusStationDetailPage2 extends BaseFragment implements AdapterView.OnItemClickListener, Observer {

    /**
     * Converted by DisplayUtil.dipToPx and then handed to ErrorReportParams.bindView together with
     * the line list.
     */
    static final int SUBWAY_PAGE_TYPE = 47;
    /**
     * Delay before the line list is reset to its first row after the adapter is told its data
     * changed.
     */
    static final int SCROLL_DELAY_MS = 100;

    /**
     * Kept across view recreation so onCreateView can return the same inflated tree.
     */
    View rootView = null;

    private ListView subwayLineList = null;
    private RelativeLayout subwayCityLayout = null;
    public BlInfoAdapter busLineAdapter = null;
    /**
     * setArguments replaces this with a fresh instance. Every other method reads the field, so the
     * instance in use is whichever was assigned last.
     */
    private BusStationController poiPresenter = new BusStationController();

    TextView cityNameView = null;
    TextView priceView = null;

    /**
     * Guards the one-time argument parsing and search in onViewCreated.
     */
    private boolean dataLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //根视图只构造一次，之后复用并从旧的父容器中移除
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.poibusstationdetail, container, false);
            subwayCityLayout = (RelativeLayout) rootView.findViewById(R.id.SubwayCity);
            subwayCityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleCityClick(v);
                }
            });
            cityNameView = (TextView) subwayCityLayout.findViewById(R.id.tv_listitem_singleline_text);
            subwayLineList = (ListView) rootView.findViewById(R.id.PassbySubwayline);
            priceView = (TextView) rootView.findViewById(R.id.bussubwayprice);

            // The adapter receives the controller reference held at this moment. If setArguments
            // later assigns a new poiPresenter, this adapter keeps the earlier instance.
            busLineAdapter = new BlInfoAdapter(getActivity(), poiPresenter);
            subwayLineList.setAdapter(busLineAdapter);
            subwayLineList.setOnItemClickListener(this);
            busLineAdapter.notifyDataSetChanged();
        } else {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        poiPresenter.registerView(this);
        // The detail search runs once per fragment instance. A recreated view gets the presenter
        // registered again and realtime, stopped in onDestroyView, restarted.
        if(!dataLoaded) {
            dataLoaded = true;
            Bundle bundle = getArguments();
            if( bundle != null) {
                // Copies the navigation arguments into the controller's detail state before the
                // search reads that state.
                PoiBundleFactory.parseBundle(bundle, poiPresenter.getPoiDetailState());
            }
            poiPresenter.setActivity(getActivity());
            poiPresenter.searchCurrentPoiDetail();//请求搜索详情页
            // If the arguments already carried a POI, the list is filled at once. Otherwise it is
            // filled later by update, when a result arrives while pageType is not -1.
            if (poiPresenter.getPoiDetailState().poiInfo != null) {
                registerFragmentClassInClassMap();
            }
        } else if (poiPresenter.getPoiDetailState().poiInfo != null) {
            poiPresenter.updateRealtime();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Realtime stops before the view is unregistered, the reverse of onViewCreated, which
        // registers the view before realtime is updated.
        poiPresenter.stopRealtime();
        poiPresenter.unRegisterView(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground ends the LoginEvent and RouteMessage handlers and detaches the
        // controller from search results until onResume registers both again. After that, a POI
        // favorites sync is requested if allowed.
        EventBus.getDefault().unregister(this);
        SearchResolver.getInstance().unRegSearchModel(poiPresenter);
        FavoriteSyncHelper.getInstance(). autoSyncIfAllowed(FavoriteSyncHelper.FavoriteType.POI);
    }

    @Override
    public void onStatusChanged(PageScrollStatus oldSt, PageScrollStatus newSt) {
    }

    @Override
    public void onScroll(int scrollY) {
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        SearchResolver.getInstance().regSearchModel(poiPresenter);
    }

    /**
     * Fills the line list from the current POI and adjusts the header. For POI type 1 or 3 the
     * city row and price are hidden. For any other type a toast says the POI is not a station, and
     * both views keep their layout visibility. poiInfo must be set, because its type is read
     * without a null check.
     */
    private void registerFragmentClassInClassMap() {
        loadBusLines();
        if (poiPresenter.getPoiDetailState().poiInfo.type == 1) {
            subwayCityLayout.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
        } else if (poiPresenter.getPoiDetailState().poiInfo.type == 3) {
            subwayCityLayout.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
        } else {
            Toast.makeText(getActivity(), "此POI非站点", Toast.LENGTH_LONG).show();
        }
        if (busLineAdapter != null) {
            busLineAdapter.notifyDataSetChanged();
            // The selection reset is posted, so it runs SCROLL_DELAY_MS later on the list's
            // handler, after this refresh returns.
            subwayLineList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    subwayLineList.setSelection(0);
                }
            }, SCROLL_DELAY_MS);
        }
        ErrorReportParams.bindView(subwayLineList, DisplayUtil.dipToPx(SUBWAY_PAGE_TYPE, getActivity()));
    }

    /**
     * The merged lines replace the adapter data only when at least one line remains; with no lines
     * the adapter keeps what it held. Realtime is updated in both cases.
     */
    private void loadBusLines() {
        List<PoiDetailInfo.BusLine> lines = poiPresenter.getPoiDetailState().poiInfo.getAllBusLines();
        lines = mergeBusLines(lines);

        if (lines != null && !lines.isEmpty()) {
            int stationType = poiPresenter.getPoiDetailState().poiInfo.type;
            busLineAdapter.setData(lines, stationType);
        }
        poiPresenter.updateRealtime();
    }

    /**
     * Header rows are subtracted so the list position maps to an adapter index; for example, with
     * one header, tapping position 3 reads item 2. The progress dialog is shown first, and no
     * search is made when the item is null.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
        PoiDetailInfo.BusLine line = (PoiDetailInfo.BusLine) busLineAdapter
                .getItem(position - subwayLineList.getHeaderViewsCount());
        if (line != null) {
            poiPresenter.searchBusLine(line);
        }

    }

    /**
     * Controller notifications carry an Integer status. For status 6 the detail result is read
     * from SearchResolver, for 12 the station entry is logged, and other values are ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        int status = (Integer) data;
        switch (status) {
            case 6:
                PoiDetailInfo poiDetailInfo = (PoiDetailInfo) SearchResolver.getInstance()
                        .querySearchResult(6, 1);
                if (poiDetailInfo != null) {
                    // When pageType is -1, the user is sent on to PoiDetailMapPage with the
                    // result's type, name, uid and coordinates, and the current time in
                    // milliseconds is passed as the navigation key argument. Any other pageType
                    // stores the result and refreshes this page instead.
                    if (poiPresenter.poiDetailState.pageType == -1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("node_type", poiDetailInfo.type);
                        bundle.putString("poi_name", poiDetailInfo.name);
                        bundle.putString("uid", poiDetailInfo.uid);
                        bundle.putInt("poi_x", poiDetailInfo.geo.getIntX());
                        bundle.putInt("poi_y", poiDetailInfo.geo.getIntY());
                        bundle.putBoolean("is_from_detailpage", true);
                        bundle.putInt("search_type", 6);
                        bundle.putBoolean("is_poilist", false);
                        bundle.putBoolean("search_box", true);
                        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiDetailMapPage.class.getName(), String.valueOf(System.currentTimeMillis()), bundle);
                    } else {
                        poiPresenter.poiDetailState.setPoi(poiDetailInfo);
                        registerFragmentClassInClassMap();
                    }
                }
                break;
            case 12:
                poiPresenter.logBusStationEntry();
                break;
        }
    }

    @Override
    public void updateStatus(PageScrollStatus oldSt, PageScrollStatus newSt) {

    }
    /**
     * @brief 将 pairUid 与其他线路 uid 相同的线路合并到一起
     */
    private List<PoiDetailInfo.BusLine> mergeBusLines(List<PoiDetailInfo.BusLine> lines) {
        List<PoiDetailInfo.BusLine> comLines;

        // Null or empty input yields a new empty list, never null.
        if (lines == null || lines.isEmpty()) {
            comLines = new ArrayList<>();
            return comLines;
        }
        // After each inner loop, myFlag is true unless a match broke out of the loop, because
        // every non-matching comparison resets it to true.
        boolean myFlag = true;

        comLines = new ArrayList<>();
        // Each line is compared with the lines already kept. If a kept line's pairUid equals this
        // line's uid, this line's name, icon and realtime info are copied into the kept line's
        // pair fields and the line itself is dropped; otherwise the line is appended. Example:
        // A(uid a, pairUid b) followed by B(uid b, pairUid a) gives one entry, A, whose pairName
        // is B's name. Only a later line is folded into an earlier one, and a null uid or pairUid
        // never matches.
        for (int i = 0; i<lines.size(); i++) {
            PoiDetailInfo.BusLine line = lines.get(i);
            for (int j = 0; j<comLines.size(); j++) {
                PoiDetailInfo.BusLine comLine = comLines.get(j);
                if (comLine.pairUid != null && line.uid != null && comLine.pairUid.equals(line.uid)) {
                    myFlag = false;

                    comLine.pairName = line.name;
                    comLine.pairIconId = line.iconId;
                    comLine.rtbusPairInfo = line.rtbusInfo;

                    break;
                } else {
                    myFlag = true;
                }
            }
            if (myFlag) {
                comLines.add(line);
            }
        }

        return comLines;
    }

    /**
     * Only the city row is handled here. It opens the subway map for the POI's city id and
     * coordinates, with an empty string as the third argument.
     */
    private void handleCityClick(View v) {
        switch (v.getId()) {
            case R.id.SubwayCity:
                PoiDetailInfo poi = poiPresenter.getPoiDetailState().poiInfo;
                SubwayNavigator.getInstance().navigate(0, poi.cityId, "", poi.geo.getIntX(), poi.geo.getIntY());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        Bundle arguments = getArguments();

        // A new controller replaces the one from the field initializer, and only the from_map flag
        // is copied here; the remaining arguments are parsed in onViewCreated.
        poiPresenter = new BusStationController();
        if (arguments != null) {
            poiPresenter.getPoiDetailState().fromMap = arguments.getBoolean("from_map");
        }
    }

    @Override
    public void setIsNavigateBack(boolean isNavigateBack) {
    }

    @Override
    public void onPageBack() {
    }

    /**
     * EventBus handler, active only between onResume and onPause. A login reloads the POI detail
     * if the page still has an activity.
     */
    public void onEventMainThread(LoginEvent event) {
        if (event != null && getActivity() != null && event != null) {
             poiPresenter.refreshPoiDetail();
        }
    }

    /**
     * A route message with what 1053 opens the realtime bus page with the source "search"; any
     * other message is ignored.
     */
    public void onEventMainThread(RouteMessage message) {
        if (message.what == 1053) {
            RouteNaviUtils.openRtBusPage("search");
        }
    }

}
