package com.baidu.baidumaps.common.event;

import com.baidu.platform.comapi.basestruct.MapBound;

/**
 * Asks the map to show the given bound.
 */
public class MapBoundEvent {
    private final MapBound bound;

    public MapBoundEvent(MapBound bound) {
        this.bound = bound;
    }

    public MapBound getBound() {
        return bound;
    }
}
