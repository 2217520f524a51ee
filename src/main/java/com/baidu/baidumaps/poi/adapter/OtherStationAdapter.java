package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidumaps.poi.search.BusStationController;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import java.util.List;

/**
 * The other stations with the same name as the station shown (for example the stop on the other
 * side of the road), drawn like the line list: a title row, then one row per station. Its rows
 * share their view holder with the line list, so the two can sit in one sectioned list. Tapping a
 * station loads its detail through the controller, and the page then shows that station.
 */
public class OtherStationAdapter extends BusLineAdapter {

    private final BusStationController controller;
    private List<PoiDetailInfo.BusLine> stations;

    public OtherStationAdapter(Context context, BusStationController controller) {
        super(context);
        this.controller = controller;
    }

    public void setStations(List<PoiDetailInfo.BusLine> stations, int stationType) {
        this.stations = stations;
        setBusLines(stations, stationType);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (view == null) {
            return null;
        }
        BusLineViewHolder holder = (BusLineViewHolder) view.getTag();
        if (position == 0) {
            holder.titleText.setText("同名站点");
            view.setOnClickListener(null);
            view.setClickable(false);
        } else {
            final PoiDetailInfo.BusLine station = stations.get(position - 1);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controller != null && station != null && station.uid != null
                            && station.uid.length() > 0) {
                        controller.searchPoiDetail(station.uid);
                    }
                }
            });
        }
        return view;
    }
}
