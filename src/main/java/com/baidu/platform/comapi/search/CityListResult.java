package com.baidu.platform.comapi.search;

/** Search answer listing cities (and POIs per city) when a keyword matches in several cities. */
public class CityListResult {
    public static class Citys {
    }

    public static class Pois {
    }
}
