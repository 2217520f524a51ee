package com.baidu.platform.comapi.map;

/** The engine layer of POI icons; its content is the JSON data set on it. */
public class PoiIconOverlay extends InnerOverlay {
    public PoiIconOverlay() {
        super(6);
    }
}
