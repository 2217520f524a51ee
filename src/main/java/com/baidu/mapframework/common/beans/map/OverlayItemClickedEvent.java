package com.baidu.mapframework.common.beans.map;

import com.baidu.mapframework.common.beans.BaseEvent;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * An item of a map overlay was tapped.
 */
public class OverlayItemClickedEvent extends BaseEvent {
    public final int index;
    public final GeoPoint geoPoint;
    public final int layerId;

    public OverlayItemClickedEvent(int index, GeoPoint geoPoint, int layerId) {
        this.index = index;
        this.geoPoint = geoPoint;
        this.layerId = layerId;
    }
}
