package com.baidu.platform.comapi.map;

/** The engine layer of child points of a POI (gates, parkings); its content is the JSON data set on it. */
public class PoiChildItemOverlay extends InnerOverlay {
    public PoiChildItemOverlay() {
        super(5);
    }
}
