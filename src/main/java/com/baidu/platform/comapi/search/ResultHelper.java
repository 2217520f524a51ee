package com.baidu.platform.comapi.search;

import android.text.TextUtils;

import com.baidu.entity.pb.ReverseGeocoding;
import com.baidu.platform.comapi.basestruct.Point;
import com.google.protobuf.micro.MessageMicro;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills result objects from the search server's JSON answers. Each parser returns false when the
 * text is empty or not the expected JSON, leaving the result as it was.
 */
public class ResultHelper {

    private static JSONObject parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private static Point point(JSONObject o, String key) {
        JSONObject p = o == null ? null : o.optJSONObject(key);
        if (p == null) {
            return null;
        }
        return new Point(p.optDouble("x"), p.optDouble("y"));
    }

    /** {"current_city": {"code", "name", "cname", "type", "level", "geo": {x, y}, "pre_code", "pre_name"}} */
    public static boolean parseStringToCityInfoResult(String json, CityInfo info) {
        JSONObject o = parse(json);
        if (o == null || info == null) {
            return false;
        }
        JSONObject c = o.optJSONObject("current_city");
        if (c == null) {
            c = o;
        }
        info.mCityCode = c.optInt("code");
        info.mCityName = c.optString("name");
        info.mcName = c.optString("cname");
        info.mCityType = c.optInt("type");
        info.mLevel = c.optInt("level");
        info.mCityGeo = point(c, "geo");
        info.mPreCityCode = c.optInt("pre_code");
        info.mPreCityName = c.optString("pre_name");
        return true;
    }

    /** {"citys": [{"type", "code", "name", "num", "query", "view_name"}], "suggest_query": ["..."]} */
    public static boolean parseStringToCityListResult(String json, CityListResult result) {
        JSONObject o = parse(json);
        if (o == null || result == null) {
            return false;
        }
        JSONArray citys = o.optJSONArray("citys");
        for (int i = 0; citys != null && i < citys.length(); i++) {
            JSONObject c = citys.optJSONObject(i);
            if (c == null) {
                continue;
            }
            CityListResult.Citys city = result.new Citys();
            city.type = c.optInt("type");
            city.mCode = c.optInt("code");
            city.mName = c.optString("name");
            city.mNum = c.optInt("num");
            city.searchquery = c.optString("query");
            city.viewName = c.optString("view_name");
            result.getCitys().add(city);
        }
        JSONArray sug = o.optJSONArray("suggest_query");
        for (int i = 0; sug != null && i < sug.length(); i++) {
            result.getSuggestQueries().add(sug.optString(i));
        }
        return true;
    }

    /** {"url": "...", "result_type": n} */
    public static boolean parseStringToShareUrlResult(String json, ShareUrlResult result) {
        JSONObject o = parse(json);
        if (o == null || result == null || !o.has("url")) {
            return false;
        }
        result.mUrl = o.optString("url");
        result.mResultType = o.optInt("result_type");
        return true;
    }

    /** {"name": "...", "location": {x, y}} */
    public static boolean parseStringToPoiRGCDetailResult(String json, PoiRGCDetailResult result) {
        JSONObject o = parse(json);
        if (o == null || result == null) {
            return false;
        }
        result.mName = o.optString("name");
        result.mLocation = point(o, "location");
        return result.mLocation != null;
    }

    /** {"wd": "keyword", ...}: the keyword and the whole answer. */
    public static boolean parseStringToPoiPKGResult(String json, PoiBKGResult result) {
        JSONObject o = parse(json);
        if (o == null || result == null) {
            return false;
        }
        result.mKeyWord = o.optString("wd");
        result.mJson = json;
        return true;
    }

    /**
     * {"result": {"error"}, "content": {"rtbus_version", "stations": [{"uid", "name",
     * "line": {"uid", "name"}, "next_bus": {"remain_stops", "remain_time"}}]}}
     */
    public static boolean parseStringToRTBusResult(String json, RTBusResult result) {
        JSONObject o = parse(json);
        if (o == null || result == null) {
            return false;
        }
        JSONObject r = o.optJSONObject("result");
        result.result.error = r == null ? 0 : r.optInt("error");
        JSONObject c = o.optJSONObject("content");
        if (c != null) {
            result.content.rtbusVersion = c.optInt("rtbus_version");
            JSONArray stations = c.optJSONArray("stations");
            for (int i = 0; stations != null && i < stations.length(); i++) {
                JSONObject s = stations.optJSONObject(i);
                if (s == null) {
                    continue;
                }
                RTBusResult.Station st = new RTBusResult.Station();
                st.uid = s.optString("uid");
                st.name = s.optString("name");
                JSONObject line = s.optJSONObject("line");
                if (line != null) {
                    st.line.uid = line.optString("uid");
                    st.line.name = line.optString("name");
                }
                JSONObject next = s.optJSONObject("next_bus");
                if (next != null) {
                    st.nextBusInfo = new RTBusResult.NextBusInfo();
                    st.nextBusInfo.remain_stops = next.optInt("remain_stops");
                    st.nextBusInfo.remain_time = next.optInt("remain_time");
                }
                result.content.stations.add(st);
            }
        }
        return true;
    }

    /** Fills an address from a reverse-geocode message; false for any other message. */
    public static boolean parseStringToAddrResult(MessageMicro message, AddrResult result) {
        if (!(message instanceof ReverseGeocoding) || result == null) {
            return false;
        }
        ReverseGeocoding rgc = (ReverseGeocoding) message;
        if (rgc.hasTailBarText()) {
            result.nearby = rgc.getTailBarText();
        }
        if (rgc.hasAddressDetail()) {
            ReverseGeocoding.AddressDetail d = rgc.getAddressDetail();
            result.addressDetail.cityCode = d.getCityCode();
            result.addressDetail.cityName = d.getCity();
        }
        result.address = rgc.getAddress();
        result.setPoint(com.baidu.platform.comapi.search.convert.PBConvertUtil.decryptPoint(rgc.getGeo()));
        for (com.baidu.entity.pb.PoiResult.Contents c : rgc.getSurroundPoiList()) {
            AddrResult.GeoPoiInfo poi = new AddrResult.GeoPoiInfo();
            poi.uid = c.getUid();
            poi.name = c.getName();
            poi.addr = c.getAddr();
            poi.tag = c.getPoiTypeText();
            poi.pt = com.baidu.platform.comapi.search.convert.PBConvertUtil.decryptPoint(c.getGeo());
            poi.distance = (int) Double.parseDouble(c.hasDistance() ? c.getDistance() : "0");
            result.getSurround_poi().add(poi);
        }
        return true;
    }
}
