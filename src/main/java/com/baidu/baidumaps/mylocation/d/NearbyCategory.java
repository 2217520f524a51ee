/*
 * Groups nearby POIs by category key: each instance keeps its own map from key to POI list, and a
 * shared static table maps keys to Chinese display names. The keys are the TYPE_ constants below.
 */
package com.baidu.baidumaps.mylocation.d;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

import java.util.ArrayList;
import java.util.HashMap;

public class NearbyCategory implements BaseObject {
    public static final String TYPE_FASTFOOD = "fastfood";
    public static final String TYPE_LIFE = "life";
    public static final String TYPE_BUSSTOP = "busstop";
    public static final String TYPE_CATER = "cater";
    public static final String TYPE_HOTEL = "hotel";
    public static final String TYPE_ALL = "all";

    /**
     * Static and shared by every instance, filled once in the static block below. TYPE_ALL gets no
     * entry, so looking up "all" returns null.
     */
    public static  HashMap<String, String> CATEGORY_NAMES = new HashMap<String, String>();

    static {
        CATEGORY_NAMES.put(TYPE_FASTFOOD, "小吃快餐");
        CATEGORY_NAMES.put(TYPE_LIFE, "玩乐");
        CATEGORY_NAMES.put(TYPE_BUSSTOP, "公交站");
        CATEGORY_NAMES.put(TYPE_CATER, "美食");
        CATEGORY_NAMES.put(TYPE_HOTEL, "酒店");
    }

    /**
     * Starts empty for each instance; get on a key that was never put returns null rather than an
     * empty list.
     */
    public HashMap<String, ArrayList<NearbyPoi>> poisByCategory = new HashMap<String, ArrayList<NearbyPoi>>();
}
