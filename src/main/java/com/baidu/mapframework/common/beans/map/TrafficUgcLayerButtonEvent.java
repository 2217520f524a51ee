package com.baidu.mapframework.common.beans.map;

import com.baidu.mapframework.common.beans.LayerButtonEvent;

/**
 * Sets the button of the traffic-event layer.
 */
public class TrafficUgcLayerButtonEvent extends LayerButtonEvent {
}
