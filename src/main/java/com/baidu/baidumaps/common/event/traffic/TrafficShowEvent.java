package com.baidu.baidumaps.common.event.traffic;

/**
 * Switches the traffic layer of the map on or off.
 */
public class TrafficShowEvent {
    public boolean isShow;

    public TrafficShowEvent() {
    }

    public TrafficShowEvent(boolean isShow) {
        this.isShow = isShow;
    }
}
