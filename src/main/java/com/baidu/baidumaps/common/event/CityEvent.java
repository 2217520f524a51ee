/*
 * Event holding a city code and a city name. Both are set once in the constructor and only read
 * through getters.
 */
package com.baidu.baidumaps.common.event;

import com.baidu.mapframework.common.beans.BaseEvent;

public class CityEvent extends BaseEvent {
	private int cityCode;
	private String cityName;

	public CityEvent(int cityCode, String cityName) {
		this.cityCode = cityCode;
		this.cityName = cityName;
	}

	public int getCityCode() {
		return cityCode;
	}

	public String getCityName() {
		return cityName;
	}

}
