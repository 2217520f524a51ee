package com.baidu.platform.comapi.search;

import com.baidu.platform.comapi.basestruct.Point;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** Reverse-geocode answer: the address of a point, its parts, and POIs around it. */
public class AddrResult extends ResultBase {
    /** Kinds of reverse-geocode answers. */
    public enum Type {
        NORMAL, INDOOR
    }

    /** The parts of an address. */
    public static class AddressComponent {
        public String country = "";
        public int countryCode;
        public String province = "";
        public String cityName = "";
        public int cityCode;
        public String district = "";
        public String street = "";
        public String streetNum = "";
        public String floorId = "";
    }

    /** A POI near the point. */
    public static class GeoPoiInfo {
        public String tag = "";
        public String uid = "";
        public String name = "";
        public String addr = "";
        public Point pt;
        public int distance;
    }

    public String address = "";
    public AddressComponent addressDetail = new AddressComponent();
    public String business = "";
    public String nearby = "";
    public String buildingId = "";
    public String floorId = "";
    /** 1 when the point has a street panorama / an indoor panorama; the street's id. */
    public int pano;
    public int indoorPano;
    public String streetId = "";
    private Point point;
    private final ArrayList<GeoPoiInfo> surroundPoi = new ArrayList<GeoPoiInfo>();

    public AddrResult() {
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public ArrayList<GeoPoiInfo> getSurround_poi() {
        return surroundPoi;
    }

    public GeoPoiInfo getSurround_poi(int index) {
        return index >= 0 && index < surroundPoi.size() ? surroundPoi.get(index) : null;
    }

    /** The answer as JSON (address, its parts, the point and the POIs around). */
    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("address", address);
            o.put("business", business);
            o.put("nearby", nearby);
            JSONObject d = new JSONObject();
            d.put("country", addressDetail.country);
            d.put("country_code", addressDetail.countryCode);
            d.put("province", addressDetail.province);
            d.put("city", addressDetail.cityName);
            d.put("city_code", addressDetail.cityCode);
            d.put("district", addressDetail.district);
            d.put("street", addressDetail.street);
            d.put("street_number", addressDetail.streetNum);
            o.put("address_detail", d);
            if (point != null) {
                o.put("point", new JSONObject().put("x", point.getDoubleX()).put("y", point.getDoubleY()));
            }
            JSONArray pois = new JSONArray();
            for (GeoPoiInfo p : surroundPoi) {
                JSONObject po = new JSONObject();
                po.put("uid", p.uid);
                po.put("name", p.name);
                po.put("addr", p.addr);
                po.put("distance", p.distance);
                pois.put(po);
            }
            o.put("surround_poi", pois);
        } catch (JSONException ignored) {
        }
        return o.toString();
    }
}
