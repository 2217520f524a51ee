package com.baidu.platform.comapi.map;

/** The offline map data manager of the map engine; destroy() releases it on exit. */
public class LocalMapManager {
    private static LocalMapManager instance;
    private boolean released;

    public static synchronized LocalMapManager getInstance() {
        if (instance == null) {
            instance = new LocalMapManager();
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.released = true;
            instance = null;
        }
    }
}
