// Stand-in for the subway station service (getSubwayStationUrl() + "/out/", "/in/", "/facility/",
// parameter suid): the station's exits (data/stations.json) with the places of places.json around
// it, each at its nearest exit: "/out/" grouped by exit, "/in/" as one shop list, "/facility/" the
// station's facilities as bits of the data's facility_bits. A place that is no station: status 1.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SubwayStationHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        String suid = r.param("suid");
        JSONObject place = suid == null ? null : Places.place(suid);
        JSONObject station = null;
        JSONArray stations = Data.file("stations.json").optJSONArray("stations");
        for (int i = 0; place != null && i < stations.length(); i++) {
            if (stations.optJSONObject(i).optString("uid").equals(suid)) {
                station = stations.optJSONObject(i);
            }
        }
        if (station == null) {
            return Answer.json(new JSONObject().put("status", 1).put("result", new JSONArray()));
        }
        if (r.path.endsWith("/facility/")) {
            JSONArray bits = Data.file("stations.json").optJSONArray("facility_bits");
            JSONArray has = station.optJSONArray("facilities");
            int result = 0;
            for (int i = 0; i < bits.length(); i++) {
                for (int j = 0; j < has.length(); j++) {
                    result |= bits.optString(i).equals(has.optString(j)) ? 1 << i : 0;
                }
            }
            return Answer.json(new JSONObject().put("status", 0).put("result", result));
        }
        double x = place.optDouble("x");
        double y = place.optDouble("y");
        JSONArray exits = station.optJSONArray("exits");
        List<JSONObject> around = Places.find("", place.optInt("city"));
        Places.byDistance(around, x, y);
        Map<String, JSONArray> groups = new LinkedHashMap<String, JSONArray>();
        JSONArray shops = new JSONArray();
        for (JSONObject p : around) {
            if (p.optString("uid").equals(suid) || Places.distance(p, x, y) > station.optDouble("radius")) {
                continue;
            }
            JSONObject exit = null;
            for (int i = 0; i < exits.length(); i++) {
                JSONObject e = exits.optJSONObject(i);
                if (exit == null || Places.distance(p, x + e.optDouble("dx"), y + e.optDouble("dy"))
                        < Places.distance(p, x + exit.optDouble("dx"), y + exit.optDouble("dy"))) {
                    exit = e;
                }
            }
            JSONObject shop = new JSONObject().put("shop_name", p.optString("name")).put("shop_uid", p.optString("uid"))
                    .put("shop_type", p.optJSONArray("tags").optString(0)).put("station_name", place.optString("name"))
                    .put("station", place.optString("name")).put("station_uid", suid)
                    .put("exit_name", exit.optString("name")).put("exit_uid", suid + "_" + exit.optString("name"));
            groups.computeIfAbsent(exit.optString("name"), k -> new JSONArray()).put(shop);
            shops.put(shop);
        }
        if (r.path.endsWith("/in/")) {
            return Answer.json(new JSONObject().put("status", 0).put("result", shops));
        }
        JSONArray result = new JSONArray();
        for (Map.Entry<String, JSONArray> g : groups.entrySet()) {
            result.put(new JSONObject().put("name", g.getKey()).put("list", g.getValue()));
        }
        return Answer.json(new JSONObject().put("status", 0).put("result", result));
    }
}
