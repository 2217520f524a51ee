package com.baidu.platform.comapi.map;

import android.os.Bundle;

/** The engine layer of a bus line; keeps the line data set on it. */
public class BusLineOverlay extends InnerOverlay {
    private Bundle poiDetailBusLineBundle;

    public BusLineOverlay() {
        super(12);
    }

    public void setPoiDetailBusLineBundle(Bundle poiDetailBusLineBundle) {
        this.poiDetailBusLineBundle = poiDetailBusLineBundle;
        mDirty = true;
    }
}
