package com.baidu.tuan.core.locationservice;

/**
 * 只关心经纬度变化的监听
 */
public interface LonLatListener {
    void onLonLatChanged(LocationService sender);
}
