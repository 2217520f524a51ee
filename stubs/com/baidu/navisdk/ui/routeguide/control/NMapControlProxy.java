// Stand-in for the car-navigation SDK's navigation map control; keeps the status handed to it.
package com.baidu.navisdk.ui.routeguide.control;

import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comapi.map.MapController;

public class NMapControlProxy {
    private static NMapControlProxy sInstance = null;
    private MapStatus mMapStatus = null;

    public static synchronized NMapControlProxy getInstance() {
        if (sInstance == null) {
            sInstance = new NMapControlProxy();
        }
        return sInstance;
    }

    public MapStatus getMapStatus() {
        return mMapStatus;
    }

    public void setMapStatus(MapStatus status, MapController.AnimationType type, int duration) {
        mMapStatus = status;
    }

    public void setNaviCarPos() {
    }
}
