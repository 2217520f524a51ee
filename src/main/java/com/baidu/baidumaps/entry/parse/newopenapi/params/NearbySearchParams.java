/*
 * Holds a nearby search: query, radius, location and region. getSearchType picks how to search
 * from them. Valid bounds win first, then a valid location, and otherwise region is used.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import com.baidu.baidumaps.entry.parse.newopenapi.ApiUtils;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * 周边搜索参数
 */
public class NearbySearchParams extends BaseUrlParams {
	private String query;
	private int radius;
	private Point location;
	private String region;
    public static final String LBS_SPEC_SRC = "lbs_spec_src";
    public static final String SEARCH_START_SRC = "search_start_src";
	public static final String INTERNAL_INVOKE_OPENAPI = "internal_invoke_openapi";


	public enum SearchType2 {
		MAP_BOUND,
		CENTER_RADIUS,
		REGION
	}

	public NearbySearchParams(String url) {
		super(url);

		query = params.get("query");
		// Read with ApiUtils.parseNumber and cast to int.
		radius = (int) ApiUtils.parseNumber(params.get("radius"));
		ApiUtils.CompositePoint cPoint = ApiUtils.parseCompositePoint(
				params.get("location"), coordType, "latlng", "name");
		// Only the point of the composite value is kept; its name text is dropped.
		location = cPoint.point;
		region   = params.get("region");
	}

	public SearchType2 getSearchType() {
		// For example, valid bounds together with a valid location give MAP_BOUND, and with
		// neither the result is REGION.
		return ApiUtils.isValidBound(bounds) ? SearchType2.MAP_BOUND
				: ApiUtils.isValidPoint(location) ? SearchType2.CENTER_RADIUS
				: SearchType2.REGION;
	}

	public String getQuery() {
		return query;
	}

	public MapBound getMapBound() {
		return bounds;
	}

	public String getRegion() {
		return region;
	}

	public Point getLocation() {
		return location;
	}

	public int getRadius() {
		return radius;
	}
}
