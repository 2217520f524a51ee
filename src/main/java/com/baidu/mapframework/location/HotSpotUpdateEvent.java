package com.baidu.mapframework.location;

/**
 * Whether the connected Wi-Fi (by its MAC address) is a phone's hotspot.
 */
public class HotSpotUpdateEvent {
    public static final int STATE_UNKNOWN = -1;
    public static final int STATE_NOT_HOTSPOT = 0;
    public static final int STATE_HOTSPOT = 1;

    public String connectWifiMac;
    public int hotSpotState;

    public HotSpotUpdateEvent(String connectWifiMac, int hotSpotState) {
        this.connectWifiMac = connectWifiMac;
        this.hotSpotState = hotSpotState;
    }
}
