package com.baidu.platform.comapi.search;

import java.util.ArrayList;

/**
 * Answer listing the cities where a keyword has results (with counts), and the POIs found
 * per city; also suggested queries.
 */
public class CityListResult extends ResultBase {
    /**
     * A city (type 0) or other area with results: code, name, number of results, the query to
     * search there, a display name, extra text, and the POIs found in it.
     */
    public class Citys {
        public int type;
        public int mCode;
        public String mName = "";
        public int mNum;
        public String searchquery = "";
        public String viewName = "";
        public String extinfo = "";
        public int poiNum;
        public ArrayList<Pois> poiList = new ArrayList<Pois>();
    }

    /** A POI found in one of the cities. */
    public static class Pois {
        public String uid = "";
        public String bid = "";
        public String name = "";
        public String addr = "";
        public String stdtag = "";
        /** The query that searches this POI. */
        public String searchpoi = "";
        public int citycode;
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
