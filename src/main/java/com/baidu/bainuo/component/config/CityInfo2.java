/*
 * Holds a located position (coordinates, city, district, address) plus a separately chosen select
 * city, a city type and a map of extra string values, and converts to and from JSON. The JSON
 * constructor fills fields from known keys and sends every other non-empty key into extras.
 * toString writes a JSON string whose select-city keys fall back to the located city when no
 * select city code is set. isLocationEmpty and isSelectCityEmpty drive both that output shape and
 * equals, which compares select city codes and exact coordinates rather than names. copy and clone
 * return a shallow field copy.
 */
package com.baidu.bainuo.component.config;

import android.text.TextUtils;

import com.baidu.bainuo.component.util.Bridgeable;
import com.baidu.bainuo.component.util.JsonBuilderFactory;
import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市与地理位置的信息封装类.
 *
 */

public class CityInfo2 implements Bridgeable, KeepAttr, Serializable, Cloneable {
    /**
     * A value within 1e-6 of zero, in either coordinate, makes isLocationEmpty report no location.
     */
    private double latitude;
    private double longitude;

    private String cityCode;
    private String districtId;
    private String districtName;

    private String cityName;
    private String shortCityName;

    private String address;
    private String cityUrl;

    /**
     * Select-city fields are kept apart from the located city; toString substitutes the located
     * city's values for all four when selectCityCode is empty.
     */
    private String selectCityCode;
    private String selectCityName;
    private String selectShortCityName;
    private String selectCityUrl;

    /**
     * Defaults to BaiNuo, and the JSON constructor leaves it there for any cityType text other
     * than "0", "1" or "2".
     */
    private CityType cityType = CityType.BaiNuo;

    /**
     * Holds keys the JSON constructor does not recognise, with their string values; it is created
     * lazily, so it stays null until putExtras or the constructor adds something.
     */
    private HashMap extras;

    public CityInfo2() {
    }

    /**
     * The ordinals 0, 1 and 2 are what toString emits and what the JSON constructor parses back,
     * so reordering or inserting constants changes the JSON format.
     */
    public static enum CityType implements Bridgeable, Serializable {
        BaiNuo,
        Map,
        Other
    }

    /**
     * Throws IllegalArgumentException for null input; latitude or longitude text that is not a
     * number throws NumberFormatException out of the constructor.
     */
    public CityInfo2(JSONObject info) throws JSONException {
        if (info == null) {
            throw new IllegalArgumentException();
        }

        HashMap extras = null;
        Iterator<String> it = info.keys();
        while (it.hasNext()) {
            String key = it.next();
            String value = info.getString(key);
            // Keys whose string form is empty are skipped entirely, so an empty value never
            // overwrites a default or lands in extras; for example {"cityCode":""} leaves cityCode
            // null.
            if (TextUtils.isEmpty(value)) {
                continue;
            }

            switch (key) {
                case "latitude":
                    this.latitude = Double.parseDouble(value);
                    break;
                case "longitude":
                    this.longitude = Double.parseDouble(value);
                    break;
                case "cityName":
                    this.cityName = value;
                    break;
                case "cityCode":
                    this.cityCode = value;
                    break;
                case "shortCityName":
                    this.shortCityName = value;
                    break;
                case "address":
                    this.address = value;
                    break;
                case "districtId":
                    this.districtId = value;
                    break;
                case "districtName":
                    this.districtName = value;
                    break;
                case "cityUrl":
                    this.cityUrl = value;
                    break;
                case "selectCityCode":
                    this.selectCityCode = value;
                    break;
                case "selectCityName":
                    this.selectCityName = value;
                    break;
                case "selectShortCityName":
                    this.selectShortCityName = value;
                    break;
                case "selectCityUrl":
                    this.selectCityUrl = value;
                    break;
                case "cityType":
                    if (value.equals("0")) {
                        this.cityType = CityType.BaiNuo;
                    } else if (value.equals("1")) {
                        this.cityType = CityType.Map;
                    } else if (value.equals("2")) {
                        this.cityType = CityType.Other;
                    }
                    break;
                default:
                    // For example, a key "foo" with value "bar" ends up as the extras entry "foo"
                    // -> "bar", stored as text.
                    if (extras == null) {
                        extras = new HashMap();
                    }
                    extras.put(key, value);
                    break;
            }
            // Merges the local map into the field map through putExtras, which creates the field
            // map on first use.
            if (extras != null) {
                putExtras(extras);
            }
        }
    }

    /**
     * 更改 SelectCity 相关信息
     */
    public void setSelectCity(final String code, final String name, final String shortName, final String url) {
        selectCityCode = code;
        selectCityName = name;
        selectShortCityName = shortName;
        selectCityUrl = url;
    }

    @Override
    public String toString() {
        JsonBuilderFactory.JsonBuilder2 jsonBuilder = JsonBuilderFactory.create();
        // With no location, only hasLocation:false is written, so latitude, longitude and the
        // other located-city keys are absent from the JSON rather than null.
        if (isLocationEmpty()) {
            jsonBuilder.put("hasLocation", false);
        } else {
            jsonBuilder.put("latitude", this.getLatitude());
            jsonBuilder.put("longitude", this.getLongitude());
            jsonBuilder.put("cityName", this.getCityName());
            jsonBuilder.put("cityCode", this.getCityCode());
            jsonBuilder.put("shortCityName", this.getShortCityName());
            jsonBuilder.put("address", this.getAddress());
            jsonBuilder.put("districtId", this.getDistrictId());
            jsonBuilder.put("districtName", this.getDistrictName());
            jsonBuilder.put("cityUrl", this.getCityUrl());
            jsonBuilder.put("hasLocation", true);
        }

        // When no select city code is set, the located city's code, name, short name and URL are
        // reported as the select city; if there is no location either, these values are all null.
        if (isSelectCityEmpty()) {
            jsonBuilder.put("selectCityCode", this.getCityCode());
            jsonBuilder.put("selectCityName", this.getCityName());
            jsonBuilder.put("selectShortCityName", this.getShortCityName());
            jsonBuilder.put("selectCityUrl", this.getCityUrl());
        } else {
            jsonBuilder.put("selectCityCode", this.getSelectCityCode());
            jsonBuilder.put("selectCityName", this.getSelectCityName());
            jsonBuilder.put("selectShortCityName", this.getSelectShortCityName());
            jsonBuilder.put("selectCityUrl", this.getSelectCityUrl());
        }

        // Writes the type's ordinal: BaiNuo 0, Map 1, Other 2, the same codes the JSON constructor
        // reads.
        jsonBuilder.put("cityType", this.getCityType().ordinal());

        // Extras are written last, after all standard keys.
        if (getExtras() != null && getExtras().size() != 0) {
            Set<Map.Entry> entrys = getExtras().entrySet();
            for (Map.Entry entry : entrys) {
                jsonBuilder.put((String) entry.getKey(), entry.getValue());
            }
        }

        return jsonBuilder.build();
    }

    public CityInfo2 copy() {
        // Object.clone makes a field-by-field copy, so the copy shares the same extras HashMap
        // with this instance and putExtras on either is seen by both. Returns null if cloning
        // throws.
        CityInfo2 copy = null;
        try {
            copy = (CityInfo2) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }

    /**
     * 经纬度接近0或没有城市编码时视为无定位信息
     */
    public boolean isLocationEmpty() {
        // Either coordinate alone is enough; for example latitude 39.9, longitude 0.0000005 and
        // city code "131" counts as empty because of the longitude.
        return Math.abs(latitude - 0.0) <= 1e-06 || Math.abs(longitude - 0.0) <= 1e-06 || TextUtils.isEmpty(cityCode);
    }

    /**
     * 使用BigDecimal精确比较坐标是否一致.
     */
    private static boolean isSameCoordinate(double n1, double n2) {
        // new BigDecimal(double) takes the exact binary value and compareTo ignores scale, so this
        // is true only when both doubles hold the same number. 0.0 and -0.0 compare equal, and NaN
        // or infinity makes the constructor throw NumberFormatException.
        return (new BigDecimal(n1)).compareTo(new BigDecimal(n2)) == 0;
    }

    public boolean isSelectCityEmpty() {
        // Only selectCityCode is checked, so a name or URL without a code still counts as empty.
        return TextUtils.isEmpty(getSelectCityCode());
    }

    public void clearLocation() {
        // Clears the text fields of the located city but keeps latitude and longitude; with
        // cityCode null, isLocationEmpty is true afterwards.
        cityCode = null;
        cityName = null;
        shortCityName = null;
        cityUrl = null;
        address = null;
        districtId = null;
        districtName = null;
    }

    public void setCityType(CityType cityType) {
        this.cityType = cityType;
    }

    public CityType getCityType() {
        return cityType;
    }

    public void putExtras(Map extras) {
        // Adds all entries to the lazily created map, replacing values under keys already present;
        // a null argument makes putAll throw NullPointerException.
        if (this.extras == null) {
            this.extras = new HashMap();
        }
        this.extras.putAll(extras);
    }

    public String getDistrictId() {
        return districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getAddress() {
        return address;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getShortCityName() {
        return shortCityName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public HashMap getExtras() {
        // Returns the live map, not a copy, and null until something has been put.
        return extras;
    }

    public String getCityUrl() {
        return cityUrl;
    }

    public String getSelectCityCode() {
        return selectCityCode;
    }

    public String getSelectCityName() {
        return selectCityName;
    }

    public String getSelectShortCityName() {
        return selectShortCityName;
    }

    public String getSelectCityUrl() {
        return selectCityUrl;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSelectCityCode(String selectCityCode) {
        this.selectCityCode = selectCityCode;
    }

    public void setSelectCityName(String selectCityName) {
        this.selectCityName = selectCityName;
    }

    public void setSelectShortCityName(String selectShortCityName) {
        this.selectShortCityName = selectShortCityName;
    }

    public void setSelectCityUrl(String selectCityUrl) {
        this.selectCityUrl = selectCityUrl;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setShortCityName(String shortCityName) {
        this.shortCityName = shortCityName;
    }

    public void setCityUrl(String cityUrl) {
        this.cityUrl = cityUrl;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CityInfo2) {
            CityInfo2 other = (CityInfo2) o;
            if (other == null) {
                return false;
            }

            // Both objects must agree on whether they have a location and whether they have a
            // select city before anything else is compared.
            if (this.isLocationEmpty() != other.isLocationEmpty()) {
                return false;
            }

            if (this.isSelectCityEmpty() != other.isSelectCityEmpty()) {
                return false;
            }

            // Because emptiness already matches, a non-empty select code here means both objects
            // have one, and the codes must be equal.
            if (!isSelectCityEmpty() && !this.getSelectCityCode().equals(other.getSelectCityCode())) {
                return false;
            }

            // Two location-less objects with the same select city code, or none, are equal
            // whatever their names, address, type or extras.
            if (isLocationEmpty() && other.isLocationEmpty()) {
                return true;
            }
            // At this point both objects have a location, and equality rests only on exact
            // coordinates. City code, names, address, district, type and extras are not compared,
            // so two objects at the same point with different city names are equal.
            if (!isLocationEmpty() && isSameCoordinate(latitude, other.getLatitude())
                    && isSameCoordinate(longitude, other.getLongitude())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy, which calls Object.clone rather than this method, so there is no
        // recursion; copy catches CloneNotSupportedException, so it never leaves this method.
        return copy();
    }
}
