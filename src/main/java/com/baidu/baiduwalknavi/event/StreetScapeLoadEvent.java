package com.baidu.baiduwalknavi.event;

import android.os.Bundle;

/**
 * Posted when the street view of a route segment has loaded; the bundle opens the street-view page.
 */
public class StreetScapeLoadEvent {
    private final Bundle mBundle;

    public StreetScapeLoadEvent(Bundle bundle) {
        mBundle = bundle;
    }

    public Bundle getBundle() {
        return mBundle;
    }
}
