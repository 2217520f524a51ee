// Stand-in for the footprint service's place search around a track end (FootprintRequester request
// 10, "/foot-print/nearbysearch.php"): the places of the data set whose names hold "word", within
// "distance" metres of "point_x", "point_y" (map coordinates), nearest first, as the JSON the
// rename page reads: {"error": 0, "data": [{name, uid, addr, city, tag, point {x, y}, distance}]}.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

public final class FootprintNearbyHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        double x = r.doubleParam("point_x", 0);
        double y = r.doubleParam("point_y", 0);
        String word = r.param("word").trim().toLowerCase(Locale.ROOT);
        List<JSONObject> near = Places.find("", 0);
        Places.byDistance(near, x, y);
        JSONArray data = new JSONArray();
        for (JSONObject p : near) {
            double distance = Places.distance(p, x, y);
            if (!word.isEmpty() && distance <= r.doubleParam("distance", 1000)
                    && p.optString("name").toLowerCase(Locale.ROOT).contains(word)) {
                JSONObject city = Places.city(String.valueOf(p.optInt("city")));
                data.put(new JSONObject().put("name", p.optString("name")).put("uid", p.optString("uid"))
                        .put("addr", p.optString("addr")).put("city", city == null ? "" : city.optString("name"))
                        .put("tag", p.optJSONArray("tags").optString(0))
                        .put("point", new JSONObject().put("x", p.optInt("x")).put("y", p.optInt("y")))
                        .put("distance", (int) distance));
            }
        }
        return Answer.json(new JSONObject().put("error", 0).put("msg", "").put("data", data));
    }
}
