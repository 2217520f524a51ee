package com.baidu.platform.comapi.map;

import org.json.JSONArray;

/**
 * Records the map gestures (zoom in/out, move) made between start and stop, for statistics:
 * stop answers them as a JSON list, or "" when nothing was made or the log is not wanted.
 */
public class GestureMonitor {
    private boolean running;
    private JSONArray gestures = new JSONArray();

    public synchronized void start(float level) {
        running = true;
        gestures = new JSONArray();
    }

    /** Called when the map status changes; records what kind of change it was. */
    synchronized void onStatusChanged(MapStatus old, MapStatus now) {
        if (!running || old == null || now == null) {
            return;
        }
        if (now.level > old.level) {
            gestures.put("zoom_in");
        } else if (now.level < old.level) {
            gestures.put("zoom_out");
        } else if (now.centerPtX != old.centerPtX || now.centerPtY != old.centerPtY) {
            gestures.put("move");
        }
    }

    public synchronized String stop(boolean isLog) {
        running = false;
        String result = isLog && gestures.length() > 0 ? gestures.toString() : "";
        gestures = new JSONArray();
        return result;
    }
}
