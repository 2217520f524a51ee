package com.baidu.mapframework.common.beans.map;

/**
 * Turns one map layer on or off.
 */
public class FavLayerEvent extends LayerEvent {
    public FavLayerEvent() {
    }

    public FavLayerEvent(boolean isShow, boolean checked) {
        super(isShow, checked);
    }
}
