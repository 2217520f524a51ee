package com.baidu.mapframework.common.streetscape;

import com.baidu.platform.comapi.dataengine.MapDataEngineListener;
import com.baidu.platform.comapi.util.BMEventBus;

/**
 * Hears the map data engine while the street-view layer is on, and tells whether street-view data
 * was found (StreetNoDataEvent).
 */
public class StreetDataEngineListener implements MapDataEngineListener {
    /** Message type of a street-view data lookup. */
    public static final int MSG_STREET_DATA = 1;

    private static final StreetDataEngineListener INSTANCE = new StreetDataEngineListener();

    private StreetDataEngineListener() {
    }

    public static StreetDataEngineListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onGetDataEngineRst(int msgType, int result) {
        if (msgType == MSG_STREET_DATA) {
            BMEventBus.getInstance().post(new StreetNoDataEvent(result != 0));
        }
    }
}
