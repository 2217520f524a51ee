package com.baidu.baidumaps.track.navi;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.baidumaps.track.model.CustomRoute;
import com.baidu.baidumaps.track.model.CustomTrack;
import com.baidu.baidumaps.track.model.OptionalFields;
import com.baidu.baidumaps.track.model.WalkNaviModel;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;
import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Turns the summary a walk or bike navigation hands over when it ends (the JSON of
 * WNavigator.GetWalkCountData) into a {@link NaviRecord}, off the main thread, and sends it to the
 * handler as message 0 (MSG_LOAD_MODEL) with the record as obj; the record is null when the JSON
 * cannot be read. A walk gives a WALK record, a bike ride a CUSTOM record of kind CUSTOMRIDING.
 *
 * Read keys: dDistance (m), fAverageSpeed and fMaxSpeed (m/s), fCalorie, the duration in seconds
 * (the first of nTotalTime, dTotalTime, fTotalTime, totalTime present), and the points, either
 * stored under the record guid ("guid") or listed in "points" / "track" as {lng, lat} (degrees)
 * or {x, y} (Mercator).
 */
public class NaviResultParser {

    public static final int MSG_LOAD_MODEL = 0;

    private static final String TAG = "NaviResultParser";
    private static final String[] DURATION_KEYS = { "nTotalTime", "dTotalTime", "fTotalTime", "totalTime" };
    private static final String[] POINT_KEYS = { "points", "track" };

    private volatile Handler handler;

    public NaviResultParser(Handler handler) {
        this.handler = handler;
    }

    /** Parses in the background; isBike selects a riding record instead of a walk. */
    public void parse(final String json, final boolean isBike) {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                NaviRecord record = null;
                try {
                    record = build(json, isBike);
                } catch (Exception e) {
                    LogUtil2.e(TAG, "parse failed: " + e.getMessage());
                }
                Handler target = handler;
                if (target != null) {
                    Message.obtain(target, MSG_LOAD_MODEL, record).sendToTarget();
                }
            }
        }, TAG);
        worker.start();
    }

    /** Drops the handler; a parse still running then delivers nothing. */
    public void release() {
        handler = null;
    }

    static NaviRecord build(String json, boolean isBike) throws Exception {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject object = new JSONObject(json);
        List<TrackNaviGpsBean> points = readPoints(object);

        NaviRecord record = new NaviRecord();
        NaviRecord.Data data;
        if (isBike) {
            record.loadFromCustomTrack(null, points);
            data = record.ridingResult = record.customData;
            data.holder.summary.type = CustomRoute.CustomDataSource.CUSTOMRIDING;
            data.holder.summary.title = "骑行";
        } else {
            record.loadFromWalkNavi(null, points);
            data = record.walkData;
            data.holder.summary.type = CustomRoute.CustomDataSource.CUSTOMWALK;
            data.holder.summary.title = "步行";
            data.holder.summary.walkTitle = "步行";
        }

        double distance = object.optDouble("dDistance", 0);
        double avgSpeed = object.optDouble("fAverageSpeed", 0);
        double maxSpeed = object.optDouble("fMaxSpeed", 0);
        double calorie = object.optDouble("fCalorie", 0);
        double duration = 0;
        for (String key : DURATION_KEYS) {
            if (object.has(key)) {
                duration = object.optDouble(key, 0);
                break;
            }
        }
        if (duration <= 0 && avgSpeed > 0) {
            duration = distance / avgSpeed;
        }
        // The result page reads the distance in kilometres.
        data.distance = String.format(Locale.US, "%.3f", distance / 1000d);
        data.duration = String.valueOf((long) Math.max(0, duration));
        // Speeds are shown in km/h.
        data.avgSpeed = format(avgSpeed * 3.6);
        data.maxSpeed = format(maxSpeed * 3.6);
        data.calorie = data.calories = format(calorie);

        // The record's model (what a share sends) and its track file (sent with it), under one guid.
        String guid = object.optString("guid", "");
        guid = TextUtils.isEmpty(guid) ? UUID.randomUUID().toString() : guid;
        int ctime = (int) (System.currentTimeMillis() / 1000);
        String metres = String.valueOf(Math.round(distance));
        if (isBike) {
            CustomTrack model = new CustomTrack();
            CustomRoute route = model.getRoute();
            route.setGuid(guid);
            route.setType("custom");
            route.setDataSource(CustomRoute.dataSourceToKey(CustomRoute.CustomDataSource.CUSTOMRIDING));
            route.setCtime(ctime);
            route.setStartPoint(point(points, 0));
            route.setEndPoint(point(points, points.size() - 1));
            route.setDistance(metres);
            route.setDuration(data.duration);
            route.setAvgSpeed(data.avgSpeed);
            route.setMaxSpeed(data.maxSpeed);
            route.setTitle(data.holder.summary.title);
            record.customData.model = model;
        } else {
            WalkNaviModel model = new WalkNaviModel();
            model.getWalkNavi().setGuid(guid).setType(WalkNaviModel.TYPE).setCtime(ctime)
                    .setStartPoint(point(points, 0)).setEndPoint(point(points, points.size() - 1))
                    .setDistance(metres).setDuration(data.duration).setAvgSpeed(data.avgSpeed)
                    .setMaxSpeed(data.maxSpeed).setCalorie(data.calorie).setTitle(data.holder.summary.title);
            record.walkData.model = model;
        }
        if (TextUtils.isEmpty(TrackFileStore.findTrackFile(guid))) {
            TrackFileStore.saveTrack(guid, points);
        }
        return record;
    }

    /** The point as a record keeps it: longitude as the name, latitude as the tag. */
    private static OptionalFields point(List<TrackNaviGpsBean> points, int index) {
        OptionalFields point = new OptionalFields();
        if (index >= 0 && index < points.size()) {
            point.setLongitude(String.valueOf(points.get(index).longitude));
            point.setLatitude(String.valueOf(points.get(index).latitude));
        }
        return point;
    }

    private static List<TrackNaviGpsBean> readPoints(JSONObject object) {
        List<TrackNaviGpsBean> points = new ArrayList<TrackNaviGpsBean>();
        String guid = object.optString("guid", "");
        if (!TextUtils.isEmpty(guid)) {
            List<TrackNaviGpsBean> stored = TrackFileStore.loadTrack(guid);
            if (stored != null && !stored.isEmpty()) {
                points.addAll(stored);
                return points;
            }
        }
        JSONArray array = null;
        for (String key : POINT_KEYS) {
            array = object.optJSONArray(key);
            if (array != null) {
                break;
            }
        }
        if (array == null) {
            return points;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            TrackNaviGpsBean bean = null;
            if (item.has("lng") && item.has("lat")) {
                bean = new TrackNaviGpsBean(item.optDouble("lng"), item.optDouble("lat"));
            } else if (item.has("x") && item.has("y")) {
                GeoPoint ll = MapUtils.mc2ll(new GeoPoint(item.optDouble("y"), item.optDouble("x")));
                bean = new TrackNaviGpsBean(ll.getLongitude(), ll.getLatitude());
            }
            if (bean != null && bean.isValid()) {
                bean.speed = (float) item.optDouble("speed", 0);
                points.add(bean);
            }
        }
        return points;
    }

    private static String format(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "0";
        }
        return String.format(Locale.US, "%.1f", value);
    }
}
