package com.baidu.mapframework.common.beans.map;

/**
 * Turns one map layer on or off.
 */
public class HotLayerEvent extends LayerEvent {
    public HotLayerEvent() {
    }

    public HotLayerEvent(boolean isShow, boolean checked) {
        super(isShow, checked);
    }
}
