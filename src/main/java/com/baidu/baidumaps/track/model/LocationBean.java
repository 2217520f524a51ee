/*
 * Turns a reverse-geocoding result into a flat address record whose text fields default to empty
 * strings, filling gaps in the address from the next coarser field. fromAddrResult builds the
 * bean, isValid and sameAddress judge it, getAddress picks a display label, and toTrackModel wraps
 * it in a new LocationInfo inside a LocationTrack.
 */
package com.baidu.baidumaps.track.model;

import android.text.TextUtils;

import com.baidu.platform.comapi.search.AddrResult;

import java.util.UUID;

public class LocationBean {

    private static final int MILLIS_PER_SECOND = 1000;

    public static enum BeanSource {
        LOCATION
    }

    public BeanSource sourceType; // 地址来源
    public String source;
    public double longitude;
    public double latitude;
    public String cityName; // 所在城市名
    public String district; // 区或县
    public String street; // 街道名
    public String streetNum; // 附近门牌号
    public String business; // 所在商圈
    public String nearPoiName; // 附近POI名，可能为空
    public String country;
    public int countryCode;
    public String nearPoiUid; // POI uid
    public String nearPoiTag; // POI tag

    /**
     * Starts every text field except country as an empty string, so an unfilled bean can still be
     * compared in sameAddress, which calls equals on these fields.
     */
    public LocationBean() {
        source = "";
        cityName = "";
        district = "";
        street = "";
        streetNum = "";
        business = "";
        nearPoiName = "";
        nearPoiUid = "";
        nearPoiTag = "";
    }

    /**
     * Returns null when the result, its point or its address detail is missing; otherwise the
     * coordinates are the point's integer x and y stored as doubles.
     */
    public static LocationBean fromAddrResult(AddrResult addr) {
        LocationBean bean = null;
        if (addr == null || addr.getPoint() == null || addr.addressDetail == null) {
            return bean;
        }

        bean = new LocationBean();
        bean.sourceType = LocationBean.BeanSource.LOCATION;
        bean.source = "";
        bean.longitude = addr.getPoint().getIntX();
        bean.latitude = addr.getPoint().getIntY();
        bean.country = addr.addressDetail.country;
        bean.countryCode = addr.addressDetail.countryCode;

        // City falls back to province, then to country: an empty city name with province "P" gives
        // "P".
        if (TextUtils.isEmpty(addr.addressDetail.cityName)) {
            if (TextUtils.isEmpty(addr.addressDetail.province)) {
                bean.cityName = addr.addressDetail.country;
            } else {
                bean.cityName = addr.addressDetail.province;
            }
        } else {
            bean.cityName = addr.addressDetail.cityName;
        }
        // Each finer field falls back to the raw coarser field of the result, not the bean's
        // resolved value, so the fallback goes one level only: with both district and city empty,
        // district takes the city's empty value.
        if (TextUtils.isEmpty(addr.addressDetail.district)) {
            bean.district = addr.addressDetail.cityName;
        } else {
            bean.district = addr.addressDetail.district;
        }
        if (TextUtils.isEmpty(addr.addressDetail.street)) {
            bean.street = addr.addressDetail.district;
        } else {
            bean.street = addr.addressDetail.street;
        }
        if (TextUtils.isEmpty(addr.addressDetail.streetNum)) {
            bean.streetNum = addr.addressDetail.street;
        } else {
            bean.streetNum = addr.addressDetail.streetNum;
        }
        // Keeps only the first comma-separated business entry, so "A,B" gives "A"; with no
        // business it joins the resolved district and street.
        if (!TextUtils.isEmpty(addr.business)) {
            String[] areas = addr.business.split(",");
            bean.business = areas[0];
        } else {
            bean.business = bean.district + bean.street;
        }

        AddrResult.GeoPoiInfo poi = null;
        // Any exception while reading the first surrounding POI leaves poi null, and the near-POI
        // fields keep their empty defaults; a POI with an empty name is skipped the same way.
        try {
            poi = addr.getSurround_poi(0);
        } catch (Exception e) {
        }

        if (poi != null && !TextUtils.isEmpty(poi.name)) {
            bean.nearPoiName = poi.name;
            bean.nearPoiUid = poi.uid;
            bean.nearPoiTag = poi.tag;
        }

        return bean;
    }

    /**
     * Prefers business as the label; otherwise district followed by street, with no separator.
     */
    public String getAddress() {
        String address;
        if (!TextUtils.isEmpty(business)) {
            address = business;
        } else {
            address = district + street;
            if (TextUtils.isEmpty(address)) {
                address = "";
            }
        }
        return address;
    }

    /**
     * Needs non-zero coordinates, a city and a business, plus at least one of near-POI name,
     * district or street; a bean with only coordinates, city and business fails.
     */
    public boolean isValid() {
        return (longitude != 0 && latitude != 0 && !TextUtils.isEmpty(cityName) && !TextUtils
                .isEmpty(business))
                && (!TextUtils.isEmpty(nearPoiName) || !TextUtils.isEmpty(district)
                || !TextUtils.isEmpty(street));
    }

    /**
     * 判断地址信息是否相同，不对比坐标
     */
    public boolean sameAddress(LocationBean bean) {
        // Compares six text fields and ignores coordinates, country, POI uid and tag; bean must be
        // non-null, and so must this bean's compared fields.
        return (cityName.equals(bean.cityName) && district.equals(bean.district)
                && street.equals(bean.street) && streetNum.equals(bean.streetNum)
                && business.equals(bean.business) && nearPoiName.equals(bean.nearPoiName));
    }

    public LocationTrack toTrackModel(LocationInfo.RecordSource src) {
        // Each call creates a new random guid, so converting one bean twice yields two distinct
        // records.
        LocationInfo location = new LocationInfo();
        String guid = UUID.randomUUID().toString();
        location.setGuid(guid);
        // Creation time in whole seconds since the epoch, truncated to int.
        location.setCtime((int) (System.currentTimeMillis() / MILLIS_PER_SECOND));
        location.setType("loc");
        location.setSource(source);
        location.setLng(String.valueOf(longitude));
        location.setLat(String.valueOf(latitude));
        location.setCity(cityName);
        location.setDistrict(district);
        location.setStreet(street);
        location.setStreetNum(streetNum);
        location.setBusiness(business);
        location.setNearPoiName(nearPoiName);
        location.setNearPoiUid(nearPoiUid);
        location.setNearPoiTag(nearPoiTag);
        location.setRecordSource(LocationInfo.getRecordSourceValue(src));
        LocationTrack track = new LocationTrack();
        track.setSyncState(0);
        track.setBduid(0L);
        track.setLocation(location);
        return track;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // super.toString() is Object's, so the output starts with the class name and hash before
        // the address fields.
        sb.append(super.toString()).append(" cityName:").append(cityName).append(" district:")
                .append(district).append(" street:").append(street).append(" streetNum:")
                .append(streetNum).append(" bussiness:").append(business).append(" nearPoiName:")
                .append(nearPoiName);
        return sb.toString();
    }
}
