package com.baidu.mapframework.common.beans.map;

import com.baidu.mapframework.common.beans.BaseEvent;

/**
 * Where the compass is drawn on the map, in pixels.
 */
public class CompassLayerEvent extends BaseEvent {
    public final int x;
    public final int y;

    public CompassLayerEvent(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
