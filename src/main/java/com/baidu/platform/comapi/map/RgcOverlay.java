package com.baidu.platform.comapi.map;

/** The engine layer of a reverse-geocoded point; its content is the JSON data set on it. */
public class RgcOverlay extends InnerOverlay {
    public RgcOverlay() {
        super(19);
    }
}
