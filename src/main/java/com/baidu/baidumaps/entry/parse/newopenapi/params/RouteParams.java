/*
 * Parses "origin" and "destination" as points in the URL's coordinate type. Keeps "mode" as the
 * raw string, with no conversion to an EntryMode.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import com.baidu.baidumaps.entry.parse.newopenapi.ApiUtils;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * URL解析类  记录一个路线
 */
public class RouteParams extends BaseUrlParams {
	private Point origin;
	private Point destination;
	private String mode;

	public RouteParams(String url) {
		super(url);
		origin = ApiUtils.parsePoint(params.get("origin"), coordType);
		destination = ApiUtils.parsePoint(params.get("destination"), coordType);
		// Unlike the EntryMode-based classes, this mode is returned unchanged, and it is null when
		// absent.
		mode = params.get("mode");
	}

	public Point getDestination() {
		return destination;
	}

	public Point getOrigin() {
		return origin;
	}

	public String getMode() {
		return mode;
	}

	/**
	 * The destination point, or null when "destination" is missing or invalid.
	 */
	public Point parseCustomParams() {
		return destination;
	}
}
