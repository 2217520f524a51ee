package com.baidu.platform.comapi.map;

/** The engine layer of bus station labels; its content is the JSON data set on it. */
public class BusStationLabelOverlay extends InnerOverlay {
    public BusStationLabelOverlay() {
        super(13);
    }
}
