/*
 * Receives the driving-mode section of cloud-control results, saves it through CloudController,
 * and later rebuilds a DrivingModeConfig from the stored JSON. register must be called before
 * onCloudControlResult receives updates, and unregister stops them. getConfig falls back to a
 * config holding the built-in defaults when nothing stored can be loaded. A stored object is read
 * field by field in DrivingModeConfig.parse.
 */
package com.baidu.baidumaps.route.car.config;

import android.text.TextUtils;

import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驾车模式配置
 */
public class DrivingModeManager implements CloudControlListener {
    private final static String KEY_DRIVING_MODE = "drivingMode";
    private final static String KEY_ENABLE = "enable";
    private final static String KEY_DISTANCE = "distance";
    private final static String KEY_AUTO_DRIVING_MODE = "autoDrivingMode";
    private final static String KEY_FOREGROUND_TIME = "foregroundTime";//前台时间
    private final static String KEY_IDLE_TIME = "idleTime";//空闲时间
    private final static String KEY_SPEED = "speed";//速度报警范围
    private final static String KEY_SUPPORT_CITY = "supportCity";//支持路线雷达的城市
    private final static String KEY_DRIVING_MODE_BUTTON = "drivingModeButton";//是否展示驾车模式按钮
    private final static String KEY_TAXI_BUTTON = "taxiButton";//是否展示打车按钮

    /**
     * The instance is created when the class loads; getInstance creates one only if this field is
     * null.
     */
    private static DrivingModeManager instance = new DrivingModeManager();

    private DrivingModeManager() {

    }

    public static DrivingModeManager getInstance() {
        if (null == instance) {
            instance = new DrivingModeManager();
        }

        return instance;
    }

    @Override
    public void onCloudControlResult(String name, JSONObject content) {
        if (TextUtils.isEmpty(name) || content == null) {
            return;
        }

        // Only the driving-mode key is saved; results for other names are ignored.
        if (KEY_DRIVING_MODE.equals(name)) {
            CloudController.getInstance().saveJson(KEY_DRIVING_MODE, content);
        }
    }

    public void register() {
        CloudController.getInstance().registerListener(KEY_DRIVING_MODE, this);
    }

    public void unregister() {
        CloudController.getInstance().unregisterListener(KEY_DRIVING_MODE, this);
    }

    public DrivingModeConfig getConfig() {
        JSONObject object = null;
        // A JSONException from loading leaves object null, so the defaults are returned instead of
        // the exception escaping.
        try {
            object = CloudController.getInstance().loadJson(KEY_DRIVING_MODE);
        } catch (JSONException e) {
        }
        return object != null ? new DrivingModeConfig().parse(object) : new DrivingModeConfig();
    }

    /**
     * Converts each element of the supportCity array to its string form. A missing or empty array
     * gives an empty list, and a JSONException on an element ends the loop and returns the cities
     * read so far.
     */
    private ArrayList<String> parseSupportCities(JSONObject object) {
        JSONArray jsonArray = object.optJSONArray(KEY_SUPPORT_CITY);
        ArrayList<String> cities = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    cities.add(jsonArray.get(i).toString());
                } catch (JSONException e) {
                    return cities;
                }
            }
            return cities;
        } else {
            return cities;
        }
    }

    /**
     * Declared as an inner class because parse calls the outer parseSupportCities, so each
     * instance needs an enclosing manager.
     */
    public class DrivingModeConfig {
        /**
         * These initial values apply only when no stored JSON exists, because parse overwrites
         * every one of them.
         */
        public boolean enabled = true;
        public boolean autoDrivingMode = true;
        public boolean taxiButton = false;
        public boolean drivingModeButtonShown = true;
        public int distance = 50;
        public int foregroundTime = 60;
        public int idleTime = 10;
        public int speed = 10; // in km/h
        public ArrayList<String> supportCities = new ArrayList<String>();

        public DrivingModeConfig parse(JSONObject object) {
            // Returns null for a null object; getConfig never passes one.
            if (object == null) {
                return null;
            }

            // optInt returns 0 for a missing or non-numeric key. So a stored object without enable
            // gives false, and one without distance gives 0, instead of the defaults above. A flag
            // counts as on only when its value is exactly 1.
            enabled = object.optInt(KEY_ENABLE) == 1;
            distance = object.optInt(KEY_DISTANCE);
            autoDrivingMode = object.optInt(KEY_AUTO_DRIVING_MODE) == 1;
            taxiButton = object.optInt(KEY_TAXI_BUTTON) == 1;
            drivingModeButtonShown = object.optInt(KEY_DRIVING_MODE_BUTTON) == 1;
            foregroundTime = object.optInt(KEY_FOREGROUND_TIME);
            idleTime = object.optInt(KEY_IDLE_TIME);
            speed = object.optInt(KEY_SPEED);

            //支持的城市列表
            supportCities = parseSupportCities(object);
            return this;
        }

        @Override
        public String toString() {
            // The message embeds the parsed speed, so a speed of 10 produces a warning naming 10
            // km/h.
            return "发现车速超过" + speed + "km/h，即将进入路线雷达";
        }
    }
}
