package com.baidu.baidumaps.common.subway;

/**
 * The subway map opener under the name the station page imports.
 */
public class SubwayNavigator extends com.baidu.baidumaps.common.navigator.CityPoiNavigator {
    private static final SubwayNavigator INSTANCE = new SubwayNavigator();

    public static SubwayNavigator getInstance() {
        return INSTANCE;
    }

    private SubwayNavigator() {
    }
}
