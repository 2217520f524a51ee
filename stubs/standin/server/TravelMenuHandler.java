// Stand-in for the travel explorer's menu service (getTravelExplorerConfigUrl(), qt=trip_get,
// city_id): the three top menus of data/travel.json, each with the categories (first tags) of the
// city's places (data/places.json) that fall under the menu's tags, the most common first. A city
// not in the data: result error 1. Reported as a raw-bytes result, as TravelExplorerConfig reads it.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class TravelMenuHandler implements MapServer.Handler {
    /** The result type the search layer hands on as raw bytes (a ByteArrayResult). */
    private static final String RAW = "-1000";

    @Override
    public Answer handle(Request r) throws Exception {
        String cityId = r.param("city_id");
        JSONObject city = cityId == null ? null : Places.city(cityId);
        if (city == null) {
            return Answer.json(new JSONObject().put("result", new JSONObject().put("error", 1))).header("Result-Type", RAW);
        }
        JSONArray menus = Data.file("travel.json").getJSONArray("menus");
        JSONObject data = new JSONObject();
        JSONArray top = new JSONArray();
        for (int i = 0; i < menus.length(); i++) {
            JSONObject menu = menus.getJSONObject(i);
            JSONArray tags = menu.getJSONArray("tags");
            Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
            for (JSONObject p : Places.find("", city.optInt("id"))) {
                String category = p.optJSONArray("tags").optString(0);
                if (tags.toString().contains(JSONObject.quote(category))) {
                    counts.merge(category, 1, Integer::sum);
                }
            }
            JSONArray children = new JSONArray();
            for (Map.Entry<String, Integer> c : counts.entrySet()) {
                children.put(item(100 * (i + 1) + children.length(), 100 - c.getValue(), c.getKey(),
                        menu.getString("action_type"), c.getKey()));
            }
            data.put(menu.getString("scheme"), children);
            top.put(item(i + 1, i, menu.getString("title"), "sub_menu", menu.getString("scheme")));
        }
        data.put("trip_top_menu", top);
        return Answer.json(new JSONObject().put("result", new JSONObject().put("error", 0))
                .put("content", new JSONObject().put("data", data))).header("Result-Type", RAW);
    }

    private static JSONObject item(int id, int priority, String title, String actionType, String scheme) throws Exception {
        return new JSONObject().put("materiel_id", id).put("priority", priority)
                .put("show_res", new JSONObject().put("title", title).put("icon", ""))
                .put("rule", new JSONObject().put("expire", new JSONObject().put("start_time", "").put("end_time", "")))
                .put("action", new JSONObject().put("action_type", actionType).put("action_scheme", scheme)
                        .put("action_backup", "").put("action_nonet", ""));
    }
}
