package com.baidu.platform.comapi.map;

/** The engine layer of travel assistant markers; keeps the data set on it. */
public class TravelAssistantMapOverlay extends InnerOverlay {
    private byte[] extData;

    public TravelAssistantMapOverlay() {
        super(17);
    }

    public void setExtData(byte[] extData) {
        this.extData = extData;
        mDirty = true;
    }
}
