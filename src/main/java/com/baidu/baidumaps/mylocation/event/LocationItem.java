/*
 * Holds a title, a map point and a floor string, and hands the coordinates back as ints.
 */
package com.baidu.baidumaps.mylocation.event;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class LocationItem {
	private String title;
	private GeoPoint point;
	private String floor;
	
	public LocationItem (String title, GeoPoint point, String floor) {
		this.title = title;
		this.point = point;
		this.floor = floor;
	}
	
	public String getTitle() {
		return title;
	}
	
	/**
	 * Narrows the point's coordinate to int, dropping any fraction; a null point throws
	 * NullPointerException.
	 */
	public int getLatitude() {
		return (int)point.getLatitude();
	}

	public int getLongitude() {
	    return (int)point.getLongitude();
	}

	public String getFloor() {
		return floor;
	}
	
}
