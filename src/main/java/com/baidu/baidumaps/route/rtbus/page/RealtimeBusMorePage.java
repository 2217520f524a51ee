/*
 * Lists the lines serving the station selected in RouteStationManager, with that station's name as
 * the title. The page listens for RouteSearchEvent on the EventBus between resume and pause. On
 * such an event it starts a bus-line detail search and, on success, opens the real-time bus page
 * with the source "nearbyRealTimeBus". Back, from either the button or the key, returns with
 * back_state "nearbyRealTimeBus".
 */
package com.baidu.baidumaps.route.rtbus.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.RouteSearchEvent;
import com.baidu.baidumaps.route.result.RouteStationManager;
import com.baidu.baidumaps.route.rtbus.adapter.NearbyLineAdapter;
import com.baidu.baidumaps.route.util.BusLineDetailRequest;
import com.baidu.baidumaps.route.util.RouteNaviUtils;
import com.baidu.entity.pb.Rtbl;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;

import de.greenrobot.event.EventBus;

import java.util.List;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RealtimeBusMorePage extends BasePage {

    /**
     * Kept across view recreation: onCreateView reuses it, and onDestroyView detaches it from its
     * old container.
     */
    private View rootView = null;
    private String departureName;
    private String destinationName;
    private String routeExtra;
    private List<Rtbl.Content.Lines> lines;
    private TextView titleText;
    private ImageView backButton;
    private NearbyLineAdapter adapter;
    private ListView linesListView;

    /**
     * The result is not read. Success opens the real-time bus page and errors show the resolver's
     * message, and both dismiss the dialog opened in onEventMainThread.
     */
    private SearchResponse searchResponse = new SearchResponse() {
        @Override
        public void onSearchComplete(SearchResponseResult result) {
            RouteNaviUtils.openRtBusPage("nearbyRealTimeBus");
            MProgressDialog.dismiss();
        }

        @Override
        public void onSearchError(SearchError searchError) {
            MProgressDialog.dismiss();
            MToast.show(AppContextHolder.getContext(), SearchResolver.getInstance().getSearchErrorInfo(searchError.getErrorCode()));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated only once, so the list and title survive when the page's view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.realtime_bus_more_page, container, false);
        }

        //以下代码避免点击透传不做处理
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        return rootView;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    public void onDestroyView() {
        // Detaching is needed because Android refuses to add a view that still has a parent, which
        // the reused rootView would otherwise have.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        parent.removeView(rootView);
        super.onDestroyView();
    }

    private void initViews() {
        // Returns early if the root view does not exist.
        if (null == rootView) {
            return;
        }

        // hide map button
        rootView.findViewById(R.id.tv_topbar_right_map_layout).setVisibility(View.INVISIBLE);

        titleText = (TextView) rootView.findViewById(R.id.tv_topbar_middle_detail);
        String stationName = RouteStationManager.getInstance().getSelectedStationName();
        // With an empty name the title keeps the layout's own text.
        if (!TextUtils.isEmpty(stationName)) {
            titleText.setText(stationName);
        }

        backButton = (ImageView) rootView.findViewById(R.id.iv_topbar_left_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("back_state", "nearbyRealTimeBus");
                getTask().goBack(bundle);
            }
        });

        linesListView = (ListView) rootView.findViewById(R.id.realtime_bus_more_listview);
        adapter = new NearbyLineAdapter(getActivity());

        int index = RouteStationManager.getInstance().getSelectedIndex();
        // The selected index is used directly to index getStations(), so it must point at an
        // existing station.
        lines = RouteStationManager.getInstance().getStations().get(index).getLinesList();
        adapter.setLines(lines);
        linesListView.setAdapter(adapter);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters so no searches start while the page is paused. onResume registers again.
        EventBus.getDefault().unregister(this);
        SearchResolver.getInstance().unRegSearchModel(this);
    }

    @Override
    public boolean onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putString("back_state", "nearbyRealTimeBus");
        getTask().goBack(bundle);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks first because onCreate already registered this page, and EventBus rejects a
        // second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        SearchResolver.getInstance().regSearchModel(this);
    }

    public void onEventMainThread(RouteSearchEvent event) {
        // The event's cityCode and lineUid go into the search as departureName and
        // destinationName. stationUid is stored in routeExtra.
        departureName = event.cityCode;
        destinationName = event.lineUid;
        routeExtra = event.stationUid;
        // Searches only when both values are present. The progress dialog stays up until one of
        // searchResponse's callbacks dismisses it.
        if (departureName != null && destinationName != null){
            MProgressDialog.show(RealtimeBusMorePage.this.getActivity(), null, "正在搜索您所需的信息...");
            BusLineDetailRequest.searchBusLineDetail(departureName, destinationName,
                        searchResponse);
        }

    }

}
