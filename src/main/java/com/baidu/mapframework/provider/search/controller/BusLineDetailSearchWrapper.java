package com.baidu.mapframework.provider.search.controller;

import android.os.Bundle;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.detail.BusLineDetailSearchParams;

import java.util.HashMap;

/**
 * 公交线路详情
 */
public class BusLineDetailSearchWrapper extends SearchWrapper {

    public BusLineDetailSearchWrapper(String cityId, String uid, Bundle extParams) {
        HashMap<String, String> ext = null;
        if (extParams != null && !extParams.isEmpty()) {
            ext = new HashMap<String, String>();
            for (String key : extParams.keySet()) {
                Object value = extParams.get(key);
                if (value != null) {
                    ext.put(key, value.toString());
                }
            }
        }
        searchParams = new BusLineDetailSearchParams(uid, cityId, ext);
    }

    @Override
    int doSearch() {
        return sendRequest(new SearchRequest(searchParams));
    }
}
