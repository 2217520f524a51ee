package com.baidu.walknavi.adapter;

/**
 * Saves the map layers and overlays before walk/bike navigation takes the map over, and brings
 * them back afterwards. Each navigation kind supplies its own switcher.
 */
public interface WNaviSwitcher {
    void save();

    void restoreCompatibleOverLays();

    void release();
}
