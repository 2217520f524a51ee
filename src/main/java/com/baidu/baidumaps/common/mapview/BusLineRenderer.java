/*
 * Draws a bus line event onto the map by refilling the view's BusLineOverlay with the event's JSON
 * text and bundle, then showing and refreshing it.
 */
package com.baidu.baidumaps.common.mapview;

import com.baidu.baidumaps.common.event.BusLineEvent;
import com.baidu.baidumaps.common.event.TextEvent;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.map.BusLineOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.search.BusDetailResult;

class BusLineRenderer implements MapEventRenderer {

    @Override
    public void render(MapGLSurfaceView view, TextEvent data) {
        // The cast holds because MapViewEventHandler picks this renderer only for events whose
        // exact class is BusLineEvent.
        BusLineEvent buslineRenderEvent = (BusLineEvent) data;
        String strJson = buslineRenderEvent.text;
        BusDetailResult.OneLineInfo busLine =  buslineRenderEvent.busLine;

        MapInfoProvider.getMapInfo();
        BusLineOverlay overlay = view.getOverlay(BusLineOverlay.class);
        // With no BusLineOverlay on the view the event is dropped; otherwise clear runs first,
        // then the new data, bundle and visibility are set, and UpdateOverlay applies them last.
        if (overlay != null) {
            overlay.clear();
            overlay.setData(strJson);
            overlay.setPoiDetailBusLineBundle(buslineRenderEvent.bundle);
            overlay.SetOverlayShow(true);
            overlay.UpdateOverlay();
        }
    }

}
