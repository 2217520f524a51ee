/*
 * Builds reverse-geocoding requests for a point, with an optional floor id and integer extras
 * taken from a Bundle. The same conversion appears three times. createSearchParams stores the
 * result in searchParams, doSearch builds a fresh copy and sends it, and get returns a copy
 * already formed as JSON without sending it. executeMyLocationBarSearch sends a caller-built
 * params object instead.
 */
package com.baidu.mapframework.provider.search.controller;

import android.os.Bundle;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.newsearch.params.suggestion.ReverseGeoCodeSearchParams;

import java.util.HashMap;

/**
 * 反地理编码
 */
public class ReverseGeocodeSearchWrapper extends SearchWrapper {

    private Point reversedPoint;
    private Bundle extParams;
    private String floorId;

    public ReverseGeocodeSearchWrapper(Point reversedPoint, String floorId, Bundle extParams) {
        this.reversedPoint = reversedPoint;
        this.extParams = extParams;
        this.floorId = floorId;
        createSearchParams();
    }

	/**
	 * Leaves floorId null, so requests carry no floor id.
	 */
	public ReverseGeocodeSearchWrapper(Point reversedPoint, Bundle extParams) {
		this.reversedPoint = reversedPoint;
		this.extParams = extParams;
		createSearchParams();
	}

	@Override
	int doSearch() {
        ReverseGeoCodeSearchParams params = new ReverseGeoCodeSearchParams();
        params.setPt(reversedPoint);
        params.setFloorId(floorId);
        // Every Bundle value is read with getInt, so an entry that is not an int comes through as
        // 0. A null or empty Bundle gives an empty map, never null.
        HashMap<String,Integer> extStringMap = new HashMap<String,Integer>();
        if(extParams != null && !extParams.isEmpty()){
            extStringMap = new HashMap<String,Integer>();
            for (String key : extParams.keySet()) {
                extStringMap.put(key, extParams.getInt(key));
            }
        }
        params.setExtParams(extStringMap);
        SearchRequest searchRequest = new SearchRequest(params);
        return sendRequest(searchRequest);
	}

	/**
	 * Ignores the wrapper's own point, floor and extras and sends only the given params.
	 */
	public int executeMyLocationBarSearch(ReverseGeoCodeSearchParams params) {
        SearchRequest searchRequest = new SearchRequest(params);
        return sendRequest(searchRequest);
	}

    public ReverseGeoCodeSearchParams get() {
        ReverseGeoCodeSearchParams params = new ReverseGeoCodeSearchParams();
        params.setPt(reversedPoint);
        params.setFloorId(floorId);
        HashMap<String,Integer> extStringMap = new HashMap<String,Integer>();
        if(extParams != null && !extParams.isEmpty()){
            extStringMap = new HashMap<String,Integer>();
            for (String key : extParams.keySet()) {
                extStringMap.put(key, extParams.getInt(key));
            }
        }
        params.setExtParams(extStringMap);
        // formJsonData runs with the current URL provider before returning, so the caller receives
        // params whose request data is already formed.
        params.formJsonData(UrlProviderFactory.getUrlProvider());
        return params;
    }

    @Override
    public void createSearchParams() {
        ReverseGeoCodeSearchParams params = new ReverseGeoCodeSearchParams();
        params.setPt(reversedPoint);
        params.setFloorId(floorId);
        HashMap<String,Integer> extsMap = new HashMap<String,Integer>();
        if(extParams != null && !extParams.isEmpty()){
            extsMap = new HashMap<String,Integer>();
            for (String key : extParams.keySet()) {
                extsMap.put(key, extParams.getInt(key));
            }
        }

        params.setExtParams(extsMap);
        this.searchParams = params;
    }
}
