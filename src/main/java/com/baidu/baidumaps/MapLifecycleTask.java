package com.baidu.baidumaps;

import com.baidu.baidumaps.bubble.MyMapController;
import com.baidu.mapframework.app.AppLifecycleManager;

/**
 * Home/company layer on the map: its points are cleared from the map when the app exits.
 */
class MapLifecycleTask extends AppLifecycleManager.LifecycleCallback {

    @Override
    public void onExit() {
        MyMapController.getInstance().clearPoiOverlay();
    }
}
