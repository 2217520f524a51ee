package com.baidu.baiduwalknavi.event;

import android.os.Bundle;

/**
 * Posted when the street-view pictures of a route step are ready; the bundle opens the street-view page.
 */
public class StreetScapeIDEvent {
    private final Bundle mBundle;

    public StreetScapeIDEvent(Bundle bundle) {
        mBundle = bundle;
    }

    public Bundle getBundle() {
        return mBundle;
    }
}
