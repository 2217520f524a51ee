/*
 * A MapEventRenderer whose render call ignores both the view and the event.
 */
package com.baidu.baidumaps.common.mapview;

import com.baidu.baidumaps.common.event.TextEvent;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

class NoOpMapListener implements MapEventRenderer {

    @Override
    public void render(MapGLSurfaceView view, TextEvent data) {
        //Do nothing
    }
}
