package com.baidu.baidumaps.common.navigation;

/**
 * The subway map opener under the name this package's callers import.
 */
public class CityPoiNavigator extends com.baidu.baidumaps.common.navigator.CityPoiNavigator {
    private static final CityPoiNavigator INSTANCE = new CityPoiNavigator();

    public static CityPoiNavigator getInstance() {
        return INSTANCE;
    }

    private CityPoiNavigator() {
    }
}
