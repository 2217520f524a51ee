package com.baidu.mapframework.common.beans;

import com.baidu.mapframework.location.LocationManager;

/**
 * Posted on BMEventBus with a position.
 */
public class OfflineLocatedEvent extends BaseEvent {
    private final LocationManager.LocData locData;

    public OfflineLocatedEvent(LocationManager.LocData locData) {
        this.locData = locData;
    }

    public LocationManager.LocData getLocData() {
        return locData;
    }
}
