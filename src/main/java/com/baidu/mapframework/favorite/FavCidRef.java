/*
 * Pairs a route favorite's add-time string with an integer type.
 */
package com.baidu.mapframework.favorite;

public class FavCidRef {
	public String addTimesec;
	public int type;

	public FavCidRef(String addTimesec, int type) {
		this.addTimesec = addTimesec;
		this.type = type;
	}
}
