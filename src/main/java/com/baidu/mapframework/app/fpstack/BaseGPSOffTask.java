/*
 * Task counterpart of BaseGPSOffPage: its changeGPSRequest hook disables GPS and notifies the
 * navigation manager when Const.DIFFERENTIATE_GPS_USAGE is set.
 */
package com.baidu.mapframework.app.fpstack;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.mapframework.location.LocationManager;

public class BaseGPSOffTask extends BaseTask {
    @Override
    protected void changeGPSRequest() {
        if (Const.DIFFERENTIATE_GPS_USAGE) {
            LocationManager.getInstance().enableGPS(false);
            BaiduNaviManager.getInstance().notifyMapGPSEnable(false);
        }
    }
}
