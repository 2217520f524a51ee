package com.baidu.baiduwalknavi.routebook.model;

/**
 * A city that has route books: name, pinyin, code, picture, hot rank (above 0 hot) and whether
 * it is the user's current city.
 */
public class HotCityBean {
    public String name;
    public String cityName;
    public String spelling;
    public String code;
    public int cityId;
    public String imageUrl;
    public int hotFlag;
    public boolean isCurrentCity;
    public boolean selected;
}
