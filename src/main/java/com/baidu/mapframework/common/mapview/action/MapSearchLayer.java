/*
 * Wires the map search button. A click posts a MapSearchEvent with EVENT_CLICK, while sticky
 * MapSearchEvents received between onStateCreate and onStateDestroy hide the button (EVENT_GONE)
 * or show it (EVENT_VISIABLE). Any other event value, including EVENT_CLICK, falls to the default
 * branch and changes nothing.
 */
package com.baidu.mapframework.common.mapview.action;

import android.view.View;
import android.widget.ImageButton;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.common.beans.MapSearchEvent;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.util.BMEventBus;

public class MapSearchLayer implements Stateful, BMEventBus.OnEvent {
    private ImageButton searchButton;

    public MapSearchLayer(View view) {
        // The given view must contain the map_search button, because the constructor uses it right
        // away.
        searchButton = (ImageButton) view.findViewById(R.id.map_search);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSearchClicked(v);
            }
        });
    }

    private void onSearchClicked(View v) {
        MapSearchEvent event = new MapSearchEvent(MapSearchEvent.EVENT.EVENT_CLICK);
        BMEventBus.getInstance().post(event);
    }

    @Override
    public void onStateCreate() {
        BMEventBus.getInstance().registSticky(this, MapSearchEvent.class);
    }

    @Override
    public void onStateDestroy() {
        BMEventBus.getInstance().unregist(this);
    }

    @Override
    public void onEvent(Object o) {
        if (o instanceof MapSearchEvent) {
            onEventMainThread((MapSearchEvent) o);
        }
    }

    void onEventMainThread(MapSearchEvent event) {
        switch (event.mEvent) {
        case EVENT_GONE:
            searchButton.setVisibility(View.GONE);
            break;
        case EVENT_VISIABLE:
            searchButton.setVisibility(View.VISIBLE);
            break;
        default:
            ;// do nothing
        }
    }
}
