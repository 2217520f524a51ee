package com.baidu.baiduwalknavi.routebook.model;

/**
 * A city in the route-book city search: name, pinyin, city code (empty for a catalog header)
 * and its centre (Mercator).
 */
public class CityBean {
    public String name;
    public String cityName;
    public String spelling;
    public String code;
    public int cityId;
    public int pointX;
    public int pointY;
    public boolean selected;
}
