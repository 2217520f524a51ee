package com.baidu.mapframework.common.beans.map;

/**
 * Turns one map layer on or off.
 */
public class RecommandLayerEvent extends LayerEvent {
    public RecommandLayerEvent() {
    }

    public RecommandLayerEvent(boolean isShow, boolean checked) {
        super(isShow, checked);
    }
}
