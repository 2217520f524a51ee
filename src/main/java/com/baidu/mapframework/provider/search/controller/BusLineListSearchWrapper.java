package com.baidu.mapframework.provider.search.controller;

import android.os.Bundle;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.detail.BusLineListSearchParams;

import java.util.HashMap;

/**
 * 按关键词检索公交线路列表
 */
public class BusLineListSearchWrapper extends SearchWrapper {

    public BusLineListSearchWrapper(GeoPoint geoPoint, String cityId, String keyWord, int pageNum, int count,
                                    int rtBusOnly) {
        this(geoPoint, cityId, keyWord, pageNum, count, rtBusOnly, null);
    }

    public BusLineListSearchWrapper(GeoPoint geoPoint, String cityId, String keyWord, int pageNum, int count,
                                    int rtBusOnly, Bundle extParams) {
        BusLineListSearchParams params = new BusLineListSearchParams(geoPoint, cityId, keyWord, pageNum, count,
                rtBusOnly);
        if (extParams != null && !extParams.isEmpty()) {
            HashMap<String, String> ext = new HashMap<String, String>();
            for (String key : extParams.keySet()) {
                Object value = extParams.get(key);
                if (value != null) {
                    ext.put(key, value.toString());
                }
            }
            params.setExtParams(ext);
        }
        searchParams = params;
    }

    @Override
    int doSearch() {
        return sendRequest(new SearchRequest(searchParams));
    }
}
