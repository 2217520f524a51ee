package com.baidu.mapframework.common.mapview;

/**
 * Tells whether a map layer is on, and whether its "new" mark shows.
 */
public interface LayerOnOffInterface {
    boolean isLayerOnOff();

    boolean isLayerNewOnOff();
}
