package com.baidu.mapframework.common.mapview.action;

import com.baidu.mapframework.common.beans.map.CompassLayerEvent;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.map.CompassOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.util.BMEventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Places the compass of the map where a page asks (CompassLayerEvent, in pixels) by setting the
 * data of the map's compass layer.
 */
public class CompassLayerAction implements Stateful, BMEventBus.OnEvent {

    @Override
    public void onStateCreate() {
        BMEventBus.getInstance().registSticky(this, CompassLayerEvent.class);
    }

    @Override
    public void onStateDestroy() {
        BMEventBus.getInstance().unregist(this);
    }

    @Override
    public void onEvent(Object obj) {
        if (obj instanceof CompassLayerEvent) {
            onEventMainThread((CompassLayerEvent) obj);
        }
    }

    private void onEventMainThread(CompassLayerEvent event) {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        CompassOverlay overlay = mapView.getOverlay(CompassOverlay.class);
        if (overlay == null) {
            overlay = new CompassOverlay();
            mapView.addOverlay(overlay);
        }
        JSONObject data = new JSONObject();
        try {
            data.put("x", event.x);
            data.put("y", event.y);
        } catch (JSONException e) {
            return;
        }
        overlay.setData(data.toString());
        overlay.SetOverlayShow(true);
        overlay.UpdateOverlay();
    }
}
