package com.baidu.platform.comapi.map;

/** The engine layer of a bus line; its content is the JSON data set on it. */
public class BusLineOverlay extends InnerOverlay {
    public BusLineOverlay() {
        super(12);
    }
}
