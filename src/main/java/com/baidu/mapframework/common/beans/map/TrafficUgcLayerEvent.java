package com.baidu.mapframework.common.beans.map;

/**
 * Turns one map layer on or off.
 */
public class TrafficUgcLayerEvent extends LayerEvent {
    public TrafficUgcLayerEvent() {
    }

    public TrafficUgcLayerEvent(boolean isShow, boolean checked) {
        super(isShow, checked);
    }
}
