// Stand-in for the commute traffic-reminder service (getTrafficRemindUrl(), /traffic-remind):
// qt=rc_sync keeps the reminders of "roads" (JSON: key, type, cmd 1 off / 2 on / 3 delete, start
// and end with name and "x,y" loc, time, repeat) in memory by key, refusing the roads when one's
// start and end are under 300 m apart (err_no 1004); qt=rc_pull answers the reminders kept.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class TrafficRemindHandler implements MapServer.Handler {
    private static final int MIN_LENGTH = 300;
    private static final Map<String, JSONObject> ROADS = new LinkedHashMap<String, JSONObject>();

    @Override
    public Answer handle(Request r) throws Exception {
        synchronized (ROADS) {
            if ("rc_pull".equals(r.param("qt"))) {
                return Answer.json(new JSONObject().put("err_no", 0).put("roads", new JSONArray(ROADS.values())));
            }
            if (!"rc_sync".equals(r.param("qt"))) {
                return Answer.status(404);
            }
            JSONArray roads = new JSONArray(r.param("roads") == null ? "[]" : r.param("roads"));
            Map<String, JSONObject> kept = new LinkedHashMap<String, JSONObject>();
            for (int i = 0; i < roads.length(); i++) {
                JSONObject road = roads.getJSONObject(i);
                if ("3".equals(road.optString("cmd"))) {
                    kept.put(road.optString("key"), null);
                    continue;
                }
                int[] s = loc(road.optJSONObject("start"));
                int[] e = loc(road.optJSONObject("end"));
                if (s != null && e != null && Transit.length(s, e) < MIN_LENGTH) {
                    return Answer.json(new JSONObject().put("err_no", 1004).put("key", road.optString("key")));
                }
                kept.put(road.optString("key"), road);
            }
            for (Map.Entry<String, JSONObject> road : kept.entrySet()) {
                if (road.getValue() == null) {
                    ROADS.remove(road.getKey());
                } else {
                    ROADS.put(road.getKey(), road.getValue());
                }
            }
            return Answer.json(new JSONObject().put("err_no", 0).put("total", ROADS.size()));
        }
    }

    /** The place's "x,y" loc; null without one. */
    private static int[] loc(JSONObject place) {
        String[] p = place == null ? new String[0] : place.optString("loc").split(",");
        return p.length == 2 ? new int[] {Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim())} : null;
    }
}
