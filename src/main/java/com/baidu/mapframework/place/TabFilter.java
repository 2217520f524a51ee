/*
 * Holds one parsed filter config: its type, price tag, tab names and a map from tab key to
 * TabFilterItem, which PlaceFilterManager reads under keys such as distance, keywords and sort.
 */
package com.baidu.mapframework.place;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 配置文件数据
 */

public class TabFilter {

    public String type;
    public String priceTag;
    public ArrayList<TabName> tabList;
    public HashMap<String, TabFilterItem> tabDataMap;

    public boolean subwaySearch;

    public int isSubwaySearch;

    public TabFilter (String type, String priceTag, int isSubwaySearch, ArrayList<TabName> tabList, HashMap<String, TabFilterItem> tabDataMap) {
        this.type = type;
        this.priceTag = priceTag;
        this.isSubwaySearch = isSubwaySearch;
        this.tabList = tabList;
        this.tabDataMap = tabDataMap;
    }

    /**
     * Sets only the boolean flag; the int isSubwaySearch from the constructor is kept separately
     * and is not updated.
     */
    public void setSubwaySearch(boolean subwaySearch) {
        this.subwaySearch = subwaySearch;
    }
}
