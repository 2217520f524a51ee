package com.baidu.baidumaps.common.mapview;

import com.baidu.mapframework.common.mapview.MapViewFactory;

/**
 * Finishes the map view's setup after the app start, once, off the start's critical path.
 */
public class MapViewManager {
    private static final MapViewManager INSTANCE = new MapViewManager();

    private boolean initialized;

    public static MapViewManager getInstance() {
        return INSTANCE;
    }

    private MapViewManager() {
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        MapViewFactory.getInstance().initDelayed();
    }
}
