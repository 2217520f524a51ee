package com.baidu.mapframework.common.beans.map;

/**
 * Turns one map layer on or off.
 */
public class TravelLayerEvent extends LayerEvent {
    public TravelLayerEvent() {
    }

    public TravelLayerEvent(boolean isShow, boolean checked) {
        super(isShow, checked);
    }
}
