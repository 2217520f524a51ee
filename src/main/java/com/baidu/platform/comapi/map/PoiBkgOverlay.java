package com.baidu.platform.comapi.map;

/** The engine layer of the background (area outline) of a POI; its content is the JSON data set on it. */
public class PoiBkgOverlay extends InnerOverlay {
    public PoiBkgOverlay() {
        super(3);
    }
}
