/*
 * Takes a Bundle through the DataHandler callback. When the Bundle carries a "data_cache_key"
 * string, it passes that string to the city-area overlay of the shared map view, then shows and
 * redraws the overlay. The result is true only when this happens.
 */
package com.baidu.baidumaps.base;

import android.os.Bundle;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.util.handler.DataHandler;
import com.baidu.platform.comapi.map.CityAreaOverlay;

class CityAreaHandler implements DataHandler {

    @Override
    public boolean handle(Object data) {
        // A non-Bundle argument makes this cast throw ClassCastException, while null passes
        // through and yields false.
        return showCityArea((Bundle) data);
    }

    public boolean showCityArea(Bundle inParam) {
        if (inParam == null || !inParam.containsKey("data_cache_key")) {
            return false;
        }
        CityAreaOverlay cityAreaOverlay = MapViewFactory.getInstance().getMapView()
                                                                          .getOverlay(CityAreaOverlay.class);
        if (cityAreaOverlay != null) {
            cityAreaOverlay.setData(inParam.getString("data_cache_key"));
            cityAreaOverlay.SetOverlayShow(true);
            cityAreaOverlay.UpdateOverlay();
            return true;
        }

        return false;
    }

}
