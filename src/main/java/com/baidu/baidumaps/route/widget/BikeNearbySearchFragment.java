/*
 * Shows a row of nearby-search shortcuts for a bike route and turns taps into events on the
 * default EventBus. Each category icon records a statistics arg "type" and posts a RouteParam with
 * a search keyword and flags 2. The separate select-search control posts a RouteMessage with what
 * 1050 instead. The layout is inflated in onCreateView and the listeners are attached in
 * onViewCreated, so taps do nothing until both have run.
 */
package com.baidu.baidumaps.route.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.RouteMessage;
import com.baidu.baidumaps.route.RouteParam;
import com.baidu.mapframework.statistics.ControlLogStatistics;

import de.greenrobot.event.EventBus;

public class BikeNearbySearchFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layer, kept so onViewCreated can find the icons. It is cast to
     * LinearLayout, so the layout's root element must be one.
     */
    private LinearLayout layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment adds the returned view to container itself.
        layout = (LinearLayout) inflater.inflate(R.layout.route_bike_nearby_search_layer, container, false);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layout.findViewById(R.id.icon_food).setOnClickListener(this);
        layout.findViewById(R.id.icon_hospital).setOnClickListener(this);
        layout.findViewById(R.id.icon_toilet).setOnClickListener(this);
        layout.findViewById(R.id.icon_bike_store).setOnClickListener(this);
        layout.findViewById(R.id.icon_bank).setOnClickListener(this);
        layout.findViewById(R.id.icon_hotel).setOnClickListener(this);
        // This control does not go through onClick's keyword path; it posts its own message type.
        layout.findViewById(R.id.route_nearby_select_search).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RouteMessage message = new RouteMessage();
                message.what = 1050;
                EventBus.getDefault().post(message);
            }
        });

    }

    @Override
    public void onClick(View v) {

        // Stays empty when the id matches no case, so the check below posts nothing for an
        // unexpected view.
        String keyword = "";

        switch (v.getId()) {
            case R.id.icon_food:
                ControlLogStatistics.getInstance().addArg("type",
                        "food");
                // The icon's visible label is used as the search keyword, so these views must be
                // TextViews.
                keyword = ((TextView)v).getText().toString();
                break;

            case R.id.icon_hospital:
                ControlLogStatistics.getInstance().addArg("type",
                        "hospital");
                keyword = ((TextView)v).getText().toString();
                break;

            case R.id.icon_toilet:
                ControlLogStatistics.getInstance().addArg("type",
                        "toilet");
                keyword = ((TextView)v).getText().toString();
                break;

            case R.id.icon_bike_store:
                ControlLogStatistics.getInstance().addArg("type",
                        "bikeStore");
                // The bike-store icon uses this fixed keyword instead of its label.
                keyword = "自行车";
                break;

            case R.id.icon_bank:
                ControlLogStatistics.getInstance().addArg("type",
                        "bank");
                keyword = ((TextView)v).getText().toString();
                break;

            case R.id.icon_hotel:
                ControlLogStatistics.getInstance().addArg("type",
                        "hotel");
                keyword = ((TextView)v).getText().toString();
                break;
        }

        // Logged on every click after the type arg is set, even when no search is posted.
        ControlLogStatistics.getInstance().addLog("BikeRouteResPG.searchOnTheWay");

        // An icon whose label is blank is still logged but posts no search event.
        if (!TextUtils.isEmpty(keyword)) {
            RouteParam event = new RouteParam();
            event.text = keyword;
            event.flags = 2;
            EventBus.getDefault().post(event);
        }
    }
}
