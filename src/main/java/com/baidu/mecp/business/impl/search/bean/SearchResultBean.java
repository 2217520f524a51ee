package com.baidu.mecp.business.impl.search.bean;

/**
 * 返回给接入方的一个POI；坐标为经纬度
 */
public class SearchResultBean {
    public String uid;
    public String name;
    public String address;
    public double locationX;
    public double locationY;
    public int pano;
    public String buildingId;
    public String floorId;
    public String province;
    public String city;
    /** 以下为美食搜索的信息 */
    public String overallRating;
    public String price;
    public String foodType;
    public String tel;
    public String circle;

    public double getLocationX() {
        return locationX;
    }

    public double getLocationY() {
        return locationY;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
