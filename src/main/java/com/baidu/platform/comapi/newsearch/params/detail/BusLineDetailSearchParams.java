/*
 * Builds the request for one bus line's details, keyed by the line's uid and city id, and appends
 * any extra key-value pairs to the query. Extra pairs are copied at construction and getExtParams
 * returns a copy, so neither the caller's map nor the returned map changes what is sent. The
 * response is requested as protobuf and is not cached.
 */
package com.baidu.platform.comapi.newsearch.params.detail;

import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

import java.util.HashMap;
import java.util.Map;

public class BusLineDetailSearchParams implements SearchParams {

    static final String TAG = BusLineDetailSearchParams.class.getSimpleName();

    private String cityId;
    private String uid;
    /**
     * Never null. It starts empty and holds a private copy of the constructor's map.
     */
    private Map<String,String> extParams = new HashMap<String,String>();

    public BusLineDetailSearchParams(String uid, String cityId, Map<String,String> extParams) {
        this.uid = uid;
        this.cityId = cityId;
        if (null != extParams && !extParams.isEmpty()) {
            this.extParams.putAll(extParams);
        }
    }
    
    public Map<String,String> getExtParams(){
        return new HashMap<String,String>(this.extParams);
    }

    public String getUid() {
        return uid;
    }

    public String getCityId() {
        return cityId;
    }

    @Override
    public String formJsonData(UrlProvider urlProvider) {
        EngineParams param = new EngineParams(urlProvider.getBuslineDetailSearchUrl());
        param.addQueryParam("qt", "bsl");
        param.addQueryParam("rt_info", 1);
        param.addQueryParam("ie", "utf-8");
        param.addQueryParam("oue", 0);
        param.addQueryParam("c", cityId);
        param.addQueryParam("uid", uid);
        param.addQueryParam("ugc_num", 2);
        // The current time in milliseconds makes the query string differ between calls made at
        // different times.
        param.addQueryParam("t", System.currentTimeMillis());
        if (!extParams.isEmpty()) {
            // Extra pairs are added after the fixed parameters and before rp_format. They follow
            // the HashMap's iteration order, which is unspecified.
            for (Map.Entry<String,String> entry : extParams.entrySet()) {
                param.addQueryParam(entry.getKey(), entry.getValue());
            }
        }
        param.setCached(false);
        param.setDataFormat(EngineParams.DataFormat.PROTOBUF);
        param.addQueryParam("rp_format", "pb");
        param.setMethod(EngineParams.HttpMethod.GET);
        param.setMonitorAction(209);
        param.setResultType(941);
        return param.toString();
    }

    @Override
    public SearchType getSearchType() {
        return SearchType.BUSLINE_DETAIL_SEARCH;
    }

}
