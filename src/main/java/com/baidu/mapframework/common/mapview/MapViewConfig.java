package com.baidu.mapframework.common.mapview;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.platform.comapi.AppContextHolder;

/**
 * Settings of the main map that outlive the process (traffic layer, map mode, the last map status)
 * kept in the SharedPreferences file "mapview_config", and the position mode of the own-location
 * button, which starts as NORMAL on each start.
 */
public class MapViewConfig {
    public enum MapMode {
        _2D, _3D, SATELLITE
    }

    public enum PositionStatus {
        NORMAL, LOCATING, FOLLOWING, COMPASS, TRACKING
    }

    private static final String PREFERENCES_NAME = "mapview_config";
    private static final String KEY_TRAFFIC = "traffic";
    private static final String KEY_MAP_MODE = "map_mode";
    private static final String KEY_PREDICT_TYPE = "predict_type";
    private static final String KEY_PREDICT_USER_OPEN = "predict_user_open";
    private static final String KEY_PREDICT_TIP_OPEN = "predict_tip_open";
    private static final String KEY_PREDICT_GUIDE_OPEN = "predict_guide_open";
    private static final String KEY_PREDICT_CITIES = "predict_cities";
    private static final String KEY_TRAFFIC_WHEN_FOREGROUND = "traffic_when_foreground";
    private static final String KEY_GESTURE_START = "gesture_start_time";
    private static final String KEY_GESTURE_INTERVAL = "gesture_interval_time";
    private static final String KEY_CENTER_X = "center_x";
    private static final String KEY_CENTER_Y = "center_y";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_OVERLOOK = "overlook";
    private static final String KEY_ROTATION = "rotation";

    private static final MapViewConfig INSTANCE = new MapViewConfig();

    private SharedPreferences preferences;
    private PositionStatus positionStatus = PositionStatus.NORMAL;

    private MapViewConfig() {
    }

    public static MapViewConfig getInstance() {
        return INSTANCE;
    }

    private synchronized SharedPreferences sp() {
        if (preferences == null) {
            preferences = AppContextHolder.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public PositionStatus getPositionStatus() {
        return positionStatus;
    }

    public void setPositionStatus(PositionStatus status) {
        if (status != null) {
            positionStatus = status;
        }
    }

    public MapMode getMapMode() {
        String name = sp().getString(KEY_MAP_MODE, MapMode._2D.name());
        try {
            return MapMode.valueOf(name);
        } catch (IllegalArgumentException e) {
            return MapMode._2D;
        }
    }

    public void setMapMode(MapMode mode) {
        if (mode != null) {
            sp().edit().putString(KEY_MAP_MODE, mode.name()).apply();
        }
    }

    public boolean isTraffic() {
        return sp().getBoolean(KEY_TRAFFIC, false);
    }

    public void setTraffic(boolean traffic) {
        sp().edit().putBoolean(KEY_TRAFFIC, traffic).apply();
    }

    /**
     * The traffic-forecast type shown, 0 for live traffic.
     */
    public int getPredictType() {
        return sp().getInt(KEY_PREDICT_TYPE, 0);
    }

    public void setPredictType(int type) {
        sp().edit().putInt(KEY_PREDICT_TYPE, type).apply();
    }

    /**
     * Traffic forecast needs the cloud list of forecast cities; it is supported once one is known.
     */
    public boolean isSupportPredict() {
        return !TextUtils.isEmpty(sp().getString(KEY_PREDICT_CITIES, ""));
    }

    /**
     * True when cityId is in the list of forecast cities (comma separated).
     */
    public boolean isPredictCity(String cityId) {
        if (TextUtils.isEmpty(cityId)) {
            return false;
        }
        String cities = sp().getString(KEY_PREDICT_CITIES, "");
        for (String c : cities.split(",")) {
            if (cityId.equals(c.trim())) {
                return true;
            }
        }
        return false;
    }

    public boolean getPredictTrafficUserOpen() {
        return sp().getBoolean(KEY_PREDICT_USER_OPEN, true);
    }

    public void setPredictTrafficUserOpen(boolean open) {
        sp().edit().putBoolean(KEY_PREDICT_USER_OPEN, open).apply();
    }

    public boolean getPredictTrafficTipOpen() {
        return sp().getBoolean(KEY_PREDICT_TIP_OPEN, true);
    }

    public void setPredictTrafficTipOpen(boolean open) {
        sp().edit().putBoolean(KEY_PREDICT_TIP_OPEN, open).apply();
    }

    public boolean getPredictTrafficGuideOpen() {
        return sp().getBoolean(KEY_PREDICT_GUIDE_OPEN, true);
    }

    public void setPredictTrafficGuideOpen(boolean open) {
        sp().edit().putBoolean(KEY_PREDICT_GUIDE_OPEN, open).apply();
    }

    /**
     * Set when traffic was on as the app went to the background, so it is turned on again.
     */
    public boolean getTrafficOpenWhenForeground() {
        return sp().getBoolean(KEY_TRAFFIC_WHEN_FOREGROUND, false);
    }

    public void setTrafficOpenWhenForeground(boolean open) {
        sp().edit().putBoolean(KEY_TRAFFIC_WHEN_FOREGROUND, open).apply();
    }

    public long getGestureStartTime() {
        return sp().getLong(KEY_GESTURE_START, 0);
    }

    public void saveGestureStartTime(long time) {
        sp().edit().putLong(KEY_GESTURE_START, time).apply();
    }

    public int getGestureIntervalTime() {
        return sp().getInt(KEY_GESTURE_INTERVAL, 0);
    }

    public void saveGestureIntervalTime(int time) {
        sp().edit().putInt(KEY_GESTURE_INTERVAL, time).apply();
    }

    // ---- last map status ----

    public boolean hasMapStatus() {
        return sp().contains(KEY_LEVEL);
    }

    public double getCenterPtX() {
        return Double.longBitsToDouble(sp().getLong(KEY_CENTER_X, Double.doubleToLongBits(0)));
    }

    public void setCenterPtX(double x) {
        sp().edit().putLong(KEY_CENTER_X, Double.doubleToLongBits(x)).apply();
    }

    public double getCenterPtY() {
        return Double.longBitsToDouble(sp().getLong(KEY_CENTER_Y, Double.doubleToLongBits(0)));
    }

    public void setCenterPtY(double y) {
        sp().edit().putLong(KEY_CENTER_Y, Double.doubleToLongBits(y)).apply();
    }

    /**
     * Height of the saved centre; the saved status is flat, so 0.
     */
    public double getCenterPtZ() {
        return 0;
    }

    public float getLevel() {
        return sp().getFloat(KEY_LEVEL, 12f);
    }

    public void setLevel(float level) {
        sp().edit().putFloat(KEY_LEVEL, level).apply();
    }

    public int getOverlook() {
        return sp().getInt(KEY_OVERLOOK, 0);
    }

    public void setOverlook(int overlook) {
        sp().edit().putInt(KEY_OVERLOOK, overlook).apply();
    }

    public int getRotation() {
        return sp().getInt(KEY_ROTATION, 0);
    }

    public void setRotation(int rotation) {
        sp().edit().putInt(KEY_ROTATION, rotation).apply();
    }
}
