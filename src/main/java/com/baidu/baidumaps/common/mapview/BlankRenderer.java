/*
 * Renderer that accepts any TextEvent and draws nothing, leaving the map view untouched.
 */
package com.baidu.baidumaps.common.mapview;

import com.baidu.baidumaps.common.event.TextEvent;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

class BlankRenderer implements MapEventRenderer {

    @Override
    public void render(MapGLSurfaceView view, TextEvent data) {
    }
}
