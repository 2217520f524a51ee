package com.baidu.platform.comapi.map;

/** The engine layer of the user's position; its content is the JSON data set on it. */
public class LocationOverlay extends InnerOverlay {
    public LocationOverlay() {
        super(10);
    }
}
