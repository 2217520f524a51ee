package com.baidu.platform.comapi.map;

/** Base of everything drawn on the map; the type numbers the layer kind for the engine. */
public abstract class Overlay {
    protected int mType;
    /** The engine's id of this layer. */
    public int mLayerID;

    public int getType() {
        return mType;
    }

    public int getLayerID() {
        return mLayerID;
    }

    public void setLayerID(int id) {
        mLayerID = id;
    }
}
