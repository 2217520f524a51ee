package com.baidu.platform.comapi.map;

/** The engine layer of POI search results; its content is the JSON data set on it. */
public class PoiOverlay extends InnerOverlay {
    public PoiOverlay() {
        super(2);
    }
}
