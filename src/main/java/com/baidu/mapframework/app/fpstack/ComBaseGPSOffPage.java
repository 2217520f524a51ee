/*
 * Base for pages whose GPS-change request switches GPS off both in location tracking and in
 * navigation.
 */
package com.baidu.mapframework.app.fpstack;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.mapframework.location.LocationManager;

/**
 * 支持关闭 GPS 的 ComPage 基类
 */
public abstract class ComBaseGPSOffPage extends ComBasePage {

    @Override
    protected void changeGPSRequest() {
        // When the flag is cleared nothing happens here, because the inherited method is not
        // called.
        if (Const.DIFFERENTIATE_GPS_USAGE) {
            LocationManager.getInstance().enableGPS(false);
            BaiduNaviManager.getInstance().notifyMapGPSEnable(false);
        }
    }
}
