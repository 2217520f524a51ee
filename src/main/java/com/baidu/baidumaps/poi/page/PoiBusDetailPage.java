package com.baidu.baidumaps.poi.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.baidumaps.route.util.RouteNaviUtils;
import com.baidu.mapframework.app.fpstack.BaseFragment;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.provider.search.controller.BusLineDetailSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.BusDetailResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail card of a bus or subway line (detail page type 30): the line's stops in order, loaded by a
 * bus line search (result key 12) for the line's uid. Tapping a stop opens the realtime bus page.
 */
public class PoiBusDetailPage extends BaseFragment {
    private ListView stationListView;
    private ArrayAdapter<String> stationAdapter;
    private final List<String> stationNames = new ArrayList<String>();
    private String lineUid;
    private int cityId;
    private boolean searched = false;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // New arguments name a new line: the next view creation searches it again.
        searched = false;
        if (args != null) {
            lineUid = args.getString("uid");
            cityId = args.getInt("city_id", 0);
        }
        if (cityId == 0) {
            cityId = MapInfoProvider.getMapInfo().getMapCenterCity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (stationListView == null) {
            stationListView = new ListView(inflater.getContext());
            stationAdapter = new ArrayAdapter<String>(inflater.getContext(),
                    android.R.layout.simple_list_item_1, stationNames);
            stationListView.setAdapter(stationAdapter);
            stationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    RouteNaviUtils.openRtBusPage("poi_bus_detail");
                }
            });
        } else if (stationListView.getParent() != null) {
            ((ViewGroup) stationListView.getParent()).removeView(stationListView);
        }
        return stationListView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!searched && !TextUtils.isEmpty(lineUid)) {
            searched = true;
            SearchControl.searchRequest(new BusLineDetailSearchWrapper(String.valueOf(cityId), lineUid, new Bundle()),
                    new SearchResponse() {
                        @Override
                        public void onSearchComplete(SearchResponseResult result) {
                            if (SearchControl.typeToResultKey(result.getResultType()) == 12) {
                                showLine((BusDetailResult) SearchResolver.getInstance().querySearchResult(12, 1));
                            }
                        }

                        @Override
                        public void onSearchError(SearchError error) {
                        }
                    });
        }
    }

    private void showLine(BusDetailResult result) {
        stationNames.clear();
        if (result != null && result.getDetails(0) != null && result.getDetails(0).getStations() != null) {
            for (BusDetailResult.OneLineInfo.Station station : result.getDetails(0).getStations()) {
                stationNames.add(station.name);
            }
        }
        if (stationAdapter != null) {
            stationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStatusChanged(PageScrollStatus lastStatus, PageScrollStatus currentStatus) {
    }

    @Override
    public void updateStatus(PageScrollStatus lastStatus, PageScrollStatus currentStatus) {
    }

    @Override
    public void onScroll(int scrollY) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onPageBack() {
    }

    @Override
    public void setIsNavigateBack(boolean isNavigateBack) {
    }
}
