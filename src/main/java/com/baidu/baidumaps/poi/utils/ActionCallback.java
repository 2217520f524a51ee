package com.baidu.baidumaps.poi.utils;

/**
 * POI详情页控制器响应回调
 *
 */
public interface ActionCallback {

    /**
     * 动作结束回调接口
     */
    void onAction();
}
