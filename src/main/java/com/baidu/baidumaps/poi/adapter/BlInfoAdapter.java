package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidumaps.poi.search.BusStationController;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import java.util.List;

/**
 * The bus or subway lines that stop at a station, for the station pages: a title row, then one row
 * per line (see BusLineAdapter). A tapped line is searched by the page through the controller.
 */
public class BlInfoAdapter extends BusLineAdapter {

    /**
     * True when the list is shown on the bus station page, where it is followed by the other
     * stations of the same name.
     */
    private boolean fromStationPage = false;

    public BlInfoAdapter(Context context, BusStationController controller) {
        super(context);
    }

    public void setFromStationPage(boolean fromStationPage) {
        this.fromStationPage = fromStationPage;
    }

    /**
     * A row may come back recycled from the other-stations list in the same sectioned list; its
     * tap listener is dropped so that taps on line rows reach the list's item click.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (view != null) {
            view.setOnClickListener(null);
            view.setClickable(false);
        }
        return view;
    }

    /**
     * Same as setBusLines: the lines and the station type (1 bus, 3 subway).
     */
    public void setData(List<PoiDetailInfo.BusLine> lines, int stationType) {
        setBusLines(lines, stationType);
    }
}
