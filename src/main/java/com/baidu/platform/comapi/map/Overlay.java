package com.baidu.platform.comapi.map;

/** Base of everything drawn on the map; the type numbers the layer kind for the engine. */
public abstract class Overlay {
    protected int mType;
    protected long mLayerID;

    public int getType() {
        return mType;
    }

    public long getLayerID() {
        return mLayerID;
    }

    public void setLayerID(long id) {
        mLayerID = id;
    }
}
