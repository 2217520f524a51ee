package com.baidu.platform.comapi.map;

/** The engine layer of dynamic POI markers (search result markers drawn by the engine); its content is the JSON data set on it. */
public class PoiDynamicMapOverlay extends InnerOverlay {
    public PoiDynamicMapOverlay() {
        super(4);
    }
}
