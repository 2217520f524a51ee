// Stand-in for the map data server's focus data that the map engine loads with the map (/map-bar):
// at map point (x, y) and zoom level, the building of data/places.json within 150 m of the point
// (level 17 and up) gives the indoor bar: its floors, top first, each switching the engine to it,
// the ground floor current; else the scenic area whose radius holds the point (level 14 and up)
// gives the scenery bar: the kinds of the places around it, each a search in the area. Nothing in
// focus: an empty object. Each answer says whether the city nearest the point has street-view data
// (data/streetview.json).
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class MapBarHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        double x = r.doubleParam("x", 0), y = r.doubleParam("y", 0), level = r.doubleParam("level", 0);
        JSONObject city = Places.nearestCity(x, y);
        JSONArray streets = Data.file("streetview.json").getJSONArray("cities");
        boolean street = false;
        for (int i = 0; city != null && i < streets.length(); i++) {
            street |= streets.getInt(i) == city.optInt("id");
        }
        JSONObject out = new JSONObject().put("street", street);
        JSONArray items = new JSONArray();
        for (JSONObject b : Places.list("buildings")) {
            if (level >= 17 && Places.distance(b, x, y) <= 150) {
                JSONArray floors = b.getJSONArray("floors");
                String ground = floors.toString().contains("\"F1\"") ? "F1" : floors.getString(0);
                for (int i = floors.length() - 1; i >= 0; i--) {
                    String f = floors.getString(i);
                    items.put(new JSONObject().put("name", f).put("action_type", "engine")
                            .put("action", "switchfloor&uid=" + b.getString("uid") + "&floor=" + f)
                            .put("default_select", f.equals(ground) ? 1 : 0));
                }
                return Answer.json(out.put("uid", b.getString("uid")).put("curfloor", ground).put("type", "indoor")
                        .put("ext", new JSONObject().put("name", b.getString("name")).put("buildingId", b.getString("uid")).toString())
                        .put("items", items));
            }
        }
        for (JSONObject s : Places.list("scenic")) {
            if (level >= 14 && Places.distance(s, x, y) <= s.getDouble("radius")) {
                List<JSONObject> near = Places.find("", Places.place(s.getString("uid")).getInt("city"));
                Places.byDistance(near, s.getDouble("x"), s.getDouble("y"));
                Set<String> kinds = new LinkedHashSet<String>();
                for (JSONObject p : near) {
                    if (!p.getString("uid").equals(s.getString("uid")) && kinds.size() < 4) {
                        kinds.add(p.getJSONArray("tags").getString(0));
                    }
                }
                for (String k : kinds) {
                    items.put(new JSONObject().put("name", k).put("action_type", "search")
                            .put("action", "keyword=" + k + "&uid=" + s.getString("uid")));
                }
                return Answer.json(out.put("uid", s.getString("uid")).put("type", "scenery")
                        .put("ext", new JSONObject().put("name", s.getString("name")).toString()).put("items", items));
            }
        }
        return Answer.json(out);
    }
}
