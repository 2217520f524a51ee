package com.baidu.baidumaps.track.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A location point record ("loc" track) plus owner id and sync state. The point itself is one
 * LocationInfo, reached under several accessor names; the tag the user put on it is kept in
 * optional fields (name = tag, summary = note).
 */
public class LocationTrack {
    public static final String TYPE = "loc";

    private LocationInfo location;
    private OptionalFields optionalFields;
    private long bduid;
    private int syncState;
    private int type;
    private long time;

    public LocationTrack() {
        this.location = new LocationInfo();
        this.optionalFields = new OptionalFields();
        this.bduid = 0;
        this.syncState = 0;
    }

    public LocationInfo getTrack() {
        return location;
    }

    public LocationInfo getLocation() {
        return location;
    }

    public LocationInfo getLocationInfo() {
        return location;
    }

    public LocationInfo getInfo() {
        return location;
    }

    public LocationInfo getLocationData() {
        return location;
    }

    public LocationInfo getLocationRecord() {
        return location;
    }

    public LocationInfo getDetail() {
        return location;
    }

    public void setLocation(LocationInfo location) {
        this.location = location;
    }

    public void setInfo(LocationInfo location) {
        this.location = location;
    }

    public OptionalFields getOptionalFields() {
        return optionalFields;
    }

    public String getName() {
        return location == null ? null : location.getName();
    }

    public String getAddress() {
        return location == null ? null : location.getAddress();
    }

    public String getTitle() {
        return location == null ? null : location.getTitle();
    }

    public void setTitle(String title) {
        if (location != null) {
            location.setTitle(title);
        }
    }

    public long getBduid() {
        return bduid;
    }

    public void setBduid(long bduid) {
        this.bduid = bduid;
    }

    public int getSyncState() {
        return syncState;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }

    /** Row kind inside a list (0 for a plain point). */
    public void setType(int type) {
        this.type = type;
    }

    /** Sort time inside a list. */
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * 序列化: the point's stored fields, with lng/lat under "point".
     */
    public String toJson() {
        if (location == null) {
            return "";
        }
        JSONObject js = new JSONObject();
        try {
            js.put("guid", location.getGuid());
            js.put("type", location.getType());
            js.put("ctime", location.getCtime());
            if (!TextUtils.isEmpty(location.getSid())) {
                js.put("sid", location.getSid());
            }
            js.put("modify_time", location.getModifyTime());
            JSONObject point = new JSONObject();
            point.put("lng", location.getLng());
            point.put("lat", location.getLat());
            js.put("point", point);
            js.put("city_name", location.getCityName());
            js.put("district", location.getDistrict());
            js.put("business", location.getBusiness());
            js.put("street", location.getStreet());
            js.put("street_num", location.getStreetNum());
            js.put("poi_name", location.getPoiName());
            js.put("poi_id", location.getPoiId());
            js.put("poi_type", location.getPoiType());
            js.put("tags", location.getTags());
            js.put("image_list", location.getImageList());
            js.put("last_time", location.getLastTime());
            js.put("data_from", location.getDataFrom());
            js.put("detail", location.getDetail());
            return js.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * 反序列化; null for empty or malformed input. bduid and syncState stay 0.
     */
    public static LocationTrack fromJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        LocationTrack model = new LocationTrack();
        try {
            JSONObject js = new JSONObject(jsonString);
            LocationInfo loc = model.getTrack();
            loc.setGuid(js.optString("guid"));
            loc.setType(js.optString("type", TYPE));
            loc.setCtime(js.optInt("ctime"));
            loc.setSid(js.optString("sid"));
            loc.setModifyTime(js.optInt("modify_time"));
            JSONObject point = js.getJSONObject("point");
            loc.setLng(point.optString("lng"));
            loc.setLat(point.optString("lat"));
            loc.setCityName(js.optString("city_name"));
            loc.setDistrict(js.optString("district"));
            loc.setBusiness(js.optString("business"));
            loc.setStreet(js.optString("street"));
            loc.setStreetNum(js.optString("street_num"));
            loc.setPoiName(js.optString("poi_name"));
            loc.setPoiId(js.optString("poi_id"));
            loc.setPoiType(js.optString("poi_type"));
            loc.setTags(js.optString("tags"));
            loc.setImageList(js.optString("image_list"));
            loc.setLastTime(js.optString("last_time"));
            loc.setDataFrom(js.optString("data_from"));
            loc.setDetail(js.optString("detail"));
        } catch (JSONException e) {
            return null;
        }
        return model;
    }

    /**
     * Field-by-field copy; the point and the optional fields are duplicated, not shared.
     */
    public LocationTrack copy() {
        LocationTrack model = new LocationTrack();
        model.setBduid(bduid);
        model.setSyncState(syncState);
        model.type = type;
        model.time = time;
        if (location == null) {
            model.setLocation(null);
        } else {
            LocationInfo src = location;
            LocationInfo dst = model.getTrack();
            dst.setGuid(src.getGuid());
            dst.setType(src.getType());
            dst.setCtime(src.getCtime());
            dst.setSid(src.getSid());
            dst.setModifyTime(src.getModifyTime());
            dst.setLng(src.getLng());
            dst.setLat(src.getLat());
            dst.setCityName(src.getCityName());
            dst.setDistrict(src.getDistrict());
            dst.setBusiness(src.getBusiness());
            dst.setStreet(src.getStreet());
            dst.setStreetNum(src.getStreetNum());
            dst.setPoiName(src.getPoiName());
            dst.setPoiId(src.getPoiId());
            dst.setPoiType(src.getPoiType());
            dst.setTags(src.getTags());
            dst.setImageList(src.getImageList());
            dst.setLastTime(src.getLastTime());
            dst.setDataFrom(src.getDataFrom());
            dst.setDetail(src.getDetail());
            dst.setAddress(src.getAddress());
            dst.setTitle(src.getTitle());
        }
        if (optionalFields != null) {
            if (optionalFields.hasName()) {
                model.getOptionalFields().setName(optionalFields.getName());
            }
            if (optionalFields.hasTag()) {
                model.getOptionalFields().setTag(optionalFields.getTag());
            }
            if (optionalFields.hasSummary()) {
                model.getOptionalFields().setSummary(optionalFields.getSummary());
            }
        }
        return model;
    }
}
