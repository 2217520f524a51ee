/*
 * Page subclass whose changeGPSRequest hook turns GPS off in LocationManager and tells the
 * navigation manager, but only while Const.DIFFERENTIATE_GPS_USAGE is set.
 */
package com.baidu.mapframework.app.fpstack;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.mapframework.location.LocationManager;

/**
 * 实现此类的页面，在进入此页面后会将GPS请求标志置false
 *
 */
public class BaseGPSOffPage extends BasePage {

    @Override
    protected void changeGPSRequest() {
        if (Const.DIFFERENTIATE_GPS_USAGE) {
            LocationManager.getInstance().enableGPS(false);
            BaiduNaviManager.getInstance().notifyMapGPSEnable(false);
        }
    }
}
