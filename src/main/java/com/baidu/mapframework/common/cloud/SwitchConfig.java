package com.baidu.mapframework.common.cloud;

import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feature switches sent by cloud control under the command "switch" (a JSON object of key to
 * 0/1 or true/false), kept with CloudController so they hold across starts until the next
 * update.
 */
public class SwitchConfig {
    public static final String COMMAND = "switch";
    private static final String TAG = "SwitchConfig";

    private static final SwitchConfig INSTANCE = new SwitchConfig();

    private JSONObject switches;

    private SwitchConfig() {
    }

    public static SwitchConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The same store, reached through a holder.
     */
    public static class Holder {
        public static SwitchConfig getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Reads the switches as on/off.
     */
    public static class Switches {
        private static final Switches SWITCHES = new Switches();

        public static Switches getInstance() {
            return SWITCHES;
        }

        /**
         * True when the switch is on; off when it was never sent.
         */
        public boolean isSwitchOn(String key) {
            return INSTANCE.getBoolean(key, false);
        }
    }

    /**
     * Takes the switches of a cloud update and keeps them.
     */
    public synchronized void update(JSONObject content) {
        if (content == null) {
            return;
        }
        switches = content;
        CloudController.getInstance().saveJson(COMMAND, content);
    }

    private synchronized JSONObject get() {
        if (switches == null) {
            try {
                switches = CloudController.getInstance().loadJson(COMMAND);
            } catch (JSONException e) {
                LogUtil2.e(TAG, "stored switches unreadable", e);
            }
            if (switches == null) {
                switches = new JSONObject();
            }
        }
        return switches;
    }

    /**
     * The switch key, or def when it was never sent.
     */
    public boolean getBoolean(String key, boolean def) {
        JSONObject json = get();
        if (key == null || !json.has(key)) {
            return def;
        }
        Object value = json.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        String text = String.valueOf(value);
        if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
            return true;
        }
        if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
            return false;
        }
        return def;
    }
}
