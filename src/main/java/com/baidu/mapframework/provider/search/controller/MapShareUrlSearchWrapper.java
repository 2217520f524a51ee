/*
 * Requests a share URL for a map view given by a center point and a zoom level; doSearch wraps
 * both in MapShareUrlSearchParams and a SearchRequest and returns sendRequest's result.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.commontool.MapShareUrlSearchParams;

public class MapShareUrlSearchWrapper extends SearchWrapper {

	private Point centerPoint;
    private int mapLevel;

    public MapShareUrlSearchWrapper(Point centerPoint) {
        // Takes the map's current level and drops any fraction through the int cast, so a level of
        // 15.6 becomes 15.
        this(centerPoint, (int) MapInfoProvider.getMapInfo().getMapLevel());
    }

	public MapShareUrlSearchWrapper(Point centerPoint,int mapLevel) {
		this.centerPoint = centerPoint;
        this.mapLevel = mapLevel;
	}

	@Override
	int doSearch() {
		MapShareUrlSearchParams mSearchParams = new MapShareUrlSearchParams(centerPoint,mapLevel);
		SearchRequest mSearchRequest = new SearchRequest(mSearchParams);
		return sendRequest(mSearchRequest);
	}
}
