package com.baidu.baidumaps.common.navigator;

import android.os.Bundle;

import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * Opens the city subway map (the subway component) for a city, optionally centred on a point;
 * "from" tells the component where it was opened from.
 */
public class CityPoiNavigator {
    private static final CityPoiNavigator INSTANCE = new CityPoiNavigator();

    public static CityPoiNavigator getInstance() {
        return INSTANCE;
    }

    protected CityPoiNavigator() {
    }

    /** @return true when the subway component took the request */
    public boolean navigate(int from, int cityId, String cityName, int x, int y) {
        Bundle args = new Bundle();
        args.putInt("from", from);
        args.putInt("city_id", cityId);
        args.putString("city_name", cityName == null ? "" : cityName);
        if (x != 0 || y != 0) {
            args.putInt("x", x);
            args.putInt("y", y);
        }
        return PoiComponentDispatcher.getInstance().dispatchSubwayMain(args);
    }

    /** The subway map of the current city, centred on the given location. */
    public boolean navigate(int from, Point location, String cityName, int x, int y) {
        int px = x;
        int py = y;
        if (location != null && x == 0 && y == 0) {
            px = location.getIntX();
            py = location.getIntY();
        }
        return navigate(from, RouteSearchUtils2.getCurrentCityId(), cityName, px, py);
    }

    public boolean openSubwayPage(int from, int cityId, String cityName, int x, int y) {
        return navigate(from, cityId, cityName, x, y);
    }

    public boolean openSubwayMap(int from, int cityId, String cityName, int x, int y) {
        return navigate(from, cityId, cityName, x, y);
    }

    public boolean openSubway(int from, int cityId, String cityName, int x, int y) {
        return navigate(from, cityId, cityName, x, y);
    }
}
