/*
 * Opens the POI detail map page at given coordinates, building its argument bundle from the
 * position, an optional zoom level and name, and the is_from_baidu flag taken from the
 * controller's mode.
 */
package com.baidu.baidumaps.entry.handler;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils.EntryMode;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

public class PoiDetailHandler extends BaseHandler {

    public PoiDetailHandler(OpenApiController controller, EntryMode mode) {
        super(controller, mode);
    }

    public void showPoiDetail(int x, int y, String poiName) {
        // Passes -1 as the zoom level, so no map_level key is written.
        showPoiDetailAtLevel(x, y, -1, poiName);
    }

    public void showPoiDetailAtLevel(int x, int y, int zoomLevel,
                                     String poiName) {
        Bundle bundle = new Bundle();
        bundle.putInt("poi_x", x);
        bundle.putInt("poi_y", y);
        // -1 means no zoom level was given
        if (zoomLevel != -1) {
            bundle.putInt("map_level", zoomLevel);
        }
        // A null or empty name leaves poi_name out of the bundle.
        if (!TextUtils.isEmpty(poiName)) {
            bundle.putString("poi_name", poiName);
        }
        if (mController != null && mController.getMode() == EntryMode.BAIDU_MODE) {
            bundle.putBoolean("is_from_baidu", true);
        } else {
            bundle.putBoolean("is_from_baidu", false);
        }
        // Unlike PageHandler, navigation runs directly on the calling thread, starting from the
        // controller's activity.
        TaskManagerFactory.getTaskManager().navigateTo(mController.getActivity(),
                PoiDetailMapPage.class.getName(), bundle);
    }

}
