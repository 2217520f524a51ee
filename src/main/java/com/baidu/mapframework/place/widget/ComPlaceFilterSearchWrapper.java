/*
 * Defines the search calls a filter panel can trigger: forced, one-box and area searches that
 * subclasses must implement, plus bdSearch, which does nothing unless overridden. Each takes the
 * keyword, map bounds or a point, a page number and a map of extra filter parameters.
 */
package com.baidu.mapframework.place.widget;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.Map;

public abstract class ComPlaceFilterSearchWrapper {
	
	public void bdSearch(String keyword, MapBound mapBound, int pageNum, int mapLevel, Map<String, Object> extParam) {};

	public abstract void forceSearch(String keywords, int sortType, int requestCode, MapBound mapBound, int pageNum, Point geoPoint, Map<String, Object> filterParams);

	public abstract void oneSearch(String keyword, String oneSearchParam, int requestCode, MapBound mapBound, int pageNum, Point geoPoint, Map<String, Object> filterParams);

	public abstract void areaSearch(String keyword, int sortType, int requestCode, int pageNum, MapBound mapBound, MapBound viewBound, Point geoPoint, Map<String, Object> filterParams);
	
}
