package com.baidu.platform.comapi.map;

import java.util.ArrayList;
import java.util.List;

/** Every geometry added here is drawn on the map with its own style. */
public class GraphicsOverlay extends InnerOverlay {
    private final List<Geometry> geometries = new ArrayList<Geometry>();

    public GraphicsOverlay() {
        super(21);
    }

    public void addGeometry(Geometry g) {
        if (g != null) {
            geometries.add(g);
            mDirty = true;
        }
    }

    public void removeGeometry(Geometry g) {
        if (geometries.remove(g)) {
            mDirty = true;
        }
    }

    /** Redraws now, whether or not the geometries changed. */
    public void forceUpdate() {
        mDirty = true;
        UpdateOverlay();
    }

    public List<Geometry> getGeometries() {
        return geometries;
    }

    @Override
    public void clear() {
        geometries.clear();
        super.clear();
    }
}
