package com.baidu.tuan.core.locationservice;

import java.io.Serializable;

/**
 * 一次定位结果：经纬度（bd09ll）与所在城市、区县、地址
 */
public class BDLocation implements Serializable {
    private static final long serialVersionUID = 1L;

    private final double latitude;
    private final double longitude;
    private String city;
    private String cityCode;
    private String shortCityName;
    private String cityUrl;
    private String district;
    private String districtId;
    private String address;

    public BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getShortCityName() {
        return shortCityName;
    }

    public void setShortCityName(String shortCityName) {
        this.shortCityName = shortCityName;
    }

    public String getCityUrl() {
        return cityUrl;
    }

    public void setCityUrl(String cityUrl) {
        this.cityUrl = cityUrl;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrictName() {
        return district;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude + (city == null ? "" : " " + city)
                + (address == null ? "" : " " + address);
    }
}
