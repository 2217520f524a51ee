package com.baidu.mapframework.common.beans;

import com.baidu.mapframework.location.LocationManager;

/**
 * Posted on BMEventBus with a position.
 */
public class UpdatePositionEvent extends BaseEvent {
    private final LocationManager.LocData locData;

    public UpdatePositionEvent(LocationManager.LocData locData) {
        this.locData = locData;
    }

    public LocationManager.LocData getLocData() {
        return locData;
    }
}
