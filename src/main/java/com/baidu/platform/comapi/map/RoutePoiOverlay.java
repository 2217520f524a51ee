package com.baidu.platform.comapi.map;

/** The engine layer of POIs along a route; keeps the data set on it. */
public class RoutePoiOverlay extends InnerOverlay {
    private byte[] pbData;

    public RoutePoiOverlay() {
        super(16);
    }

    public void setPbData(byte[] pbData) {
        this.pbData = pbData;
        mDirty = true;
    }
}
