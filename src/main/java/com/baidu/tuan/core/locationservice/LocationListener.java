package com.baidu.tuan.core.locationservice;

public interface LocationListener {
    void onLocationChanged(LocationService sender);
}
