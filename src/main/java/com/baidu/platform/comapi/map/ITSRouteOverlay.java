package com.baidu.platform.comapi.map;

/** A traffic-coloured route layer; switchLayer chooses which of its layers shows. */
public class ITSRouteOverlay extends InnerOverlay {
    private int layer;

    public ITSRouteOverlay() {
        super(9);
    }

    /** Shows the given layer; false when it is already shown. */
    public boolean switchLayer(int layer) {
        if (this.layer == layer) {
            return false;
        }
        this.layer = layer;
        mDirty = true;
        return true;
    }
}
