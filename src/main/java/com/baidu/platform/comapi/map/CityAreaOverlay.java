package com.baidu.platform.comapi.map;

/** The engine layer of city areas; its content is the JSON data set on it. */
public class CityAreaOverlay extends InnerOverlay {
    public CityAreaOverlay() {
        super(15);
    }
}
