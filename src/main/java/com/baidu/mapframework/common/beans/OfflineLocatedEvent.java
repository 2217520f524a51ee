package com.baidu.mapframework.common.beans;

import com.baidu.mapframework.location.LocationManager;

/**
 * A LocatedEvent posted once per process (sticky): the first position found offline.
 */
public class OfflineLocatedEvent extends LocatedEvent {

    public OfflineLocatedEvent(LocationManager.LocData locData) {
        super(locData);
    }
}
