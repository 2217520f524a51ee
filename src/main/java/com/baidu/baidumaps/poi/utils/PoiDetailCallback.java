/*
 * Callback that receives a PoiDetailViewModel for a POI's detail.
 */
package com.baidu.baidumaps.poi.utils;

import com.baidu.mapframework.place.PoiDetailViewModel;

public interface PoiDetailCallback {
    void onDetailReady(PoiDetailViewModel poiDetailViewModel);
}
