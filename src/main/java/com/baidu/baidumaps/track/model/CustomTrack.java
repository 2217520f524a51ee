package com.baidu.baidumaps.track.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom route record plus owner id and sync state. TYPE is the tag for this kind of track; the
 * route is reached under several accessor names.
 */
public class CustomTrack {
    public static final String TYPE = "custom";

    private CustomRoute route;
    private long bduid;
    private int syncState;

    public CustomTrack() {
        this.route = new CustomRoute();
        this.bduid = 0;
        this.syncState = 0;
    }

    public CustomRoute getRoute() {
        return route;
    }

    public CustomRoute getCustomRoute() {
        return route;
    }

    public CustomRoute getCustomData() {
        return route;
    }

    public CustomRoute getCustomRecord() {
        return route;
    }

    public CustomRoute getInfo() {
        return route;
    }

    public CustomRoute getTrackInfo() {
        return route;
    }

    public void setRoute(CustomRoute route) {
        this.route = route;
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

    /**
     * 序列化: same layout as the car navigation record (points as lng/lat/addr).
     */
    public String toJson() {
        if (route == null) {
            return "";
        }
        JSONObject js = new JSONObject();
        try {
            js.put("guid", route.getGuid());
            js.put("type", route.getType());
            js.put("ctime", route.getCtime());
            if (!TextUtils.isEmpty(route.getSid())) {
                js.put("sid", route.getSid());
            }
            js.put("modify_time", route.getModifyTime());
            if (route.getStartPoint() != null) {
                js.put("start_point", pointToJson(route.getStartPoint()));
            }
            if (route.getEndPoint() != null) {
                js.put("end_point", pointToJson(route.getEndPoint()));
            }
            js.put("distance", route.getDistance());
            js.put("duration", route.getDuration());
            js.put("avg_speed", route.getAvgSpeed());
            js.put("max_speed", route.getMaxSpeed());
            js.put("title", route.getTitle());
            js.put("desc", route.getDesc());
            js.put("start_tags", route.getStartTags());
            js.put("end_tags", route.getEndTags());
            js.put("image_list", route.getImageList());
            js.put("posture", route.getPosture());
            js.put("data_source", route.getDataSource());
            js.put("detail", route.getDetail());
            return js.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * 反序列化; null for empty input or when a point is missing.
     */
    public static CustomTrack fromJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        CustomTrack model = new CustomTrack();
        try {
            JSONObject js = new JSONObject(jsonString);
            CustomRoute r = model.getRoute();
            r.setGuid(js.optString("guid"));
            r.setType(js.optString("type", TYPE));
            r.setCtime(js.optInt("ctime"));
            r.setSid(js.optString("sid"));
            r.setModifyTime(js.optInt("modify_time"));
            r.setStartPoint(pointFromJson(js.getJSONObject("start_point")));
            r.setEndPoint(pointFromJson(js.getJSONObject("end_point")));
            r.setDistance(js.optString("distance"));
            r.setDuration(js.optString("duration"));
            r.setAvgSpeed(js.optString("avg_speed"));
            r.setMaxSpeed(js.optString("max_speed"));
            r.setTitle(js.optString("title"));
            r.setDesc(js.optString("desc"));
            r.setStartTags(js.optString("start_tags"));
            r.setEndTags(js.optString("end_tags"));
            r.setImageList(js.optString("image_list"));
            r.setPosture(js.optString("posture"));
            r.setDataSource(js.optString("data_source"));
            r.setDetail(js.optString("detail"));
        } catch (JSONException e) {
            return null;
        }
        return model;
    }

    /**
     * Field-by-field copy; points are duplicated, not shared.
     */
    public CustomTrack copy() {
        CustomTrack model = new CustomTrack();
        model.setBduid(bduid);
        model.setSyncState(syncState);
        if (route == null) {
            model.setRoute(null);
            return model;
        }
        CustomRoute r = model.getRoute();
        r.setGuid(route.getGuid());
        r.setType(route.getType());
        r.setCtime(route.getCtime());
        r.setSid(route.getSid());
        r.setModifyTime(route.getModifyTime());
        if (route.hasStartPoint()) {
            r.setStartPoint(copyPoint(route.getStartPoint()));
        }
        if (route.hasEndPoint()) {
            r.setEndPoint(copyPoint(route.getEndPoint()));
        }
        r.setDistance(route.getDistance());
        r.setDuration(route.getDuration());
        r.setAvgSpeed(route.getAvgSpeed());
        r.setMaxSpeed(route.getMaxSpeed());
        r.setTitle(route.getTitle());
        r.setDesc(route.getDesc());
        r.setStartTags(route.getStartTags());
        r.setEndTags(route.getEndTags());
        r.setImageList(route.getImageList());
        r.setPosture(route.getPosture());
        r.setDataSource(route.getDataSource());
        r.setDetail(route.getDetail());
        r.setEntranceKey(route.getEntranceKey());
        return model;
    }

    private static JSONObject pointToJson(OptionalFields point) throws JSONException {
        JSONObject js = new JSONObject();
        js.put("lng", point.getName());
        js.put("lat", point.getTag());
        js.put("addr", point.getSummary());
        return js;
    }

    private static OptionalFields pointFromJson(JSONObject js) {
        OptionalFields point = new OptionalFields();
        point.setName(js.optString("lng"));
        point.setTag(js.optString("lat"));
        point.setSummary(js.optString("addr"));
        return point;
    }

    private static OptionalFields copyPoint(OptionalFields src) {
        OptionalFields point = new OptionalFields();
        if (src.hasName()) {
            point.setName(src.getName());
        }
        if (src.hasTag()) {
            point.setTag(src.getTag());
        }
        if (src.hasSummary()) {
            point.setSummary(src.getSummary());
        }
        return point;
    }
}
