package com.baidu.mapframework.common.beans.map;

import com.baidu.mapframework.common.beans.BaseEvent;

/**
 * Asks the map container to put the map view back into its layout.
 */
public class MapViewEvent extends BaseEvent {
    public boolean relayoutMapView;
}
