package com.baidu.platform.comapi.dataengine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The map data engine: which layers have data for the city in view (heat map, street view),
 * and listeners told when it finishes a job. Layer data is present only once the engine has
 * been told so (setHotMapCityInfo / setStreetCityInfo).
 */
public class MapDataEngine {
    private static final MapDataEngine INSTANCE = new MapDataEngine();
    private final List<MapDataEngineListener> listeners = new CopyOnWriteArrayList<MapDataEngineListener>();
    private volatile boolean hotMapCity;
    private volatile boolean streetCity;

    public static MapDataEngine getInstance() {
        return INSTANCE;
    }

    public void registDataEngineListener(MapDataEngineListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeDataEngineListener(MapDataEngineListener l) {
        listeners.remove(l);
    }

    /** Whether the city in view has heat-map data. */
    public boolean getHotMapCityInfo() {
        return hotMapCity;
    }

    /** Whether the city in view has street-view data. */
    public boolean getStreetCityInfo() {
        return streetCity;
    }

    public void setHotMapCityInfo(boolean has) {
        hotMapCity = has;
    }

    public void setStreetCityInfo(boolean has) {
        streetCity = has;
    }

    /** Tells the listeners that a job finished. */
    public void notifyResult(int msgType, int result) {
        for (MapDataEngineListener l : listeners) {
            l.onGetDataEngineRst(msgType, result);
        }
    }
}
