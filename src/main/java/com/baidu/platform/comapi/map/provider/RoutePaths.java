package com.baidu.platform.comapi.map.provider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Turns route geometry into drawing data. A step's "spath" holds five header values (type and
 * bound) and then x,y deltas, each added to the point before; a path here is the absolute
 * points [x0, y0, x1, y1, ...].
 */
final class RoutePaths {
    private RoutePaths() {
    }

    static JSONArray pathOf(List<Integer> spath) {
        JSONArray path = new JSONArray();
        if (spath == null) {
            return path;
        }
        int x = 0;
        int y = 0;
        for (int i = 5; i + 1 < spath.size(); i += 2) {
            x += spath.get(i);
            y += spath.get(i + 1);
            path.put(x);
            path.put(y);
        }
        return path;
    }

    /** One drawable line: its kind (ty), style and points. */
    static JSONObject line(int type, int style, JSONArray path) {
        JSONObject o = new JSONObject();
        try {
            o.put("ty", type);
            o.put("nst", style);
            o.put("path", path);
        } catch (JSONException ignored) {
        }
        return o;
    }

    /** The drawing data: {"dataset": [lines]}. */
    static String dataset(JSONArray lines) {
        JSONObject o = new JSONObject();
        try {
            o.put("dataset", lines);
        } catch (JSONException ignored) {
        }
        return o.toString();
    }
}
