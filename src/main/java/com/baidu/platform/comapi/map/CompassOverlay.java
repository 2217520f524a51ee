package com.baidu.platform.comapi.map;

/** The engine layer of the compass; its content is the JSON data set on it. */
public class CompassOverlay extends InnerOverlay {
    public CompassOverlay() {
        super(11);
    }
}
