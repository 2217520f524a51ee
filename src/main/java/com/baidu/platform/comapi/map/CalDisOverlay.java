package com.baidu.platform.comapi.map;

/** The engine layer of distance measurement; its content is the JSON data set on it. */
public class CalDisOverlay extends InnerOverlay {
    public CalDisOverlay() {
        super(14);
    }
}
