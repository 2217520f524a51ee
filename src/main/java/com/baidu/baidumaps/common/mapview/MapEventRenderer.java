/*
 * Draws an event on the map; MapViewEventHandler chooses one per exact event class.
 */
package com.baidu.baidumaps.common.mapview;

import com.baidu.baidumaps.common.event.TextEvent;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

interface MapEventRenderer {
    void render(MapGLSurfaceView mapView, TextEvent event);
}
