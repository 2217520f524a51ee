/*
 * Builds, serializes and reads back sync records for shortcut settings, each made of a key, a
 * version and a JSON content object. Static loaders read the home or company address, the travel
 * preference or basic personal info from Preferences, with home and company poi ids taken from
 * ShortcutManager2, and pack them into content, which is emptied when useForDelete is set. toJson
 * writes the record as key, ver and content, and fromJson parses that shape back. Instance getters
 * turn content into ShortcutManager2 items and fall back to zero or empty values whenever a key is
 * missing. getMaxVersion picks the highest version in a list.
 */
package com.baidu.baidumaps.ugc.usercenter.goout;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.ugc.commonplace.ShortcutManager2;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.CoordinateUtil;
import com.baidu.platform.comapi.map.config.Preferences;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortcutSyncInfo {
    /**
     * A new instance serializes through toJson as key "", ver 0 and an empty content object.
     */
    private String key = "";
    private long version = 0;
    private JSONObject content = new JSONObject();
    /**
     * TYPE_HOME and TYPE_COMPANY are handled only by loadAddressInfo, and TYPE_TRAVEL only by
     * loadTravelInfo.
     */
    private static final int TYPE_HOME = 0;
    private static final int TYPE_COMPANY = 1;
    private static final int TYPE_TRAVEL = 2;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long ver) {
        this.version = ver;
    }

    public JSONObject getContent() {
        return content;
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }

    /**
     * Replaces content with poi_id, name and coordinates stored as strings. A null geo, or one
     * geoStringToPoint cannot parse, leaves both coordinates at 0, stored as "0.0".
     */
    public void setAddressInfo(String addr, String geo, String uid) {
        double x = 0;
        double y = 0;
        if (geo != null) {
            Point pt = CoordinateUtil.geoStringToPoint(geo);
            if (pt != null) {
                x = pt.getDoubleX();
                y = pt.getDoubleY();
            }
        }

        JSONObject contentJO = new JSONObject();
        try {
            contentJO.put("poi_id",uid);
            contentJO.put("name", addr);
            contentJO.put("locx", String.valueOf(x));
            contentJO.put("locy", String.valueOf(y));
        } catch (JSONException e) {
            /*ignore*/
        }
        this.content = contentJO;
    }

    /**
     * With useForDelete true, the record keeps its key and stored version but carries empty
     * content.
     */
    public static ShortcutSyncInfo getHomeInfo(boolean useForDelete) {
        return loadAddressInfo(TYPE_HOME, useForDelete);
    }

    public static ShortcutSyncInfo getCompanyInfo(boolean useForDelete) {
        return loadAddressInfo(TYPE_COMPANY, useForDelete);
    }

    public static ShortcutSyncInfo getTravelInfo(boolean useForDelete) {
        return loadTravelInfo(TYPE_TRAVEL, useForDelete);
    }

    /**
     * Puts key, ver and content into one object. A JSONException is swallowed, and the object is
     * returned with whatever was put before it.
     */
    public JSONObject toJson() {
        JSONObject syncJsonData = new JSONObject();
        try {
            syncJsonData.put("key", key);
            syncJsonData.put("ver", version);
            syncJsonData.put("content", content);
        } catch (JSONException e) {
        }
        return syncJsonData;
    }

    /**
     * Returns null for any type other than TYPE_TRAVEL, since info is only built inside that case.
     * The four mode values default to 0 when absent from preferences.
     */
    public static ShortcutSyncInfo loadTravelInfo(int type, boolean useForDelete) {
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Preferences pref = Preferences.build(context);

        String key = "";
        long version = 0;

        int drive = 0;
        int bus = 0;
        int bike = 0;
        int taxi = 0;

        ShortcutSyncInfo info = null;
        switch (type) {
            case TYPE_TRAVEL: {
                key = "travelpref";
                version = pref.getLong("shortcut_travel_pref_version", 0);
                drive = pref.getInt("shortcut_travel_pref_drive", 0);
                bus = pref.getInt("shortcut_travel_pref_bus", 0);
                bike = pref.getInt("shortcut_travel_pref_bike", 0);
                taxi = pref.getInt("shortcut_travel_pref_taxi", 0);

                info = new ShortcutSyncInfo();
                info.setKey(key);
                info.setVersion(version);

                JSONObject jsonObjectContent = new JSONObject();
                try {
                    jsonObjectContent.put("drive", drive);
                    jsonObjectContent.put("bus", bus);
                    jsonObjectContent.put("bike", bike);
                    jsonObjectContent.put("taxi", taxi);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (useForDelete) {
                    info.setContent(new JSONObject());
                } else {
                    info.setContent(jsonObjectContent);
                }
            }
            break;
        }

        return info;
    }

    /**
     * Always returns an instance. For a type other than home or company, the key stays null and
     * addr and geo stay null, so the empty check below yields empty content.
     */
    public static ShortcutSyncInfo loadAddressInfo(int type, boolean useForDelete) {
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Preferences pref = Preferences.build(context);

        String addr = null;
        String geo = null;
        String uid = null; //poi id

        String key = null;
        long version = 0;

        switch (type) {
            case TYPE_HOME:
                // Missing preferences read as "", which the empty check below turns into empty
                // content.
                addr = pref.getString("shortcut_home_address", "");
                geo = pref.getString("shortcut_home_geo", "");
                uid = ShortcutManager2.getInstance().getHomeUid();
                key = "home";
                version = pref.getLong("shortcut_home_version", 0);
                break;

            case TYPE_COMPANY:
                addr = pref.getString("shortcut_company_address", "");
                geo = pref.getString("shortcut_company_geo", "");
                uid = ShortcutManager2.getInstance().getCompanyUid();
                key = "company";
                version = pref.getLong("shortcut_company_version", 0);
                break;

            default:
                break;
        }

        double x = 0;
        double y = 0;
        // For home and company, geo is "" rather than null when the preference is missing, so
        // geoStringToPoint still runs and its null result is checked.
        if (geo != null) {
            Point pt = CoordinateUtil.geoStringToPoint(geo);
            if (pt != null) {
                x = pt.getDoubleX();
                y = pt.getDoubleY();
            }
        }

        ShortcutSyncInfo info = new ShortcutSyncInfo();
        info.setKey(key);
        info.setVersion(version);

        JSONObject contentJO = new JSONObject();
        try {
            contentJO.put("name", addr);
            contentJO.put("poi_id", uid);
            contentJO.put("locx", String.valueOf(x));
            contentJO.put("locy", String.valueOf(y));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A missing address or geo string takes precedence over useForDelete. In both empty cases
        // the built contentJO is discarded, while key and version are still set.
        if (TextUtils.isEmpty(addr) || TextUtils.isEmpty(geo)) {
            info.setContent(new JSONObject());
        } else if (useForDelete) {
            info.setContent(new JSONObject());
        } else {
            info.setContent(contentJO);
        }

        return info;
    }

    /**
     * All four keys must be present. If any getInt throws, the result is the whole TravelPref(0,
     * 0, 0, 0), not a partial one.
     */
    public ShortcutManager2.TravelPref getTravelPrefItem() {
        ShortcutManager2.TravelPref travelPrefItem = new ShortcutManager2.TravelPref(0, 0, 0, 0);
        try {
            int drive = content.getInt("drive");
            int bus = content.getInt("bus");
            int bike = content.getInt("bike");
            int taxi = content.getInt("taxi");
            travelPrefItem = new ShortcutManager2.TravelPref(drive, bus, bike, taxi);
        } catch (JSONException e) {
            // ignore
        }
        return travelPrefItem;
    }

    public String getPoiId() {
        // Returns "" when content is null or has no poi_id.
        return content != null? content.optString("poi_id","") : "";
    }

    /**
     * Needs name, locx and locy. The loaders write the coordinates as strings such as "0.0", which
     * getDouble parses back. A missing key or an empty name yields AddressItem("", ""), so the
     * empty content of a delete record gives that result.
     */
    public ShortcutManager2.AddressItem getAddressItem() {
        ShortcutManager2.AddressItem addressItem = new ShortcutManager2.AddressItem("", "");
        try {
            String addr = content.getString("name");
            String geo;

            Double x = content.getDouble("locx");
            Double y = content.getDouble("locy");

            // Converts the parsed coordinates back into a geo string for the AddressItem.
            geo = RouteSearchUtils2.pointToGeoString(new Point(x, y));
            if (!TextUtils.isEmpty(addr)) {
                addressItem = new ShortcutManager2.AddressItem(addr, geo);
            }
        } catch (JSONException e) {
            // ignore
        }
        return addressItem;
    }

    /**
     * A missing key or an unparseable string leaves the defaults, and an empty key resets to them.
     * getJSONObject throws rather than returning null, so a missing content also ends in the catch
     * with the defaults. If key and content are present but ver is missing, the key is already set
     * when getLong throws, leaving that key with version 0 and empty content.
     */
    public static ShortcutSyncInfo fromJson(String jsonStr) {
        ShortcutSyncInfo data = new ShortcutSyncInfo();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (TextUtils.isEmpty(jsonObj.getString("key")) || jsonObj.getJSONObject("content") == null) {
                data.setKey("");
                data.setVersion(0);
                data.setContent(new JSONObject());
            } else {
                data.setKey(jsonObj.getString("key"));
                data.setVersion(jsonObj.getLong("ver"));
                data.setContent(jsonObj.getJSONObject("content"));
            }
        } catch (JSONException e) {
            // ignore
        }
        return data;
    }

    /**
     * Starts from 0, so an empty list, or one whose versions are all 0 or negative, returns 0. A
     * null list or a null element throws NullPointerException.
     */
    public static long getMaxVersion(List<ShortcutSyncInfo> datas) {
        long maxVer = 0;
        for (ShortcutSyncInfo data : datas) {
            if (data.getVersion() > maxVer) {
                maxVer = data.getVersion();
            }
        }

        return maxVer;
    }

    /**
     * Packs gender, birth year, month and day, and profile from preferences under the key
     * basicprop. Absent ints read as 0 and an absent profile as "". With useForDelete the content
     * is emptied, but key and version stay.
     */
    public static ShortcutSyncInfo getBasicPropInfo(boolean useForDelete) {
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Preferences pref = Preferences.build(context);

        String key = "basicprop";
        long version = pref.getLong("shortcut_personal_info_version", 0);

        int gender = pref.getInt("shortcut_personal_info_gender", 0);
        int year = pref.getInt("shortcut_personal_info_brith_year", 0);
        int month = pref.getInt("shortcut_personal_info_brith_month", 0);
        int day = pref.getInt("shortcut_personal_info_brith_day", 0);
        String profile = pref.getString("shortcut_personal_info_profile", "");

        ShortcutSyncInfo info = new ShortcutSyncInfo();
        info.setKey(key);
        info.setVersion(version);

        JSONObject jsonObjectContent = new JSONObject();
        try {
            jsonObjectContent.put("gender", gender);
            jsonObjectContent.put("birthyear", year);
            jsonObjectContent.put("birthmonth", month);
            jsonObjectContent.put("birthdate", day);
            jsonObjectContent.put("profile", profile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (useForDelete) {
            info.setContent(new JSONObject());
        } else {
            info.setContent(jsonObjectContent);
        }

        return info;
    }

    /**
     * All three keys are required; if any one is missing, the result is BirthDate(0, 0, 0).
     */
    public ShortcutManager2.BirthDate getBirthInfoItem() {
        ShortcutManager2.BirthDate birthInfoItem = new ShortcutManager2.BirthDate(0, 0, 0);
        try {
            int birthyear = content.getInt("birthyear");
            int birthmonth = content.getInt("birthmonth");
            int birthdate = content.getInt("birthdate");

            birthInfoItem = new ShortcutManager2.BirthDate(birthyear, birthmonth, birthdate);
        } catch (JSONException e) {
            // ignore
        }
        return birthInfoItem;
    }

    /**
     * Returns 0 when content has no gender key.
     */
    public int getGender() {
        int gender = 0;
        try {
            gender = content.getInt("gender");
        } catch (JSONException e) {
            // ignore
        }
        return gender;
    }

    /**
     * Returns "" when content has no profile key.
     */
    public String getProfile() {
        String profile = "";
        try {
            profile = content.getString("profile");
        } catch (JSONException e) {
            // ignore
        }
        return profile;
    }
}
