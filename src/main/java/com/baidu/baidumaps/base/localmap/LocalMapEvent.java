package com.baidu.baidumaps.base.localmap;

/**
 * Posted when downloaded offline maps have an update; carries whether the device is on Wi-Fi so
 * the home map picks the matching prompt.
 */
public class LocalMapEvent {
    private final boolean wifi;

    public LocalMapEvent(boolean wifi) {
        this.wifi = wifi;
    }

    public boolean isWifi() {
        return wifi;
    }
}
