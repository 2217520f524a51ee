package com.baidu.baidumaps.mylocation.event;

import com.baidu.baidumaps.common.event.EmptyMarker;

/**
 * A tap on the "my location" marker, handed to the location button as the marker event it wraps.
 */
public class LocationEvent {
    public final EmptyMarker inner;

    public LocationEvent(EmptyMarker inner) {
        this.inner = inner;
    }
}
