package com.baidu.platform.comapi.map;

/** The engine layer of the user's own places (home, company, favourites); keeps the data set on it. */
public class MyMapOverlay extends InnerOverlay {
    private byte[] extData;

    public MyMapOverlay() {
        super(7);
    }

    public void setExtData(byte[] extData) {
        this.extData = extData;
        mDirty = true;
    }
}
