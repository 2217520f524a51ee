package com.baidu.platform.comapi.search;

import java.util.ArrayList;

/**
 * Answer listing the cities where a keyword has results (with counts), and the POIs found
 * per city; also suggested queries.
 */
public class CityListResult extends ResultBase {
    /** A city with results: code, name and number of results. */
    public static class Citys {
        public int code;
        public String name = "";
        public int num;
    }

    /** A POI found in one of the cities. */
    public static class Pois {
        public String uid = "";
        public String name = "";
        public String addr = "";
    }

    private final ArrayList<Citys> citys = new ArrayList<Citys>();
    private final ArrayList<String> suggestQueries = new ArrayList<String>();

    public CityListResult() {
    }

    public int getCityCount() {
        return citys.size();
    }

    public ArrayList<Citys> getCitys() {
        return citys;
    }

    public ArrayList<String> getSuggestQueries() {
        return suggestQueries;
    }
}
