package com.baidu.platform.comapi.map;

/** The engine layer of child points of a POI (gates, parkings); keeps what is set on it. */
public class PoiChildItemOverlay extends InnerOverlay {
    private int poiIndex;
    private boolean showSpecialChild;

    public PoiChildItemOverlay() {
        super(5);
    }

    public void setPoiIndex(int poiIndex) {
        this.poiIndex = poiIndex;
        mDirty = true;
    }

    public void setShowSpecialChild(boolean showSpecialChild) {
        this.showSpecialChild = showSpecialChild;
        mDirty = true;
    }
}
