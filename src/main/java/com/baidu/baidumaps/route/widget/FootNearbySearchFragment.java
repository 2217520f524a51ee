/*
 * Walking-route panel of along-the-way search shortcuts. Six category icons share this fragment's
 * onClick, which adds a statistics type argument, logs the search event and posts a RouteParam
 * with the icon's text as keyword and flags 1 on the default EventBus. The select-search button
 * has its own listener that posts a RouteMessage with what set to 1050. The layout is inflated in
 * onCreateView, and onViewCreated wires the listeners, relying on rootView already being set.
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

/**
 * 步行路线沿途搜索面板
 */
public class FootNearbySearchFragment extends Fragment implements View.OnClickListener {

    private LinearLayout rootView;

    public FootNearbySearchFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = (LinearLayout) inflater.inflate(R.layout.route_foot_nearby_search_layer, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onClick casts each of these views to TextView to read its label, so every id here must
        // name a TextView in the layout.
        rootView.findViewById(R.id.icon_food).setOnClickListener(this);
        rootView.findViewById(R.id.icon_bus).setOnClickListener(this);
        rootView.findViewById(R.id.icon_metro).setOnClickListener(this);
        rootView.findViewById(R.id.icon_bank).setOnClickListener(this);
        rootView.findViewById(R.id.icon_market).setOnClickListener(this);
        rootView.findViewById(R.id.icon_toilet).setOnClickListener(this);
        // This button has its own listener, so the shared onClick and its statistics log never run
        // for it.
        rootView.findViewById(R.id.route_nearby_select_search).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                RouteMessage ms = new RouteMessage();
                // The driving panel posts the same what value from its select button, so one
                // subscriber can handle both panels.
                ms.what = 1050;
                EventBus.getDefault().post(ms);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Stays empty for an unknown id, so no search event is posted in that case.
        String key = "";
        switch (v.getId()) {
            case R.id.icon_food:
                ControlLogStatistics.getInstance().addArg("type", "food");
                // The label shown on the icon is the search keyword, so changing the label text
                // changes the query.
                key = ((TextView) v).getText().toString();
                break;
            case R.id.icon_bus:
                ControlLogStatistics.getInstance().addArg("type", "busStation");
                key = ((TextView) v).getText().toString();
                break;
            case R.id.icon_metro:
                ControlLogStatistics.getInstance().addArg("type", "subway");
                key = ((TextView) v).getText().toString();
                break;
            case R.id.icon_bank:
                ControlLogStatistics.getInstance().addArg("type", "bank");
                key = ((TextView) v).getText().toString();
                break;
            case R.id.icon_market:
                ControlLogStatistics.getInstance().addArg("type", "supermarket");
                key = ((TextView) v).getText().toString();
                break;
            case R.id.icon_toilet:
                ControlLogStatistics.getInstance().addArg("type", "toilet");
                key = ((TextView) v).getText().toString();
                break;
            default:
                break;
        }
        // Logged on every click routed here, including the default branch, after any type argument
        // above was added.
        ControlLogStatistics.getInstance().addLog("FootRouteResPG.searchOnTheWay");
        if (!TextUtils.isEmpty(key)) {
            RouteParam event = new RouteParam();
            event.text = key;
            // flags is 1 here and 0 in the driving panel, which lets subscribers tell the two
            // panels apart.
            event.flags = 1;
            EventBus.getDefault().post(event);
        }
    }


}
