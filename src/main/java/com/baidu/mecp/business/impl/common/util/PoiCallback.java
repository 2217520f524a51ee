/*
 * Callback that SearchObserver calls with the uid and name of the first POI around a
 * reverse-geocoded address.
 */
package com.baidu.mecp.business.impl.common.util;

public interface PoiCallback {
    void onPoiSelected(String uid, String name);
}
