package com.baidu.mecp.business.impl.transpoint.param;

import com.baidu.mecp.business.framework.IParam;

/**
 * 坐标转换的参数：GPS经纬度
 */
public class TransPointParam implements IParam {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
