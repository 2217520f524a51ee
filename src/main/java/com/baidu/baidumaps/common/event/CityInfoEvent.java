/*
 * Holds one CityInfo fixed at construction and returned by getCityInfo. It also exposes the public
 * constant CITY_INFO_TYPE, 3.
 */
package com.baidu.baidumaps.common.event;

import com.baidu.mapframework.common.beans.BaseEvent;
import com.baidu.platform.comapi.search.CityInfo;

public class CityInfoEvent extends BaseEvent {
	public static final int CITY_INFO_TYPE = 3;

	private CityInfo cityInfo;

	public CityInfoEvent(CityInfo mCityInfo) {
		cityInfo = mCityInfo;
	}

	public CityInfo getCityInfo() {
		return cityInfo;
	}

}
