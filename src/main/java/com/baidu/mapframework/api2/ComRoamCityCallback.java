package com.baidu.mapframework.api2;

import com.baidu.platform.comapi.search.CityInfo;

/**
 * Told the city the map roams to.
 */
public interface ComRoamCityCallback {
    void onRoamCityGet(CityInfo cityInfo);
}
