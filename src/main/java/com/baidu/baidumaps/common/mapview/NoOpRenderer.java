/*
 * Renderer whose render ignores both the map view and the event, drawing nothing.
 */
package com.baidu.baidumaps.common.mapview;

import com.baidu.baidumaps.common.event.TextEvent;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

class NoOpRenderer implements MapEventRenderer {

    @Override
    public void render(MapGLSurfaceView view, TextEvent data) {
        // no op
    }

}
