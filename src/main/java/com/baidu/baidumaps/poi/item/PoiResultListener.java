package com.baidu.baidumaps.poi.item;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

/**
 * Poi：结果监听器
 */
public interface PoiResultListener {

    /**
     * @param obj 数据内容
     */
    public void onDataLoaded(BaseObject obj);

    /**
     * @param obj 数据内容
     */
    public void onDataError(BaseObject obj);
}
