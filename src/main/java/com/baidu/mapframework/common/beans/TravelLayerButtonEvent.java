package com.baidu.mapframework.common.beans;

/**
 * Sets the button of one map layer.
 */
public class TravelLayerButtonEvent extends LayerButtonEvent {
    public boolean isShow;
}
