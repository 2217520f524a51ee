package com.baidu.mapframework.common.beans.map;

import com.baidu.mapframework.common.beans.BaseEvent;

/**
 * Asks the map container to relayout the map view: 0 puts it back into the container's layout,
 * 1 takes it out.
 */
public class MapViewEvent extends BaseEvent {
    public int relayoutMapView;

    public MapViewEvent() {
    }

    public MapViewEvent(int relayoutMapView) {
        this.relayoutMapView = relayoutMapView;
    }
}
