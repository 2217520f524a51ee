package com.baidu.mapframework.common.beans;

import com.baidu.mapframework.location.LocationManager;

/**
 * A LocatedEvent posted once per process (sticky): the first position while online.
 */
public class FirstLocatedEvent extends LocatedEvent {

    public FirstLocatedEvent(LocationManager.LocData locData) {
        super(locData);
    }
}
