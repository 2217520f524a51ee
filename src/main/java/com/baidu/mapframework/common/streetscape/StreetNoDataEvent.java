package com.baidu.mapframework.common.streetscape;

/**
 * Whether the street-view layer found data where the map is.
 */
public class StreetNoDataEvent {
    public boolean hasData;

    public StreetNoDataEvent(boolean hasData) {
        this.hasData = hasData;
    }
}
