package com.baidu.platform.comapi.map;

/** The engine layer of the markers of indoor and scenery bars; its content is the JSON data set on it. */
public class BMBarDynamicMapOverlay extends InnerOverlay {
    public BMBarDynamicMapOverlay() {
        super(18);
    }
}
