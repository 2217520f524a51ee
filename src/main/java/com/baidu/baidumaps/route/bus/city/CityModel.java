/*
 * Gson mapping of the bus city list: a "data" object holding a version and provinces, each with
 * its cities.
 */
package com.baidu.baidumaps.route.bus.city;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CityModel implements Serializable {
    /**
     * The "data" key is added by CityManager.wrapAsData, not read from the file.
     */
    @SerializedName("data")
    public CityIndex cityIndex;

    public static class CityIndex implements Serializable{
        @SerializedName("version")
        public String version;
        @SerializedName("lists")
        public ArrayList<Province> provinces;
    }

    public static class Province implements Serializable{
        @SerializedName("province")
        public String provinceName;

        /**
         * CitySelectPage treats 1 as a province picked directly through its first city.
         */
        @SerializedName("isMunci")
        public int municipality;

        @SerializedName("cityList")
        public ArrayList<CityInfo2> cityList;
    }

    public static class CityInfo2 implements Serializable{
        @SerializedName("id")
        public int cityId;
        @SerializedName("city")
        public String name;
        @SerializedName("pinyin")
        public String pinyin;
    }
}
