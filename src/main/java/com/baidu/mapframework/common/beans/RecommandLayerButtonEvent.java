package com.baidu.mapframework.common.beans;

/**
 * Sets the button of one map layer.
 */
public class RecommandLayerButtonEvent extends LayerButtonEvent {
    public boolean isShow;
}
