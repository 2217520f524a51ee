/*
 * Maps a zoom level or a stored string key to one of three display levels, and maps a level back
 * to a key.
 */
package com.baidu.baidumaps.track.model;

/**
 * 地图层级水平枚举
 */
public enum MapLevel {
    CITY, BUSINESS, POINT, NONE;

    private static final String CITY_KEY = "city";
    private static final String BUSINESS_KEY = "business";
    private static final String POINT_KEY = "point";

    public static MapLevel fromMapLevel(float mapLevel) {
        MapLevel level;

        // Zoom at or above FragmentCache.maxZoom gives POINT, at or above minZoom gives BUSINESS,
        // and below that CITY; NONE is never returned.
        if (mapLevel >= FragmentCache.maxZoom) {
            level = MapLevel.POINT; // 点级
        } else if (mapLevel >= FragmentCache.minZoom) {
            level = MapLevel.BUSINESS; // 商圈级
        } else {
            level = MapLevel.CITY; // 城市级
        }
        return level;
    }

    public static MapLevel fromKey(String key) {
        MapLevel mapLevel;
        // The key must be non-null; any key other than city or business, including point, yields
        // POINT.
        if (key.equals(CITY_KEY)) {
            mapLevel = MapLevel.CITY;
        } else if (key.equals(BUSINESS_KEY)) {
            mapLevel = MapLevel.BUSINESS;
        } else {
            mapLevel = MapLevel.POINT;
        }
        return mapLevel;
    }

    public static String toKey(MapLevel mapLevel) {
        String key;
        switch (mapLevel) {
        case BUSINESS:
            key = BUSINESS_KEY;
            break;
        case POINT:
            key = POINT_KEY;
            break;
        // CITY and NONE both map to city, so NONE comes back as CITY through fromKey.
        default:
            key = CITY_KEY;
            break;
        }
        return key;
    }
}
