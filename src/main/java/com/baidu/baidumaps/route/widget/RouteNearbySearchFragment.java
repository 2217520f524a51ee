/*
 * Driving-route panel of along-the-way search shortcuts. All seven clickable views, including the
 * select-search button, go through one onClick. Each category icon logs its own statistics event
 * and posts a RouteParam with the icon's text as keyword and flags 0 on the default EventBus. The
 * select-search button logs a separate event and posts a RouteMessage with what set to 1050.
 * onViewCreated needs rootView from onCreateView to find the views.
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
 * 驾车路线沿途搜索面板
 */
public class RouteNearbySearchFragment extends Fragment implements View.OnClickListener {

    private LinearLayout rootView;

    public RouteNearbySearchFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // rootView stays null until this runs, and onViewCreated looks every clickable view up
        // through it.
        rootView = (LinearLayout) inflater.inflate(R.layout.route_nearby_search_layer, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onClick casts the clicked icon to TextView to read its label, so each icon id must name
        // a TextView.
        rootView.findViewById(R.id.icon_patrol_station).setOnClickListener(this);
        rootView.findViewById(R.id.icon_parking).setOnClickListener(this);
        rootView.findViewById(R.id.icon_toilet).setOnClickListener(this);
        rootView.findViewById(R.id.icon_food).setOnClickListener(this);
        rootView.findViewById(R.id.icon_hotel).setOnClickListener(this);
        rootView.findViewById(R.id.icon_bank).setOnClickListener(this);
        rootView.findViewById(R.id.route_nearby_select_search).setOnClickListener(this);

    }

    /**
     * 点击分类图标时以图标文字为关键字发起沿途搜索，点击选点按钮时发送选点消息
     */
    @Override
    public void onClick(View v) {
        // The select-search branch leaves key empty, so that click posts only the RouteMessage and
        // no search.
        String key = "";
        switch (v.getId()) {
            case R.id.icon_patrol_station:
                ControlLogStatistics.getInstance().addLog("CarRouteDMapPG.gasStationOnWay");
                // The icon's visible label becomes the keyword, so a changed label changes the
                // query.
                key = ((TextView) v).getText().toString();
                break;
            case R.id.icon_parking:
                ControlLogStatistics.getInstance().addLog("CarRouteDMapPG.parkingLotOnWay");
                key = ((TextView) v).getText().toString();
                break;
            case R.id.icon_toilet:
                ControlLogStatistics.getInstance().addLog("CarRouteDMapPG.toiletOnWay");
                key = ((TextView) v).getText().toString();
                break;
            case R.id.icon_food:
                ControlLogStatistics.getInstance().addLog("CarRouteDMapPG.foodOnWay");
                key = ((TextView) v).getText().toString();
                break;
            case R.id.icon_hotel:
                ControlLogStatistics.getInstance().addLog("CarRouteDMapPG.hotelOnWay");
                key = ((TextView) v).getText().toString();
                break;
            case R.id.icon_bank:
                ControlLogStatistics.getInstance().addLog("CarRouteDMapPG.bankOnWay");
                key = ((TextView) v).getText().toString();
                break;
            case R.id.route_nearby_select_search:
                ControlLogStatistics.getInstance().addLog("CarRouteDMapPG.pickLocOnWay");
                RouteMessage routeMessage = new RouteMessage();
                routeMessage.what = 1050;
                // No keyword travels with this message; the walking panel posts the same what
                // value from its own select button.
                EventBus.getDefault().post(routeMessage);
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(key)) {
            RouteParam event = new RouteParam();
            // flags 0 here against 1 in the walking panel lets subscribers tell the two panels
            // apart.
            event.flags = 0;
            event.text = key;
            EventBus.getDefault().post(event);
        }

    }
}
