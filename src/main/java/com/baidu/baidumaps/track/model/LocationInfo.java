package com.baidu.baidumaps.track.model;

import android.text.TextUtils;

/**
 * One recorded location point: a row of Track_Location plus its Track_Relation fields. lng/lat
 * are kept as text (degrees, as stored); ctime is in seconds. The nearby POI is the point's name
 * (poi_name/poi_id/poi_type); last_time holds a JSON array of later visit times.
 */
public class LocationInfo implements TrackLocation {

    /**
     * Named constants of RecordSource under the older name.
     */
    public static final class Source {
        public static final RecordSource LOCBTN = RecordSource.LOCBTN;
        public static final RecordSource USERADD = RecordSource.USERADD;
        public static final RecordSource NAVIDEST = RecordSource.NAVIDEST;
        public static final RecordSource MAPINIT = RecordSource.MAPINIT;
    }

    private String guid = "";
    private String type = "loc";
    private int ctime;
    private String sid = "";
    private int modifyTime;
    private String lng = "";
    private String lat = "";
    private String cityName = "";
    private String district = "";
    private String business = "";
    private String street = "";
    private String streetNum = "";
    private String poiName = "";
    private String tags = "";
    private String imageList = "";
    private String lastTime = "";
    private String poiId = "";
    private String poiType = "";
    private String dataFrom = "";
    private String detail = "";
    private String address = "";
    private String title = "";

    public static String getRecordSourceValue(RecordSource src) {
        return src == null ? "" : src.getValue();
    }

    public static String toSourceType(RecordSource src) {
        return getRecordSourceValue(src);
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLocType(String type) {
        this.type = type;
    }

    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public void setTimestamp(int ctime) {
        this.ctime = ctime;
    }

    /** Time of the first visit, in seconds. */
    public int getTime() {
        return ctime;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(int modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLongitude(String lng) {
        this.lng = lng;
    }

    public String getLongitude() {
        return lng;
    }

    public String getX() {
        return lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLatitude(String lat) {
        this.lat = lat;
    }

    public String getLatitude() {
        return lat;
    }

    public String getY() {
        return lat;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCity() {
        return cityName;
    }

    public void setCity(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    /** The business area the point lies in, used when merging neighbouring points. */
    public String getArea() {
        return business == null ? "" : business;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getName() {
        return poiName;
    }

    public void setName(String name) {
        this.poiName = name;
    }

    /** A name typed by the user replaces the POI name. */
    public void setInputName(String name) {
        this.poiName = name;
    }

    public String getNearPoiName() {
        return poiName;
    }

    public void setNearPoiName(String name) {
        this.poiName = name;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public void setUid(String uid) {
        this.poiId = uid;
    }

    public void setNearPoiUid(String uid) {
        this.poiId = uid;
    }

    public String getPoiType() {
        return poiType;
    }

    public void setPoiType(String poiType) {
        this.poiType = poiType;
    }

    public void setNearPoiTag(String tag) {
        this.poiType = tag;
    }

    public String getCategory() {
        return poiType;
    }

    public String getSubType() {
        return poiType == null ? "" : poiType;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getImageList() {
        return imageList;
    }

    public void setImageList(String imageList) {
        this.imageList = imageList;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public boolean hasTimeList() {
        return !TextUtils.isEmpty(lastTime);
    }

    public String getTimeList() {
        return lastTime;
    }

    public String getDataFrom() {
        return dataFrom;
    }

    public void setDataFrom(String dataFrom) {
        this.dataFrom = dataFrom;
    }

    public void setSource(String source) {
        this.dataFrom = source;
    }

    public void setSourceType(String sourceType) {
        this.dataFrom = sourceType;
    }

    public void setRecordSource(String recordSource) {
        this.dataFrom = recordSource;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /** Street address; falls back to street and number when none was given. */
    public String getAddress() {
        if (!TextUtils.isEmpty(address)) {
            return address;
        }
        return (street == null ? "" : street) + (streetNum == null ? "" : streetNum);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The point's description (the stored detail). */
    public String getDesc() {
        return detail;
    }

    /** The point's guid, which the map's point markers carry as their remark (as TrackDao's fragments do). */
    public String getRemark() {
        return guid;
    }

    public String getLocType() {
        return type;
    }

    public String getUid() {
        return poiId;
    }

    /** City and district of the point, or its business area when those are unknown. */
    public String getAreaName() {
        String name = (cityName == null ? "" : cityName) + (district == null ? "" : district);
        return TextUtils.isEmpty(name) ? getArea() : name;
    }

    public void setDesc(String desc) {
        this.detail = desc;
    }
}
