package com.baidu.platform.comapi.map;

/** Listener set on the map controller. */
public interface MapRenderModeChangeListener {
    void onMapRenderModeChange(int mode);
}
