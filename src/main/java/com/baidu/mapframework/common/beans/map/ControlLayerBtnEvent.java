package com.baidu.mapframework.common.beans.map;

import com.baidu.mapframework.common.beans.LayerButtonEvent;

/**
 * Shows or hides the layer button of the map.
 */
public class ControlLayerBtnEvent extends LayerButtonEvent {
}
